/*
 * Holds the parsed reply of the download request: data wraps one DataBean whose six lists carry
 * the user's new words, learned words, daily study seconds, finished tests with their questions,
 * tested units and shelf books. Each list has its own nested bean except the tested units, which
 * are read straight into the stored UnitRecordDb model. The beans have only getters, so their
 * values come from the reply alone, and every getter hands back the held object itself rather than
 * a copy.
 */
package com.example.word.bean;

import com.example.word.db.UnitRecordDb;

import java.util.List;

/**
 * Reply of downLoadFromSystem: everything the server keeps for the user. All six lists are sent,
 * empty when there is nothing.
 */
public class DownloadBean {

    /**
     * Only field of the class; the reply's other keys have no place to land here.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<UserWrongWordsBean> userWrongWords;
        private List<UserLearnWordsBean> userLearnWords;
        private List<UserLearnTimesBean> userLearnTimes;
        private List<DataModelsBean> dataModels;
        /**
         * Unlike its five neighbours, this list reuses the database model, so a change to
         * UnitRecordDb's fields also changes what is read from the reply.
         */
        private List<UnitRecordDb> userTestUnit;
        private List<UserLearnBooksBean> userLearnBooks;

        public List<UserWrongWordsBean> getUserWrongWords() {
            return userWrongWords;
        }

        public List<UserLearnWordsBean> getUserLearnWords() {
            return userLearnWords;
        }

        public List<UserLearnTimesBean> getUserLearnTimes() {
            return userLearnTimes;
        }

        public List<DataModelsBean> getDataModels() {
            return dataModels;
        }

        public List<UnitRecordDb> getUserTestUnit() {
            return userTestUnit;
        }

        public List<UserLearnBooksBean> getUserLearnBooks() {
            return userLearnBooks;
        }

        /**
         * A new-word book entry.
         */
        public static class UserWrongWordsBean {

            /**
             * word and wordMean hold what NewWordDb keeps in vcVocabulary and wordChinese, while
             * uk, us and common share their names with it.
             */
            private String word;
            private String wordMean;
            private String uk;
            private String us;
            private String common;
            /**
             * Where the word was added: 0 study, 1 test, 2 dictionary.
             */
            private int createType;
            /**
             * yyyy-MM-dd HH:mm
             */
            private String createTime;

            public String getWord() {
                return word;
            }

            public String getWordMean() {
                return wordMean;
            }

            public String getUk() {
                return uk;
            }

            public String getUs() {
                return us;
            }

            public String getCommon() {
                return common;
            }

            public int getCreateType() {
                return createType;
            }

            /**
             * Minute-precision text in the same yyyy-MM-dd HH:mm form as NewWordDb.date.
             */
            public String getCreateTime() {
                return createTime;
            }
        }

        /**
         * A learned word of a book.
         */
        public static class UserLearnWordsBean {

            /**
             * bookId ties the word to a book; wordState is a plain int with the same name as
             * StudyWordGDb.wordState, whose comment gives 1 for a word spelled right at the first
             * try and more for a new word.
             */
            private String bookId;
            private String word;
            /**
             * Starts with yyyy-MM-dd.
             */
            private String createTime;
            private int wordState;

            public String getBookId() {
                return bookId;
            }

            public String getWord() {
                return word;
            }

            public String getCreateTime() {
                return createTime;
            }

            public int getWordState() {
                return wordState;
            }
        }

        /**
         * Seconds studied on one day.
         */
        public static class UserLearnTimesBean {

            /**
             * Starts with yyyy-MM-dd.
             */
            private String createTime;
            /**
             * A long count of seconds, the unit of StudyTimeDb.timer; the first ten characters of
             * createTime give a day key in the yyyy-MM-dd form of StudyTimeDb.date.
             */
            private long learnTime;

            public String getCreateTime() {
                return createTime;
            }

            public long getLearnTime() {
                return learnTime;
            }
        }

        /**
         * One finished test with its questions.
         */
        public static class DataModelsBean {

            /**
             * Shares its field names with HistoryTestDb (bookName, date, wordNum, score, type,
             * title), and date uses the same yyyy-MM-dd HH:mm:ss form.
             */
            private String bookName;
            /**
             * yyyy-MM-dd HH:mm:ss
             */
            private String date;
            private int wordNum;
            private int score;
            private int type;
            private String title;
            /**
             * The questions come nested inside each test, not as a separate list at DataBean
             * level.
             */
            private List<TestDbsBean> testDbs;

            public String getBookName() {
                return bookName;
            }

            public String getDate() {
                return date;
            }

            public int getWordNum() {
                return wordNum;
            }

            public int getScore() {
                return score;
            }

            public int getType() {
                return type;
            }

            public String getTitle() {
                return title;
            }

            public List<TestDbsBean> getTestDbs() {
                return testDbs;
            }

            /**
             * One answered question.
             */
            public static class TestDbsBean {

                /**
                 * Names differ from TestDb: userAnswer, trueAnswer and detailType stand where
                 * TestDb has reply, answer and type; title and result are named alike.
                 */
                private String title;
                private String userAnswer;
                private String trueAnswer;
                private int result;
                private int detailType;

                public String getTitle() {
                    return title;
                }

                public String getUserAnswer() {
                    return userAnswer;
                }

                public String getTrueAnswer() {
                    return trueAnswer;
                }

                public int getResult() {
                    return result;
                }

                public int getDetailType() {
                    return detailType;
                }
            }
        }

        /**
         * A book on the user's shelf with the last studied position.
         */
        public static class UserLearnBooksBean {

            /**
             * 1 for the book being studied, otherwise 0.
             */
            private int lastSign;
            /**
             * bookUnit and lastWord are text naming the position last reached in the book; book is
             * the whole book record as the reply sends it.
             */
            private String bookUnit;
            private String lastWord;
            private BookBean book;

            public int getLastSign() {
                return lastSign;
            }

            public String getBookUnit() {
                return bookUnit;
            }

            public String getLastWord() {
                return lastWord;
            }

            public BookBean getBook() {
                return book;
            }
        }
    }
}
