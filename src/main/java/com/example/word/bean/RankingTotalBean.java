package com.example.word.bean;

import java.util.List;

/**
 * Reply of selectByPage, the all-time ranking: {"data":{"userCount":..,"ranking":..,"userWordCountViews":[..]}}.
 */
public class RankingTotalBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Words the user learned in total.
         */
        private int userCount;
        /**
         * The user's place, -1 when outside the ranking.
         */
        private int ranking;
        /**
         * The leading users, best first.
         */
        private List<RankingBean> userWordCountViews;

        public int getUserCount() {
            return userCount;
        }

        public int getRanking() {
            return ranking;
        }

        public List<RankingBean> getUserWordCountViews() {
            return userWordCountViews;
        }
    }
}
