/*
 * Carries the user record of the login and selectOne replies: data holds one DataBean with
 * account, profile and token fields, two time strings and the nested user settings. Everything
 * here is read-only, with getters and no setters.
 */
package com.example.word.bean;

/**
 * Reply of the login and selectOne requests: {"status":200,"msg":..,"data":{..}}. Only data is
 * read through this bean; status and msg are read from the raw text.
 */
public class UserBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Has no setters, so its values can come only from the reply that is read into it, never from
     * app code.
     */
    public static class DataBean {

        private int id;
        private String name;
        private String realName;
        private String nickName;
        private String password;
        private String phone;
        private String qqMail;
        private String headImg;
        private String token;
        /**
         * age and sex are primitive ints, so a reply that leaves them out reads as 0 rather than
         * as missing.
         */
        private int age;
        private int sex;
        private String startTime;
        private String endTime;
        /**
         * Null when the server sends no user settings; the caller then uses its defaults.
         */
        private UserSiteBean userSite;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getRealName() {
            return realName;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPassword() {
            return password;
        }

        public String getPhone() {
            return phone;
        }

        public String getQqMail() {
            return qqMail;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getToken() {
            return token;
        }

        public int getAge() {
            return age;
        }

        public int getSex() {
            return sex;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public UserSiteBean getUserSite() {
            return userSite;
        }

        /**
         * Its three counters are ints too, so a single key left out reads as 0; only a missing
         * userSite as a whole shows up as null.
         */
        public static class UserSiteBean {

            private int reviewState;
            private int reviewNum;
            private int studyNum;

            public int getReviewState() {
                return reviewState;
            }

            public int getReviewNum() {
                return reviewNum;
            }

            public int getStudyNum() {
                return studyNum;
            }
        }
    }
}
