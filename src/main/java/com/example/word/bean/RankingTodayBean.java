package com.example.word.bean;

import java.util.List;

/**
 * Reply of selectByCondition, today's ranking: {"data":{"userCount":..,"ranking":..,"countView":[..]}}.
 */
public class RankingTodayBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Words the user learned today.
         */
        private int userCount;
        /**
         * The user's place, -1 when outside the ranking.
         */
        private int ranking;
        /**
         * The leading users, best first.
         */
        private List<RankingBean> countView;

        public int getUserCount() {
            return userCount;
        }

        public int getRanking() {
            return ranking;
        }

        public List<RankingBean> getCountView() {
            return countView;
        }
    }
}
