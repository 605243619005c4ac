/*
 * A single answered test question, stored as a LitePal row tied to its HistoryTestDb. It is
 * Serializable because HistoryTestDb, itself sent in Intents, holds a list of these.
 */
package com.example.word.db;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

/**
 * 测试中回答的一道题, 通过 historytestdb_id 属于 HistoryTestDb
 */
public class TestDb extends LitePalSupport implements Serializable {
    /**题目单词*/
    private String title;
    /**用户的回答*/
    private String reply;
    /**正确答案*/
    private String answer;
    /**0 错, 1 对, -1 未答*/
    private int result;
    /**0 英文, 1 听力, 2 拼写*/
    private int type;

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getReply()
    {
        return reply;
    }

    public void setReply(String reply)
    {
        this.reply = reply;
    }

    public String getAnswer()
    {
        return answer;
    }

    public void setAnswer(String answer)
    {
        this.answer = answer;
    }

    /**
     * -1 marks an unanswered question, apart from 0 for wrong and 1 for right.
     */
    public int getResult()
    {
        return result;
    }

    public void setResult(int result)
    {
        this.result = result;
    }

    /**
     * Question kinds run 0 to 2 for each question, while HistoryTestDb.type adds 3 for a mixed
     * test.
     */
    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }
}
