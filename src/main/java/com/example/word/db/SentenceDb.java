/*
 * An example sentence of a word, stored as a LitePal row with its English text, translation and
 * audio file name.
 */
package com.example.word.db;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

/**
 * 单词的例句, 通过 worddb_id 属于 WordDb
 */
public class SentenceDb extends LitePalSupport implements Serializable {
    /**英文例句*/
    private String english;
    /**中文翻译*/
    private String chinese;
    /**例句音频文件名*/
    private String englishDigest;

    public String getEnglish()
    {
        return english;
    }

    public String getChinese()
    {
        return chinese;
    }

    /**
     * File name of the sentence audio, not its content.
     */
    public String getEnglishDigest()
    {
        return englishDigest;
    }
}
