package androidx.recyclerview.widget;

import android.content.Context;

/*
 * Stand-in for AndroidX RecyclerView's GridLayoutManager: a vertical grid of spanCount
 * equal-width columns.
 */
public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        this.spanCount = Math.max(1, spanCount);
    }
}
