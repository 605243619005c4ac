/*
 * Holds a textbook's specialized-practice progress as a LitePal row linked many-to-many with
 * UnitDb. getUnits reads this row's entries from the specializeddb_unitdb join table and loads the
 * listed units by id.
 */
package com.example.word.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

/**
 * 某本课本对应的专项记忆数据
 * 主要属性是单元数据
 */
public class SpecializedDb extends LitePalSupport {
    private long id;
    /**已学单词个数*/
    private int learnNum;
    private String unit;
    private String word;
    private List<UnitDb> unitDbs = new ArrayList<>();

    public List<UnitDb> getUnits() {
        // Table and column names follow LitePal's naming for the SpecializedDb–UnitDb many-to-many
        // link.
        Cursor cursor = LitePal.findBySQL("select * from specializeddb_unitdb where specializeddb_id = ?", id + "");
        long[] ids = new long[cursor.getCount()];
        int i = 0;
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ids[i] = cursor.getLong(cursor.getColumnIndex("unitdb_id"));
                i++;
            }
        }
        cursor.close();
        // With no linked units this returns null rather than an empty list, so callers must check
        // for null. Returning here also avoids calling findAll with an empty id array.
        if (ids.length == 0) {
            return null;
        }
        // Unlike BookWayDb.getUnits, the result is not sorted by position; the order is whatever
        // findAll returns.
        return LitePal.findAll(UnitDb.class, ids);
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public int getLearnNum()
    {
        return learnNum;
    }

    public void setLearnNum(int learnNum)
    {
        this.learnNum = learnNum;
    }

    public List<UnitDb> getUnitDbs()
    {
        return unitDbs;
    }

    /**
     * Replaces only the in-memory list; getUnits still reads what is stored in the database.
     */
    public void setUnitDbs(List<UnitDb> unitDbs)
    {
        this.unitDbs = unitDbs;
    }

    public String getUnit()
    {
        return unit;
    }

    public void setUnit(String unit)
    {
        this.unit = unit;
    }

    public String getWord()
    {
        return word;
    }

    public void setWord(String word)
    {
        this.word = word;
    }
}
