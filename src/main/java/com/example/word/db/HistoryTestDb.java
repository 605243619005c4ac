/*
 * Stores one finished test as a LitePal row whose questions are TestDb rows that point back to it
 * through a historytestdb_id column. Because the object is Serializable and travels in Intents,
 * getTest looks the questions up by this object's id instead of relying on the in-memory list.
 */
package com.example.word.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

/**
 * 测试历史记录, 一次完成的测试
 * Sent in Intents, so getTest() reads the questions by this object's own id.
 */
public class HistoryTestDb extends LitePalSupport implements Serializable {
    private long id;
    private String bookName;
    /**yyyy-MM-dd HH:mm:ss*/
    private String date;
    private int wordNum;
    /**百分制分数*/
    private int score;
    /**0 看词选义, 1 听音选义, 2 拼写, 3 混合*/
    private int type;
    private String title;
    /**0 已上传, 1 待上传, 2 已删除待上传*/
    private int update;
    /**测试题目, testdb.historytestdb_id*/
    private List<TestDb> testDbs = new ArrayList<>();

    /**
     * Builds the column name from the class name: "HistoryTestDb" lower-cased plus "_id" gives
     * "historytestdb_id", and the rows whose column equals id are returned, so a copy that carries
     * its id finds the same questions.
     */
    public List<TestDb> getTest() {
        return LitePal.where(this.getClass().getSimpleName().toLowerCase() + "_id = ?", String.valueOf(id)).find(TestDb.class);
    }

    /**
     * Returns the in-memory list itself, which holds only what was added to this object; the saved
     * questions come from getTest.
     */
    public List<TestDb> getTestDbs()
    {
        return testDbs;
    }

    /**
     * No setter: the id comes from the database, and getTest depends on it.
     */
    public long getId()
    {
        return id;
    }

    public String getBookName()
    {
        return bookName;
    }

    public void setBookName(String bookName)
    {
        this.bookName = bookName;
    }

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public int getWordNum()
    {
        return wordNum;
    }

    public void setWordNum(int wordNum)
    {
        this.wordNum = wordNum;
    }

    public int getScore()
    {
        return score;
    }

    public void setScore(int score)
    {
        this.score = score;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setUpdate(int update)
    {
        this.update = update;
    }
}
