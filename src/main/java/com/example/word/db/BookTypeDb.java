/*
 * A book category stored as one LitePal row: id and name go in through setters, and only the name
 * can be read back here.
 */
package com.example.word.db;

import org.litepal.crud.LitePalSupport;

/**
 * 课本类别
 */
public class BookTypeDb extends LitePalSupport {
    private String bkId;
    private String bkName;

    public void setBkId(String bkId)
    {
        this.bkId = bkId;
    }

    public String getBkName()
    {
        return bkName;
    }

    public void setBkName(String bkName)
    {
        this.bkName = bkName;
    }
}
