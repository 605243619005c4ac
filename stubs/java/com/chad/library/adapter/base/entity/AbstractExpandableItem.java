package com.chad.library.adapter.base.entity;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for BaseRecyclerViewAdapterHelper's AbstractExpandableItem: keeps the expanded flag
 * and the sub-item list (created on the first addSubItem). getLevel is left to subclasses.
 */
public abstract class AbstractExpandableItem<T> implements IExpandable<T> {
    private boolean expanded = false;
    private List<T> subItems;

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public List<T> getSubItems() {
        return subItems;
    }

    public void addSubItem(T subItem) {
        if (subItems == null) {
            subItems = new ArrayList<>();
        }
        subItems.add(subItem);
    }
}
