/*
 * A dictionary entry stored as a LitePal row and only read here: spelling, meanings and three
 * sound fields.
 */
package com.example.word.db;

import org.litepal.crud.LitePalSupport;

/**
 * 词典词条, 由 res/raw/words 导入
 */
public class SearchWordDb extends LitePalSupport {
    private String wordName;
    /**释义, 以 ; 分隔*/
    private String wordTranslation;
    private String uk;
    private String us;
    private String common;

    public String getWordName()
    {
        return wordName;
    }

    /**
     * Several meanings share one string: "a;b" holds two, split at each semicolon.
     */
    public String getWordTranslation()
    {
        return wordTranslation;
    }

    public String getUk()
    {
        return uk;
    }

    public String getUs()
    {
        return us;
    }

    public String getCommon()
    {
        return common;
    }
}
