/*
 * Represents one word row of the new-word list; its item type of 1 sets it apart from the TimeBean
 * date headers, which answer 0, so a list mixing both can tell rows from headers.
 */
package com.example.word.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Word row of the new-word list (item type 1).
 */
public class NewWordBean implements MultiItemEntity {

    /**
     * Ticked for deletion in edit mode.
     */
    public boolean select;
    /**
     * The text fields carry NewWordDb's names, so a stored new word copies over with one setter
     * per field; select has no counterpart there.
     */
    private String vcVocabulary;
    private String wordChinese;
    private String common;
    private String uk;
    private String us;

    public String getVcVocabulary() {
        return vcVocabulary;
    }

    public void setVcVocabulary(String vcVocabulary) {
        this.vcVocabulary = vcVocabulary;
    }

    public String getWordChinese() {
        return wordChinese;
    }

    public void setWordChinese(String wordChinese) {
        this.wordChinese = wordChinese;
    }

    public String getCommon() {
        return common;
    }

    public void setCommon(String common) {
        this.common = common;
    }

    public String getUk() {
        return uk;
    }

    public void setUk(String uk) {
        this.uk = uk;
    }

    public String getUs() {
        return us;
    }

    public void setUs(String us) {
        this.us = us;
    }

    /**
     * Constant for every word row, whichever date header it sits under.
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
