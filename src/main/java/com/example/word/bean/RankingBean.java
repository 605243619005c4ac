package com.example.word.bean;

/**
 * One row of the study ranking: {"userName":..,"img":..,"count":..}. ranking is set only on the
 * user's own row; -1 means outside the ranking.
 */
public class RankingBean {

    private int count;
    private String img;
    private String userName;
    private int ranking;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }
}
