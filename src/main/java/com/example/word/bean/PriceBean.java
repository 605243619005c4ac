package com.example.word.bean;

import java.util.List;

/**
 * Reply of queryPriceType: the purchasable periods, {"status":200,"data":[..]}.
 */
public class PriceBean {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Whether this option is the chosen one in the price popup; set by the screen.
         */
        public boolean select;
        private int priceId;
        /**
         * In fen (hundredths of a yuan).
         */
        private int price;
        private int dayNum;

        public int getPriceId() {
            return priceId;
        }

        public int getPrice() {
            return price;
        }

        public int getDayNum() {
            return dayNum;
        }
    }
}
