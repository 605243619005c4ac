/*
 * Pairs one BookBean with its units, each unit holding a name and a list of WordDb entries. The
 * lists are stored and returned as the very objects passed in, and they stay null until set.
 */
package com.example.word.bean;

import com.example.word.db.WordDb;

import java.util.List;

public class BookFullBean {

    private BookBean book;
    private List<UnitWordBean> unitWord;

    public BookBean getBook() {
        return book;
    }

    public void setBook(BookBean book) {
        this.book = book;
    }

    public List<UnitWordBean> getUnitWord() {
        return unitWord;
    }

    public void setUnitWord(List<UnitWordBean> unitWord) {
        this.unitWord = unitWord;
    }

    public static class UnitWordBean {

        private String unit;
        private List<WordDb> wordEntities;

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public List<WordDb> getWordEntities() {
            return wordEntities;
        }

        public void setWordEntities(List<WordDb> wordEntities) {
            this.wordEntities = wordEntities;
        }
    }
}
