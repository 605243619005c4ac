/*
 * Seconds studied on one day, stored as a LitePal row with the moment of the last save and whether
 * it is uploaded.
 */
package com.example.word.db;

import org.litepal.crud.LitePalSupport;

/**
 * 每天的学习时长
 */
public class StudyTimeDb extends LitePalSupport {
    /**yyyy-MM-dd*/
    private String date;
    /**记录时间, 秒*/
    private long time;
    /**学习时长, 秒*/
    private long timer;
    /**0 已上传, 1 待上传*/
    private int update;

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    /**
     * time is the moment of recording while timer is the length studied; both count seconds, as in
     * 1800 for half an hour.
     */
    public void setTime(long time)
    {
        this.time = time;
    }

    /**
     * Only timer and date can be read back on the object; time and update are written for queries.
     */
    public long getTimer()
    {
        return timer;
    }

    public void setTimer(long timer)
    {
        this.timer = timer;
    }

    public void setUpdate(int update)
    {
        this.update = update;
    }
}
