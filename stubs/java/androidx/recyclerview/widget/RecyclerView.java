package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for AndroidX RecyclerView: a FrameLayout holding a ScrollView (or HorizontalScrollView)
 * around one item view per adapter item, arranged as the layout manager says (vertical list,
 * horizontal strip, or grid of spanCount equal-width columns). Views are never recycled: every
 * notifyDataSetChanged builds a fresh holder for each item and binds it; notifyItemChanged
 * rebinds that one holder.
 */
public class RecyclerView extends FrameLayout {

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ViewHolder> holders = new ArrayList<>();
    /** The view holding the item views (inside the scroll view), and the arrangement it was made for. */
    private ViewGroup items;
    private int itemsSpan;
    private boolean itemsHorizontal;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerViews.remove(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerViews.add(this);
        }
        rebuild();
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        if (this.layoutManager != null) {
            this.layoutManager.recyclerView = null;
        }
        this.layoutManager = layoutManager;
        if (layoutManager != null) {
            layoutManager.recyclerView = this;
        }
        rebuild();
    }

    /** The items scroll inside the scroll view, so it answers whether the list can scroll on. */
    @Override
    public boolean canScrollVertically(int direction) {
        return getChildCount() > 0 && getChildAt(0).canScrollVertically(direction);
    }

    /** Item sizes are always measured from the item views here, so there is nothing to set. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /**
     * Drops all item views and creates, adds and binds one holder per adapter item. The scroll
     * container is kept while the arrangement stays the same, so the scroll position survives.
     */
    void rebuild() {
        holders.clear();
        if (adapter == null || layoutManager == null) {
            removeAllViews();
            items = null;
            return;
        }
        int span = layoutManager.spanCount;
        boolean horizontal = span == 1 && layoutManager.orientation == LinearLayoutManager.HORIZONTAL;
        if (items != null && span == itemsSpan && horizontal == itemsHorizontal) {
            items.removeAllViews();
        } else {
            removeAllViews();
            Context context = getContext();
            if (span > 1) {
                items = new Grid(context, span);
            } else {
                LinearLayout list = new LinearLayout(context);
                list.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
                items = list;
            }
            itemsSpan = span;
            itemsHorizontal = horizontal;
            FrameLayout scroller = horizontal ? new HorizontalScrollView(context) : new ScrollView(context);
            scroller.addView(items, new FrameLayout.LayoutParams(
                    horizontal ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                    horizontal ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(scroller, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            int viewType = adapter.getItemViewType(i);
            ViewHolder holder = adapter.onCreateViewHolder(items, viewType);
            holder.viewType = viewType;
            holder.position = i;
            items.addView(holder.itemView);
            holders.add(holder);
            adapter.onBindViewHolder(holder, i);
        }
    }

    /** Rebinds the holder at position; a position outside the shown items is ignored. */
    void rebind(int position) {
        if (position < 0 || position >= holders.size() || position >= adapter.getItemCount()) {
            return;
        }
        adapter.onBindViewHolder(holders.get(position), position);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<RecyclerView> recyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void notifyDataSetChanged() {
            for (RecyclerView recyclerView : new ArrayList<>(recyclerViews)) {
                recyclerView.rebuild();
            }
        }

        public void notifyItemChanged(int position) {
            for (RecyclerView recyclerView : new ArrayList<>(recyclerViews)) {
                recyclerView.rebind(position);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        private int position = -1;
        private int viewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /** The index of this holder's item in the adapter's data. */
        public final int getAdapterPosition() {
            return position;
        }

        public final int getLayoutPosition() {
            return position;
        }

        public final int getItemViewType() {
            return viewType;
        }

        /** Holders are never reused here (each rebuild makes new ones), so there is nothing to change. */
        public final void setIsRecyclable(boolean recyclable) {
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;
        int orientation = LinearLayoutManager.VERTICAL;
        int spanCount = 1;
    }

    /** Lays its children out in rows of span equal-width cells; each row is as tall as its tallest cell. */
    private static class Grid extends ViewGroup {
        private final int span;
        private int cellWidth;
        private int[] rowHeights = new int[0];

        Grid(Context context, int span) {
            super(context);
            this.span = span;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int count = getChildCount();
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
                // No fixed width: every cell takes the widest item's natural width.
                int widest = 0;
                for (int i = 0; i < count; i++) {
                    View child = getChildAt(i);
                    if (child.getVisibility() != GONE) {
                        measureChildWithMargins(child, unspecified, 0, unspecified, 0);
                        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                        widest = Math.max(widest, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                    }
                }
                width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST
                        ? Math.min(widest * span, width) : widest * span;
            }
            cellWidth = width / span;
            rowHeights = new int[(count + span - 1) / span];
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                    int verticalMargins = lp.topMargin + lp.bottomMargin;
                    child.measure(cellSpec(child), getChildMeasureSpec(unspecified, verticalMargins, lp.height));
                    rowHeights[i / span] = Math.max(rowHeights[i / span], child.getMeasuredHeight() + verticalMargins);
                }
            }
            int height = 0;
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                if (child.getVisibility() != GONE && lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    // A cell that asks for the parent's height fills its row.
                    int rowHeight = rowHeights[i / span] - lp.topMargin - lp.bottomMargin;
                    child.measure(cellSpec(child), MeasureSpec.makeMeasureSpec(Math.max(0, rowHeight), MeasureSpec.EXACTLY));
                }
            }
            for (int rowHeight : rowHeights) {
                height += rowHeight;
            }
            setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
        }

        private int cellSpec(View child) {
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            return MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth - lp.leftMargin - lp.rightMargin), MeasureSpec.EXACTLY);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int top = 0;
            for (int i = 0; i < getChildCount(); i++) {
                if (i > 0 && i % span == 0) {
                    top += rowHeights[i / span - 1];
                }
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                    int left = (i % span) * cellWidth + lp.leftMargin;
                    int y = top + lp.topMargin;
                    child.layout(left, y, left + child.getMeasuredWidth(), y + child.getMeasuredHeight());
                }
            }
        }

        @Override
        public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
            return new MarginLayoutParams(getContext(), attrs);
        }

        @Override
        protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
            return new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
            return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
        }

        @Override
        protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
            return p instanceof MarginLayoutParams;
        }
    }
}
