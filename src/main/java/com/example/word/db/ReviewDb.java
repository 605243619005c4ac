/*
 * A word of the current book's review queue stored as a LitePal row, holding its unit, its step
 * among preview, recognise and spell, and its wrong-answer round.
 */
package com.example.word.db;

import org.litepal.crud.LitePalSupport;

/**
 * 当前课本的复习进度
 */
public class ReviewDb extends LitePalSupport {
    /**
     * Set-only: the book id filters rows in queries and is never read back on the object.
     */
    private String bookId;
    private String unitName;
    private String word;
    /**0 预习, 1 认识, 2 拼写*/
    private int type;
    /**错词轮次 0..2*/
    private int stage;

    public void setBookId(String bookId)
    {
        this.bookId = bookId;
    }

    public String getUnitName()
    {
        return unitName;
    }

    public void setUnitName(String unitName)
    {
        this.unitName = unitName;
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
     * Step codes run 0 to 2; see the field comment for their meaning.
     */
    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    /**
     * A round number from 0 to 2, separate from type.
     */
    public int getStage()
    {
        return stage;
    }

    public void setStage(int stage)
    {
        this.stage = stage;
    }
}
