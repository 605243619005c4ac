/*
 * Arranges child views in rows. onMeasure runs the same wrapping rule as onLayout to size the
 * container, and onLayout then places each visible child, starting a new row when the next one
 * would pass the right padding edge. Both use gap() across and down and skip GONE children, so the
 * measured height matches the rows drawn. showTag rebuilds the children from a category list.
 */
package com.example.word.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.word.R;
import com.example.word.bean.ClassifyBean;

import java.util.List;

/**
 * 流式布局: lays its children out left to right and starts a new row when the next child does not
 * fit. showTag fills it with one tag per book category.
 */
public class KingoitFlowLayout extends ViewGroup {

    public KingoitFlowLayout(Context context) {
        this(context, null);
    }

    public KingoitFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Redraws the tags: one per category showing its bkName, the one with select set highlighted.
     * A tap on a tag reports its name, id and position to the listener.
     */
    public void showTag(List<ClassifyBean.DataBean> list, final ItemClickListener listener) {
        // Clearing first makes a repeated call replace the tags instead of adding to them.
        removeAllViews();
        // Computed once per call: 12dp beside and 5dp above and below each tag's text.
        int padH = DensityUtil.dip2px(getContext(), 12);
        int padV = DensityUtil.dip2px(getContext(), 5);
        for (int i = 0; i < list.size(); i++) {
            final ClassifyBean.DataBean bean = list.get(i);
            // Final copies let each click listener report its own bean and index.
            final int position = i;
            TextView tv = new TextView(getContext());
            tv.setText(bean.getBkName());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setPadding(padH, padV, padH, padV);
            if (bean.select) {
                tv.setTextColor(Color.parseColor("#0080f0"));
                tv.setBackgroundResource(R.drawable.solid_blue_4_cb);
            } else {
                tv.setTextColor(Color.parseColor("#333333"));
                tv.setBackgroundResource(R.drawable.hollow_gray_4_cb);
            }
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener is allowed; taps then do nothing.
                    if (listener != null) {
                        listener.onClick(bean.getBkName(), bean.getBkId(), position);
                    }
                }
            });
            addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Without a width limit everything goes on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int gap = gap();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Checking lineWidth > 0 puts a tag wider than the row on a row of its own rather than
            // wrapping before an empty row. With maxWidth 300, gap 10 and widths 120, 120, 80: the
            // row grows to 120, then 250, then 340 > 300 starts a second row; usedWidth ends at
            // 250.
            if (lineWidth > 0 && lineWidth + gap + w > maxWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                usedHeight += lineHeight + gap;
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += (lineWidth > 0 ? gap : 0) + w;
                lineHeight = Math.max(lineHeight, h);
            }
        }
        // The last row never reaches the wrap branch, so its width and height are added here.
        usedWidth = Math.max(usedWidth, lineWidth);
        usedHeight += lineHeight;

        // resolveSize keeps the wanted size up to the limit under AT_MOST and takes the given size
        // under EXACTLY.
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed in this view's own coordinates, hence the width r - l.
        int maxRight = r - l - getPaddingRight();
        int gap = gap();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // x already holds the gap after the previous tag, so this equals the lineWidth + gap +
            // w > maxWidth test of onMeasure, and a row's first tag is never moved down.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + gap;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + gap;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    /**
     * Space between tags, both across and down.
     */
    private int gap() {
        return DensityUtil.dip2px(getContext(), 10);
    }

    public interface ItemClickListener {
        /**
         * name and id are the category's bkName and bkId; position is its index in the list given
         * to showTag.
         */
        void onClick(String name, String id, int position);
    }
}
