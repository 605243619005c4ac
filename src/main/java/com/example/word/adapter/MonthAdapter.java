/*
 * Draws one calendar month as day cells from DateBean items. Each cell's colour depends on two
 * public fields that the caller sets and then refreshes: the selected position and the day number
 * to mark.
 */
package com.example.word.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.word.R;
import com.example.word.bean.DateBean;

import java.util.List;

/*
 * 日历的适配器
 * */
public class MonthAdapter extends BaseItemDraggableAdapter<DateBean, BaseViewHolder> {


    private TextView tv_day;
    /**
     * Adapter position of the selected cell. -1 matches no position, so nothing is selected.
     */
    public int select = -1;
    /**
     * Day number drawn in blue when it falls in the current month. -1 matches no day.
     */
    public int day = -1;

    public MonthAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, DateBean item) {

        tv_day = helper.getView(R.id.tv_day);

        tv_day.setText("" + item.getNum());


        // The selected cell takes priority: white text on the new_word background, whatever its
        // month or day.
        if (select == helper.getAdapterPosition()) {
            tv_day.setTextColor(Color.parseColor("#ffffff"));
            tv_day.setBackgroundResource(R.drawable.new_word);
        } else {

            // A present value of 0 marks a day of the shown month: blue if it equals day, dark
            // grey otherwise. Any other value means a padding day from a neighbouring month, drawn
            // light grey.
            if (item.getPresent() == 0) {
                if (day == item.getNum()) {
                    tv_day.setTextColor(Color.parseColor("#0080f0"));
                } else {
                    tv_day.setTextColor(Color.parseColor("#666666"));
                }
            } else {
                tv_day.setTextColor(Color.parseColor("#cccccc"));
            }

            // The background is cleared so a recycled cell that was selected earlier does not keep
            // its highlight.
            tv_day.setBackground(null);
        }

    }


}
