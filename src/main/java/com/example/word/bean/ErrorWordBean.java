/*
 * Wraps a WordDb with a public counter num that starts at 0 and a public flag have that starts
 * false.
 */
package com.example.word.bean;

import com.example.word.db.WordDb;

public class ErrorWordBean {

    public int num = 0;
    public boolean have = false;
    private WordDb wordDb;

    public WordDb getWordDb() {
        return wordDb;
    }

    public void setWordDb(WordDb wordDb) {
        this.wordDb = wordDb;
    }
}
