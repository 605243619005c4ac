package com.example.word.bean;

import java.util.List;

/**
 * Reply of selectByGroupId: one page of notices, {"data":{"records":[..]}}.
 */
public class NoticeBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public static class RecordsBean {

            /**
             * Headline of the notice.
             */
            private String contentName;
            /**
             * Body of the notice, possibly HTML.
             */
            private String details;
            /**
             * yyyy-MM-dd HH:mm:ss
             */
            private String createTime;

            public String getContentName() {
                return contentName;
            }

            public String getDetails() {
                return details;
            }

            public String getCreateTime() {
                return createTime;
            }
        }
    }
}
