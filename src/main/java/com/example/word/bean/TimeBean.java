package com.example.word.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Date header of the new-word list (item type 0); its words are the sub items.
 */
public class TimeBean extends AbstractExpandableItem<NewWordBean> implements MultiItemEntity {

    /**
     * yyyy-MM-dd
     */
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
