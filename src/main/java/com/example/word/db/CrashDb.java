/*
 * Records one crash report as a LitePal row: a date string, app and OS version text, device vendor
 * and model, the crash text, and an integer update flag. The class applies no formatting or
 * validation to any of these values. A new instance has null strings and update set to 0.
 */
package com.example.word.db;

import org.litepal.crud.LitePalSupport;

public class CrashDb extends LitePalSupport {
    /**
     * 日期
     */
    private String date;
    /**
     * app版本
     */
    private String appVisition;
    /**
     * 系统版本
     */
    private String OSVisition;
    /**
     * Vendor and model are stored exactly as the caller passes them.
     */
    private String vendor;
    private String model;
    private String crash;
    /**
     * Update starts at 0, and nothing in this class changes it apart from setUpdate.
     */
    private int update;

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public String getAppVisition()
    {
        return appVisition;
    }

    public void setAppVisition(String appVisition)
    {
        this.appVisition = appVisition;
    }

    public String getOSVisition()
    {
        return OSVisition;
    }

    public void setOSVisition(String OSVisition)
    {
        this.OSVisition = OSVisition;
    }

    public String getVendor()
    {
        return vendor;
    }

    public void setVendor(String vendor)
    {
        this.vendor = vendor;
    }

    public String getModel()
    {
        return model;
    }

    public void setModel(String model)
    {
        this.model = model;
    }

    public String getCrash()
    {
        return crash;
    }

    public void setCrash(String crash)
    {
        this.crash = crash;
    }

    public int getUpdate()
    {
        return update;
    }

    public void setUpdate(int update)
    {
        this.update = update;
    }
}
