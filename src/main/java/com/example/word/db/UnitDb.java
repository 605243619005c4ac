/*
 * Represents one textbook unit as a LitePal row holding counts, a position and a selection flag.
 * The unit is linked many-to-many with SpecializedDb, BookWayDb and WordDb. getWord reads this
 * unit's rows in the unitdb_worddb join table and loads each word one at a time through
 * LitePalUtil.getWord, keeping join-table order. Two units are equal when their unit names match.
 */
package com.example.word.db;

import android.database.Cursor;

import com.example.word.util.LitePalUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

/**
 * 单元数据
 */
public class UnitDb extends LitePalSupport {
    private long id;
    /**已学词汇个数*/
    private int present;
    /**
     * Position is the sort key used by BookWayDb.getUnits; lower values are listed first.
     */
    private int position;
    /**练习次数*/
    private int practice;
    /**测试次数*/
    private int test;
    /**单元名称/序号*/
    private String unit;
    /**单元词汇个数*/
    private int num;
    /**当前单元是否选择*/
    public boolean select = false;
    private List<SpecializedDb> specializedDbs = new ArrayList<>();
    private List<BookWayDb> bookWayDbs = new ArrayList<>();
    /**
     * These in-memory association lists are used when saving; getWord does not read them.
     */
    private List<WordDb> wordDbs = new ArrayList<>();

    public List<WordDb> getWord() {
        // Reads LitePal's join table for the UnitDb–WordDb link using this unit's id.
        Cursor cursor = LitePal.findBySQL("select * from unitdb_worddb where unitdb_id = ?", id + "");
        List<WordDb> wordDbList = new ArrayList<>();
        // Below 200 join rows, every id is collected first and the words are then loaded; for
        // example, 30 rows give a 30-slot array and 30 lookups.
        if (cursor.getCount() < 200) {
            long[] ids = new long[cursor.getCount()];
            int i = 0;
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ids[i] = cursor.getLong(cursor.getColumnIndex("worddb_id"));
                    i++;
                }
            }
            cursor.close();
            if (ids.length == 0) {
                // A unit with no linked words returns a fresh empty list, never null.
                return new ArrayList<>();
            }
            for (long id : ids) {
                wordDbList.add(LitePalUtil.getWord(id));
            }
            return wordDbList;
        }
        // 单词较多时每 200 个一批读取
        long[] ids = new long[200];
        int i = 0;
        while (cursor.moveToNext()) {
            ids[i] = cursor.getLong(cursor.getColumnIndex("worddb_id"));
            i++;
            // When the buffer is full, all 200 ids are loaded and a new array is started, so
            // already loaded ids are not loaded again.
            if (i == 200) {
                for (long id : ids) {
                    wordDbList.add(LitePalUtil.getWord(id));
                }
                ids = new long[200];
                i = 0;
            }
        }
        cursor.close();
        // Only the first i slots of the last partial buffer are loaded, because the rest were
        // never filled. With exactly 400 rows, i is 0 and this loop adds nothing.
        for (int j = 0; j < i; j++) {
            wordDbList.add(LitePalUtil.getWord(ids[j]));
        }
        return wordDbList;
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public List<BookWayDb> getBookWayDbs()
    {
        return bookWayDbs;
    }

    public List<WordDb> getWordDbs()
    {
        return wordDbs;
    }

    public String getUnit()
    {
        return unit;
    }

    public void setUnit(String unit)
    {
        this.unit = unit;
    }

    public int getPresent()
    {
        return present;
    }

    public void setPresent(int present)
    {
        this.present = present;
    }

    public int getPractice()
    {
        return practice;
    }

    public void setPractice(int practice)
    {
        this.practice = practice;
    }

    public int getTest()
    {
        return test;
    }

    public void setTest(int test)
    {
        this.test = test;
    }

    public int getNum()
    {
        return num;
    }

    public void setNum(int num)
    {
        this.num = num;
    }

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality compares only the unit names and ignores id, counts and position. This unit's
        // name must not be null, or the comparison throws.
        if(obj instanceof UnitDb){
            UnitDb unitDb = (UnitDb) obj;
            return this.getUnit().equals(unitDb.getUnit());
        }
        return false;
    }
}
