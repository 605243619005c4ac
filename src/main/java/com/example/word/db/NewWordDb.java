/*
 * A new word stored as a LitePal row: spelling, meaning and the three sound fields, where the word
 * was added, when, and its upload state. Several fields have setters only, so they are written
 * here and read back through queries.
 */
package com.example.word.db;

import org.litepal.crud.LitePalSupport;

/**
 * 生词本
 */
public class NewWordDb extends LitePalSupport {
    /**英文词汇*/
    private String vcVocabulary;
    /**
     * wordChinese is the meaning; uk, us and common are the three sound fields that NewWordBean
     * also carries.
     */
    private String wordChinese;
    private String uk;
    private String us;
    private String common;
    /**0 背诵, 1 测试, 2 查词*/
    private int sign;
    /**yyyy-MM-dd HH:mm*/
    private String date;
    /**毫秒*/
    private long time;
    /**0 已上传, 1 待上传, 2 已删除待上传*/
    private int update;

    public String getVcVocabulary()
    {
        return vcVocabulary;
    }

    public void setVcVocabulary(String vcVocabulary)
    {
        this.vcVocabulary = vcVocabulary;
    }

    public String getWordChinese()
    {
        return wordChinese;
    }

    public void setWordChinese(String wordChinese)
    {
        this.wordChinese = wordChinese;
    }

    public String getUk()
    {
        return uk;
    }

    public void setUk(String uk)
    {
        this.uk = uk;
    }

    public String getUs()
    {
        return us;
    }

    public void setUs(String us)
    {
        this.us = us;
    }

    public String getCommon()
    {
        return common;
    }

    public void setCommon(String common)
    {
        this.common = common;
    }

    /**
     * Write-only here: the source code is set on saving and read back only through queries.
     */
    public void setSign(int sign)
    {
        this.sign = sign;
    }

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    /**
     * Milliseconds, the same moment as date, which drops everything below the minute.
     */
    public void setTime(long time)
    {
        this.time = time;
    }

    /**
     * A value of 2 marks a row deleted locally but still to be sent, so lists shown to the user
     * must leave such rows out.
     */
    public int getUpdate()
    {
        return update;
    }

    public void setUpdate(int update)
    {
        this.update = update;
    }
}
