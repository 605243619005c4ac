/*
 * Draws the weekly study-time chart with one bar per StudyTimeDb row: dark blue for the row whose
 * date is today by DateUtil.timeConvertYMD, light blue for the others. The timer is turned into
 * whole minutes, which are shown as the number and also set the bar height. The date label drops
 * its first five characters.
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

public class StudyTimeWeekAdapter extends BaseItemDraggableAdapter<StudyTimeDb, BaseViewHolder> {
    private TextView tv_time,tv_num;
    private View columnView;
    private Activity activity;
    public StudyTimeWeekAdapter(int layoutResId, List<StudyTimeDb> data, Activity activity) {
        super(layoutResId, data);
        this.activity=activity;
    }


    @Override
    protected void convert(BaseViewHolder helper, StudyTimeDb item) {
        tv_time=helper.getView(R.id.tv_time);
        tv_num=helper.getView(R.id.tv_num);
        columnView=helper.getView(R.id.v);


       // 柱状图，当天的柱子用深色背景

        if (DateUtil.timeConvertYMD(System.currentTimeMillis()/1000).equals(item.getDate())){
            columnView.setBackgroundResource(R.drawable.column_dblue);
        }else {
            columnView.setBackgroundResource(R.drawable.column_tblue);

        }
        // substring(5) needs a date string of at least five characters, or it throws.
        tv_time.setText(item.getDate().substring(5));
        // Integer division truncates, so a timer of 119 shows 1 minute and any timer below 60
        // shows 0.
        long minutes = item.getTimer() / 60;
        tv_num.setText(minutes+"");

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) columnView.getLayoutParams();

        // The scale is 600 minutes to 290 dp. A timer of 18000 gives 300 minutes and a 145.0 dp
        // bar, and 600 minutes or more is capped.
        double  heightDp = deciMal(minutes * 290, 600);
        if (heightDp>290){
            heightDp=290;
        }

        layoutParams.height= DensityUtil.dip2px(activity, (float) heightDp);
        columnView.setLayoutParams(layoutParams);
    }
    /**
     * Divides in float and rounds half up to three decimals; minutes is long, so minutes × 290
     * cannot overflow int.
     */
    private double deciMal(long s, int sum) {
        float f = (float) s / sum;
        BigDecimal b = new BigDecimal(f);
        return  b.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
