package com.example.word.bean;

/**
 * One cell of the month calendar.
 */
public class DateBean {

    /**
     * Day of the month.
     */
    private int num;
    /**
     * -1 previous month, 0 this month, 1 next month.
     */
    private int present;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getPresent() {
        return present;
    }

    public void setPresent(int present) {
        this.present = present;
    }
}
