/*
 * Models one memory method of a textbook as a LitePal row: its study type, a learned-unit count,
 * two text fields, a many-to-many list of UnitDb and its owning BookDb. getUnits reads the join
 * table directly, loads those units by id and sorts them by position. Callers therefore receive
 * units in position order, whatever order the rows are stored in.
 */
package com.example.word.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

/**
 * 记忆方式对应的某本课本中所有单元数据
 */
public class BookWayDb extends LitePalSupport {
    private long id;
    /**对应记忆方式*/
    private int studyType;

    /**已学单元*/
    private int learnNum;
    private String unit;
    private String word;
    /**单元内容*/
    private List<UnitDb> unitDbs = new ArrayList<>();
    private BookDb bookDb;

    public List<UnitDb> getUnits() {
        // Reads LitePal's intermediate table for the BookWayDb–UnitDb link, whose table and column
        // names are derived from the two class names.
        Cursor cursor = LitePal.findBySQL("select * from bookwaydb_unitdb where bookwaydb_id = ?", id + "");
        // The array is sized from the cursor count, so each join row fills exactly one slot.
        long[] ids = new long[cursor.getCount()];
        int i = 0;
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ids[i] = cursor.getLong(cursor.getColumnIndex("unitdb_id"));
                i++;
            }
        }
        cursor.close();
        // findAll with no ids would return every unit.
        List<UnitDb> unitDbList = ids.length == 0 ? new ArrayList<UnitDb>() : LitePal.findAll(UnitDb.class, ids);
        Collections.sort(unitDbList, new Comparator<UnitDb>() {
            @Override
            public int compare(UnitDb o1, UnitDb o2) {
                // Subtraction comparator: positions 3 and 5 give -2, so the unit with the lower
                // position comes first.
                return o1.getPosition() - o2.getPosition();
            }
        });
        return unitDbList;
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    /**
     * This is the in-memory list used for saving associations; getUnits is the one that reads
     * stored units.
     */
    public List<UnitDb> getUnitDbs()
    {
        return unitDbs;
    }

    public int getStudyType()
    {
        return studyType;
    }

    public void setStudyType(int studyType)
    {
        this.studyType = studyType;
    }

    public int getLearnNum()
    {
        return learnNum;
    }

    public void setLearnNum(int learnNum)
    {
        this.learnNum = learnNum;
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
