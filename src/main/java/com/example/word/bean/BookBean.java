/*
 * Mutable data holder for one book's details: 15 fields, each with a plain getter and setter that
 * do no checking. String fields stay null and the two int fields stay 0 until they are set.
 * BookFullBean stores one of these as its book.
 */
package com.example.word.bean;

public class BookBean {

    private String createPeople;
    private String bkParentId;
    private int bkLevel;
    /**
     * Held as a String, so any text ordering of it puts "10" before "9".
     */
    private String bkOrder;
    private String bkName;
    /**
     * An int, so an unset count reads as 0 rather than null.
     */
    private int bkItemNum;
    private String bkAuthor;
    private String bkBook;
    private String bkComment;
    private String bkId;
    private String bkIsbn;
    private String bkOrgnization;
    private String bkPublisher;
    private String bkVersion;
    private String bkImg;

    public String getBkId() {
        return bkId;
    }

    public void setBkId(String bkId) {
        this.bkId = bkId;
    }

    public String getBkParentId() {
        return bkParentId;
    }

    public void setBkParentId(String bkParentId) {
        this.bkParentId = bkParentId;
    }

    public int getBkLevel() {
        return bkLevel;
    }

    public void setBkLevel(int bkLevel) {
        this.bkLevel = bkLevel;
    }

    public String getBkOrder() {
        return bkOrder;
    }

    public void setBkOrder(String bkOrder) {
        this.bkOrder = bkOrder;
    }

    public String getBkName() {
        return bkName;
    }

    public void setBkName(String bkName) {
        this.bkName = bkName;
    }

    public int getBkItemNum() {
        return bkItemNum;
    }

    public void setBkItemNum(int bkItemNum) {
        this.bkItemNum = bkItemNum;
    }

    public String getBkAuthor() {
        return bkAuthor;
    }

    public void setBkAuthor(String bkAuthor) {
        this.bkAuthor = bkAuthor;
    }

    public String getBkBook() {
        return bkBook;
    }

    public void setBkBook(String bkBook) {
        this.bkBook = bkBook;
    }

    public String getBkComment() {
        return bkComment;
    }

    public void setBkComment(String bkComment) {
        this.bkComment = bkComment;
    }

    public String getBkIsbn() {
        return bkIsbn;
    }

    public void setBkIsbn(String bkIsbn) {
        this.bkIsbn = bkIsbn;
    }

    public String getBkOrgnization() {
        return bkOrgnization;
    }

    public void setBkOrgnization(String bkOrgnization) {
        this.bkOrgnization = bkOrgnization;
    }

    public String getBkPublisher() {
        return bkPublisher;
    }

    public void setBkPublisher(String bkPublisher) {
        this.bkPublisher = bkPublisher;
    }

    public String getBkVersion() {
        return bkVersion;
    }

    public void setBkVersion(String bkVersion) {
        this.bkVersion = bkVersion;
    }

    public String getCreatePeople() {
        return createPeople;
    }

    public void setCreatePeople(String createPeople) {
        this.createPeople = createPeople;
    }

    public String getBkImg() {
        return bkImg;
    }

    public void setBkImg(String bkImg) {
        this.bkImg = bkImg;
    }
}
