package com.chad.library.adapter.base;

import java.util.List;

/*
 * Stand-in for BaseRecyclerViewAdapterHelper's BaseItemDraggableAdapter: the app uses none of its
 * dragging, so it is a plain BaseQuickAdapter.
 */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }
}
