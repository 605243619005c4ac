/*
 * Data holder for one book's status, keyed by bookId: four int values that read 0 until set, and
 * the last unit and last word as strings that stay null until set. Setters store values without
 * checks.
 */
package com.example.word.bean;

public class BookStatusBean {

    private String bookId;
    private int prepare;
    private int accept;
    private int spell;
    private int review;
    private String lastUnit;
    private String lastWord;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getPrepare() {
        return prepare;
    }

    public void setPrepare(int prepare) {
        this.prepare = prepare;
    }

    public int getAccept() {
        return accept;
    }

    public void setAccept(int accept) {
        this.accept = accept;
    }

    public int getSpell() {
        return spell;
    }

    public void setSpell(int spell) {
        this.spell = spell;
    }

    public int getReview() {
        return review;
    }

    public void setReview(int review) {
        this.review = review;
    }

    public String getLastUnit() {
        return lastUnit;
    }

    public void setLastUnit(String lastUnit) {
        this.lastUnit = lastUnit;
    }

    public String getLastWord() {
        return lastWord;
    }

    public void setLastWord(String lastWord) {
        this.lastWord = lastWord;
    }
}
