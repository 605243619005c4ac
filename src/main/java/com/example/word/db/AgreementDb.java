/*
 * A LitePal model with one int column; a new instance holds 0 until setConsent assigns a value.
 */
package com.example.word.db;

import org.litepal.crud.LitePalSupport;

/**
 * 存放用户是否同意网络协议
 */
public class AgreementDb extends LitePalSupport
{
    /**
     * 是否同意
     */
    private int consent;

    public int getConsent()
    {
        return consent;
    }

    public void setConsent(int consent)
    {
        this.consent = consent;
    }
}
