/*
 * A word met in special study, review or test, stored as a LitePal row with its book, day,
 * spelling state, review flag and upload state, all written through setters.
 */
package com.example.word.db;

import org.litepal.crud.LitePalSupport;

/**
 * 专项学习/复习/测试中学过的单词
 */
public class StudyWordGDb extends LitePalSupport {
    private String bookId;
    /**yyyy-MM-dd*/
    private String date;
    private String word;
    /**1 一次拼写正确, 大于 1 为生词; set by setWordState*/
    private int wordState;
    /**0 未复习, 1 已复习*/
    private int review;
    /**
     * Upload state, set alongside the other fields when saving.
     */
    private int update;

    public void setBookId(String bookId)
    {
        this.bookId = bookId;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public String getWord()
    {
        return word;
    }

    public void setWord(String word)
    {
        this.word = word;
    }

    /**
     * 1 means spelled right at the first try; 2 or more marks the word as new, as in a word
     * needing three tries.
     */
    public void setWordState(int wordState)
    {
        this.wordState = wordState;
    }

    public void setReview(int review)
    {
        this.review = review;
    }

    public void setUpdate(int update)
    {
        this.update = update;
    }
}
