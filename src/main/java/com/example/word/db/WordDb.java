/*
 * Models one vocabulary entry: spelling, Chinese meanings, three phonetic forms, example sentences
 * and owning units. Equality and hashing use only the spelling, so collections treat the same word
 * from different units as one. Sentences come two ways: getSentenceDbs returns the in-memory list,
 * and getSentence queries the sentence table by this entry's id.
 */
package com.example.word.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

/**
 * 单词
 * Also the shape of a word in a book file (BookFullBean), and sent in Intents.
 */
public class WordDb extends LitePalSupport implements Serializable {
    private long id;
    /**英文词汇*/
    private String vcVocabulary;
    /**中文释义, 以 ; 分隔*/
    private String wordChinese;
    /**英式音标*/
    private String vcPhoneticUk;
    /**美式音标*/
    private String vcPhoneticUs;
    /**通用音标*/
    private String vcPronunciation;
    /**例句*/
    private List<SentenceDb> sentenceDbs = new ArrayList<>();
    /**所属单元 (with UnitDb.wordDbs it makes the join table unitdb_worddb)*/
    private List<UnitDb> unitDbs = new ArrayList<>();

    public List<SentenceDb> getSentence() {
        // The column name comes from the runtime class, here worddb_id; for an entry with id 42
        // this finds the SentenceDb rows whose worddb_id is 42.
        return LitePal.where(this.getClass().getSimpleName().toLowerCase() + "_id = ?", String.valueOf(id)).find(SentenceDb.class);
    }

    public List<SentenceDb> getSentenceDbs()
    {
        return sentenceDbs;
    }

    public String getVcVocabulary()
    {
        return vcVocabulary;
    }

    public String getWordChinese()
    {
        return wordChinese;
    }

    public String getVcPhoneticUk()
    {
        return vcPhoneticUk;
    }

    public String getVcPhoneticUs()
    {
        return vcPhoneticUs;
    }

    public String getVcPronunciation()
    {
        return vcPronunciation;
    }

    @Override
    public boolean equals(Object obj) {
        // Id and meanings are ignored; two entries with null spellings count as equal, matching
        // hashCode.
        if (obj instanceof WordDb) {
            WordDb wordDb = (WordDb) obj;
            return Objects.equals(vcVocabulary, wordDb.getVcVocabulary());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(vcVocabulary);
    }
}
