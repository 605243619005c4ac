/*
 * Stores, as a LitePal row, an integer test state for one unit, identified by a book id string and
 * a unit name string. Nothing links this row to BookDb or UnitDb, so callers can only match it
 * through those text values.
 */
package com.example.word.db;

import org.litepal.crud.LitePalSupport;

public class UnitRecordDb extends LitePalSupport {
    private String bookId;
    private String unitName;
    /**
     * Test state is 0 on a new instance until setTestState assigns a value.
     */
    private int testState;

    public String getBookId()
    {
        return bookId;
    }

    public void setBookId(String bookId)
    {
        this.bookId = bookId;
    }

    public String getUnitName()
    {
        return unitName;
    }

    public void setUnitName(String unitName)
    {
        this.unitName = unitName;
    }

    public int getTestState()
    {
        return testState;
    }

    public void setTestState(int testState)
    {
        this.testState = testState;
    }
}
