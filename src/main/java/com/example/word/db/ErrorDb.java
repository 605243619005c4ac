/*
 * A wrong word stored as a LitePal row with its book id and a tag telling the two wrong-word lists
 * apart, its equality resting on the word alone.
 */
package com.example.word.db;

import java.util.Objects;

import org.litepal.crud.LitePalSupport;

/**
 * 错词本
 */
public class ErrorDb extends LitePalSupport {
    /**课本id*/
    private String bkid;
    /**0：普通错词本；1：重默错词本 (or the study stage)*/
    private int tag;
    /**单词*/
    private String word;

    public void setBkid(String bkid)
    {
        this.bkid = bkid;
    }

    public void setTag(int tag)
    {
        this.tag = tag;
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
     * Compares only the word, so bkid and tag are ignored: ("apple", tag 0) equals ("apple", tag
     * 1), and a HashSet keeps just one of them. Two entries whose word is null are equal as well;
     * hashCode follows the same rule.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ErrorDb) {
            ErrorDb errorDb = (ErrorDb) obj;
            return Objects.equals(word, errorDb.getWord());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(word);
    }
}
