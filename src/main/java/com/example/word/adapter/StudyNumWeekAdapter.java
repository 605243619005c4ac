/*
 * Draws one bar per day for a weekly chart of word counts. The bar whose date matches today, as
 * DateUtil.timeConvertYMD formats it, is dark and the rest are light. The full 290 dp height is
 * reached at 100 words rather than the monthly chart's 3000, and the date label drops its first
 * five characters.
 */
package com.example.word.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.word.R;
import com.example.word.bean.WordNumBean;
import com.example.word.util.DateUtil;
import com.example.word.util.DensityUtil;

import java.math.BigDecimal;
import java.util.List;

public class StudyNumWeekAdapter extends BaseItemDraggableAdapter<WordNumBean, BaseViewHolder> {
    private TextView tv_time,tv_num;
    private View columnView;
    private Activity activity;

    public StudyNumWeekAdapter(int layoutResId, List<WordNumBean> data, Activity activity) {
        super(layoutResId, data);
        this.activity=activity;
    }


    @Override
    protected void convert(BaseViewHolder helper, WordNumBean item) {
        tv_time=helper.getView(R.id.tv_time);
        tv_num=helper.getView(R.id.tv_num);
        columnView=helper.getView(R.id.v);


       // 柱状图，当天的柱子用深色背景

        if (DateUtil.timeConvertYMD(System.currentTimeMillis()/1000).equals(item.getDate())){
            columnView.setBackgroundResource(R.drawable.column_dred);
        }else {
            columnView.setBackgroundResource(R.drawable.column_tred);

        }
        // substring(5) throws StringIndexOutOfBoundsException if the date has fewer than five
        // characters.
        tv_time.setText(item.getDate().substring(5));
        tv_num.setText(item.getNum()+"");

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) columnView.getLayoutParams();

        // Height is num × 290 / 100 dp: 50 words gives 145.0 dp, 7 gives 20.3 dp, and 100 or more
        // is capped at 290 dp.
        double  heightDp = deciMal(item.getNum() * 290, 100);
        if (heightDp>290){
            heightDp=290;
        }

        layoutParams.height= DensityUtil.dip2px(activity, (float) heightDp);
        columnView.setLayoutParams(layoutParams);
    }
    /**
     * Uses the same float division and three-decimal half-up rounding as the other chart adapters.
     */
    private double deciMal(long s, int sum) {
        float f = (float) s / sum;
        BigDecimal b = new BigDecimal(f);
        return  b.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
