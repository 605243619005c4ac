/*
 * Draws one bar per month of a study-time chart built from StudyTimeDb rows. The label is the
 * row's date and the number is its raw timer value. The current month, matched with
 * DateUtil.timeConvertM, gets the dark blue drawable and every other month the light one.
 */
package com.example.word.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.word.R;
import com.example.word.db.StudyTimeDb;
import com.example.word.util.DateUtil;
import com.example.word.util.DensityUtil;

import java.math.BigDecimal;
import java.util.List;

public class StudyTimeMonthAdapter extends BaseItemDraggableAdapter<StudyTimeDb, BaseViewHolder> {
    private TextView tv_time,tv_num;
    private View columnView;
    private Activity activity;

    public StudyTimeMonthAdapter(int layoutResId, List<StudyTimeDb> data, Activity activity) {
        super(layoutResId, data);
        this.activity=activity;
    }


    @Override
    protected void convert(BaseViewHolder helper, StudyTimeDb item) {
        tv_time=helper.getView(R.id.tv_time);
        tv_num=helper.getView(R.id.tv_num);
        columnView=helper.getView(R.id.v);


       // 柱状图，当前月份的柱子用深色背景
        if (DateUtil.timeConvertM(System.currentTimeMillis()/1000).equals(item.getDate())){
            columnView.setBackgroundResource(R.drawable.column_dblue);
        }else {
            columnView.setBackgroundResource(R.drawable.column_tblue);

        }

        tv_time.setText(item.getDate());
        // The raw timer value is printed as it is, without the minutes conversion that the weekly
        // chart applies.
        tv_num.setText(item.getTimer()+"");

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) columnView.getLayoutParams();

        // The 290L literal makes the product long, so large timers do not overflow int. Height is
        // timer × 290 / 18000 dp: 9000 gives 145.0 dp, and 18000 or more is capped at 290 dp.
        double  heightDp = deciMal(item.getTimer() * 290L, 18000);
        if (heightDp>290){
            heightDp=290;
        }


        layoutParams.height= DensityUtil.dip2px(activity, (float) heightDp);
        columnView.setLayoutParams(layoutParams);
    }
    /**
     * Divides in float and rounds half up to three decimals through BigDecimal.
     */
    private double deciMal(long s, int sum) {
        float f = (float) s / sum;
        BigDecimal b = new BigDecimal(f);
        return  b.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
