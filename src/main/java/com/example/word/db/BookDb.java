/*
 * Stores a textbook as a LitePal row and reaches its per-method unit data (BookWayDb) and its
 * specialized-practice data (SpecializedDb) through the foreign-key column LitePal adds for these
 * one-to-many lists. The lookup methods ignore the in-memory lists and query the database each
 * time with this row's id. As a result they only return children that were saved while linked to a
 * saved book.
 */
package com.example.word.db;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

/**
 * 课本信息
 */
public class BookDb extends LitePalSupport {
    /**
     * Holds the LitePal row id once the book is saved. The lookup methods below use it as the
     * foreign-key value.
     */
    private long id;
    /**课本id*/
    private String bkId;
    /**课本父id*/
    private String bkParentId;
    /**课本名称*/
    private String bkName;
    /**作者*/
    private String bkAuthor;
    /**课本出版社*/
    private String bkPublisher;
    /**课本版本*/
    private String bkVersion;
    /**课本封面*/
    private String bkImg;
    /**课本词汇个数*/
    private int bkItemNum;
    /**记忆方式对应的集合*/
    private List<BookWayDb> bookWayDbs = new ArrayList<>();
    /**专项练习单元*/
    private List<SpecializedDb> specializedDbs = new ArrayList<>();
    /**是否正在学习*/
    private int atPresent;
    /**课本状态*/
    private int update;

    /**
     * The column name is the lowercased simple class name plus "_id", giving "bookdb_id" here,
     * which follows LitePal's foreign-key naming. Renaming the class changes the column this query
     * targets.
     */
    public List<BookWayDb> getWays() {
        return LitePal.where(this.getClass().getSimpleName().toLowerCase()+"_id = ?", String.valueOf(id)).find(BookWayDb.class);
    }

    /**
     * Returns only the first linked SpecializedDb, or null when none is linked.
     */
    public SpecializedDb getSpecialized() {
        return LitePal.where(this.getClass().getSimpleName().toLowerCase()+"_id = ?", String.valueOf(id)).findFirst(SpecializedDb.class);
    }

    /**
     * The way argument is compared with the stored studytype column, so it must be one of the
     * studyType values saved in BookWayDb. Returns null when nothing matches.
     */
    public BookWayDb getWay(int way) {
        return LitePal.where(this.getClass().getSimpleName().toLowerCase()+"_id = ? and studytype = ?", String.valueOf(id), String.valueOf(way)).findFirst(BookWayDb.class);
    }

    /**
     * Returns the in-memory list that LitePal uses when saving associations, not rows read back
     * from the database; getWays reads those.
     */
    public List<BookWayDb> getBookWayDbs() {
        return bookWayDbs;
    }

    public List<SpecializedDb> getSpecializedDbs()
    {
        return specializedDbs;
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getBkId()
    {
        return bkId;
    }

    public void setBkId(String bkId)
    {
        this.bkId = bkId;
    }

    public String getBkParentId()
    {
        return bkParentId;
    }

    public void setBkParentId(String bkParentId)
    {
        this.bkParentId = bkParentId;
    }

    public String getBkName()
    {
        return bkName;
    }

    public void setBkName(String bkName)
    {
        this.bkName = bkName;
    }

    public String getBkAuthor()
    {
        return bkAuthor;
    }

    public void setBkAuthor(String bkAuthor)
    {
        this.bkAuthor = bkAuthor;
    }

    public String getBkPublisher()
    {
        return bkPublisher;
    }

    public void setBkPublisher(String bkPublisher)
    {
        this.bkPublisher = bkPublisher;
    }

    public String getBkVersion()
    {
        return bkVersion;
    }

    public void setBkVersion(String bkVersion)
    {
        this.bkVersion = bkVersion;
    }

    public String getBkImg()
    {
        return bkImg;
    }

    public void setBkImg(String bkImg)
    {
        this.bkImg = bkImg;
    }

    public int getBkItemNum()
    {
        return bkItemNum;
    }

    public void setBkItemNum(int bkItemNum)
    {
        this.bkItemNum = bkItemNum;
    }

    public int getAtPresent()
    {
        return atPresent;
    }

    public void setAtPresent(int atPresent)
    {
        this.atPresent = atPresent;
    }

    public int getUpdate()
    {
        return update;
    }

    public void setUpdate(int update)
    {
        this.update = update;
    }
}
