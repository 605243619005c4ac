package androidx.recyclerview.widget;

import android.content.Context;

/*
 * Stand-in for AndroidX RecyclerView's LinearLayoutManager: a vertical list by default, or a
 * horizontal strip after setOrientation(HORIZONTAL).
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (recyclerView != null) {
            recyclerView.rebuild();
        }
    }
}
