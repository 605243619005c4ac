package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/*
 * Stand-in for BaseRecyclerViewAdapterHelper's BaseMultiItemQuickAdapter: each item's
 * getItemType() is its view type, and addItemType maps a view type to the layout inflated for it.
 * expandAll() opens expandable items in the caller's own list.
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(0, data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getItemType();
    }

    @Override
    int getLayoutId(int viewType) {
        return layouts.get(viewType);
    }

    /**
     * Inserts the sub-items of every expandable item that is not yet expanded right after it, in
     * the same list, marks it expanded and shows the result.
     */
    @SuppressWarnings("unchecked")
    public void expandAll() {
        for (int i = 0; i < data.size(); i++) {
            T item = data.get(i);
            if (item instanceof IExpandable && !((IExpandable) item).isExpanded()) {
                IExpandable<T> expandable = (IExpandable<T>) item;
                expandable.setExpanded(true);
                List<T> subItems = expandable.getSubItems();
                if (subItems != null) {
                    data.addAll(i + 1, subItems);
                }
            }
        }
        notifyDataSetChanged();
    }
}
