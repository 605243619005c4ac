package com.example.word.bean;

import java.util.List;

/**
 * Reply of selectBookParent: the book categories, {"data":[{"bkId":..,"bkName":..}]}.
 */
public class ClassifyBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Whether this category's tag is the selected one; set by the screens, not by the server.
         */
        public boolean select;
        private String bkId;
        private String bkName;

        public String getBkId() {
            return bkId;
        }

        public String getBkName() {
            return bkName;
        }
    }
}
