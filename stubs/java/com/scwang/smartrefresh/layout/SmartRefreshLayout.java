// Stand-in for SmartRefreshLayout: a layout around one content view. Pulling the content down at
// its top calls the OnRefreshListener, pulling it up at its end (or, with auto load-more, scrolling
// to its end) calls the OnLoadMoreListener. There is no header or footer art: the content follows
// the finger and stays shifted until finishRefresh / finishLoadMore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean enableLoadMoreWhenContentNotFull = true;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loading;
    /** A pull must pass this many pixels to count. */
    private final float threshold;
    /** Where the finger was when the content last reached its top / its end. */
    private float topStart, bottomStart;
    /** Whether the content was at its end at the last scroll, so auto load-more fires once on arrival. */
    private boolean atEnd;

    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View content = getContent();
            if (content == null) {
                return;
            }
            boolean end = !content.canScrollVertically(1);
            // Arriving at the end of content that scrolls (so fills the layout) loads the next page.
            if (end && !atEnd && enableAutoLoadMore && content.canScrollVertically(-1)) {
                startLoadMore();
            }
            atEnd = end;
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = 60 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Only the first child is measured, laid out and tracked here, and any other children get no
     * layout at all; SmartRefreshLayout instead takes up to three children as header, content and
     * footer.
     */
    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getContent();
        int width = getPaddingLeft() + getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width += content.getMeasuredWidth();
            height += content.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getContent();
        if (content != null) {
            content.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + content.getMeasuredWidth(), getPaddingTop() + content.getMeasuredHeight());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }

    /** Watches vertical drags on the way to the content, without taking them from it. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content != null && !refreshing && !loading) {
            float y = ev.getY();
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    topStart = y;
                    bottomStart = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    content.setTranslationY(track(content, y) / 2);
                    break;
                case MotionEvent.ACTION_UP:
                    float pull = track(content, y);
                    if (pull >= threshold) {
                        startRefresh();
                    } else if (-pull >= threshold) {
                        startLoadMore();
                    } else {
                        settle();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    settle();
                    break;
            }
        }
        boolean handled = super.dispatchTouchEvent(ev);
        // Keep receiving the gesture even when the content does not take it.
        return handled || enableRefresh || enableLoadMore;
    }

    /** Distance pulled: positive down past the top, negative up past the end, else 0. */
    private float track(View content, float y) {
        if (content.canScrollVertically(-1)) {
            topStart = y;
        }
        if (content.canScrollVertically(1)) {
            bottomStart = y;
        }
        if (enableRefresh && y > topStart) {
            return y - topStart;
        }
        if (canLoadMore(content) && y < bottomStart) {
            return y - bottomStart;
        }
        return 0;
    }

    private boolean canLoadMore(View content) {
        boolean full = content.canScrollVertically(-1) || content.canScrollVertically(1);
        return enableLoadMore && (full || enableLoadMoreWhenContentNotFull);
    }

    private void startRefresh() {
        if (refreshing || loading || !enableRefresh) {
            settle();
            return;
        }
        refreshing = true;
        hold(threshold / 2);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        View content = getContent();
        if (refreshing || loading || content == null || !canLoadMore(content)) {
            settle();
            return;
        }
        loading = true;
        hold(-threshold / 2);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    private void hold(float offset) {
        View content = getContent();
        if (content != null) {
            content.animate().translationY(offset).setDuration(150);
        }
    }

    private void settle() {
        hold(0);
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        enableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshing) {
                    refreshing = false;
                    settle();
                }
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loading) {
                    loading = false;
                    settle();
                }
            }
        }, Math.max(0, delayed));
        return this;
    }
}
