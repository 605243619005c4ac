package com.example.word.bean;

/**
 * Number of words learned on a day (date yyyy-MM-dd) or in a month (date MM).
 */
public class WordNumBean {

    private String date;
    private int num;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
