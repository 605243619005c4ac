/*
 * Stores one LitePal row of per-day study figures for a book, keyed by a date string and a book id
 * string. It holds counts for learned, recognised, spelled and reviewed words, plus a word string
 * and an update flag. No method here computes or checks these values; callers fill them in and
 * read them back.
 */
package com.example.word.db;

import org.litepal.crud.LitePalSupport;

/**
 * 用户天数据表
 */
public class StudyWordDb extends LitePalSupport {
    /**
     * There is no accessor for id; LitePal fills it when the row is saved.
     */
    private long id;
    /**
     * 时间
     */
    private String date;
    /**
     * The book id is plain text, not a reference to a BookDb row, so LitePal keeps no association
     * between the two.
     */
    private String bookId;
    /**
     * 已学
     */
    private int prepare;
    /**
     * 认识
     */
    private int accept;
    /**
     * 拼写
     */
    private int spell;
    /**
     * 已复习
     */
    private int review;
    /**
     * 未复习
     */
    private String word;
    /**
     * Update defaults to 0 and changes only through setUpdate.
     */
    private int update;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public String getBookId()
    {
        return bookId;
    }

    public void setBookId(String bookId)
    {
        this.bookId = bookId;
    }

    public int getPrepare()
    {
        return prepare;
    }

    public void setPrepare(int prepare)
    {
        this.prepare = prepare;
    }

    public int getAccept()
    {
        return accept;
    }

    public void setAccept(int accept)
    {
        this.accept = accept;
    }

    public int getSpell()
    {
        return spell;
    }

    public void setSpell(int spell)
    {
        this.spell = spell;
    }

    public int getReview()
    {
        return review;
    }

    public void setReview(int review)
    {
        this.review = review;
    }

    public int getUpdate()
    {
        return update;
    }

    public void setUpdate(int update)
    {
        this.update = update;
    }
}
