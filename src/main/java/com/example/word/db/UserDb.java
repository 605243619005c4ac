/*
 * Carries the signed-in account as a LitePal-mapped row: server identity (uid, token), profile
 * fields, and the study settings that getters read back (resume count, review switch and size,
 * group size). Setters only change this object. LitePal writes the row when save() or an update is
 * called on it, so a caller that sets fields must also save before other code reading the table
 * can see them.
 */
package com.example.word.db;

import org.litepal.crud.LitePalSupport;

/**
 * 登录用户, 只有一行
 */
public class UserDb extends LitePalSupport {
    /**用户id*/
    private int uid;
    /**
     * AccountTest expects this to hold the phone number the user logged in with.
     */
    private String name;
    private String realName;
    private String nickName;
    /**
     * Password, phone, mail, age, sex and the two times have setters but no getters here; LitePal
     * maps declared fields to columns, so a save still writes them.
     */
    private String password;
    private String phone;
    private String qqMail;
    /**头像*/
    private String headImg;
    private String token;
    private int age;
    private int sex;
    private String startTime;
    private String endTime;
    /**断网续传次数 1..30*/
    private int offNum;
    /**1 开启复习*/
    private int reviewState;
    /**复习单词个数*/
    private int reviewNum;
    /**每组学习单词个数*/
    private int studyNum;

    public int getUid()
    {
        return uid;
    }

    public void setUid(int uid)
    {
        this.uid = uid;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getRealName()
    {
        return realName;
    }

    public void setRealName(String realName)
    {
        this.realName = realName;
    }

    public String getNickName()
    {
        return nickName;
    }

    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public void setQqMail(String qqMail)
    {
        this.qqMail = qqMail;
    }

    public String getHeadImg()
    {
        return headImg;
    }

    public void setHeadImg(String headImg)
    {
        this.headImg = headImg;
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public void setAge(int age)
    {
        this.age = age;
    }

    public void setSex(int sex)
    {
        this.sex = sex;
    }

    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }

    public int getOffNum()
    {
        return offNum;
    }

    /**
     * Stores any int; keeping it within the documented range is up to the caller.
     */
    public void setOffNum(int offNum)
    {
        this.offNum = offNum;
    }

    public int getReviewState()
    {
        return reviewState;
    }

    public void setReviewState(int reviewState)
    {
        this.reviewState = reviewState;
    }

    public int getReviewNum()
    {
        return reviewNum;
    }

    public void setReviewNum(int reviewNum)
    {
        this.reviewNum = reviewNum;
    }

    public int getStudyNum()
    {
        return studyNum;
    }

    public void setStudyNum(int studyNum)
    {
        this.studyNum = studyNum;
    }
}
