/*
 * Draws one bar of a monthly bar chart for each WordNumBean. The label shows the item's date
 * string, the number shows its count, and the bar height scales that count against a cap of 3000.
 * The bar whose date equals the current month, as DateUtil.timeConvertM formats the current time
 * in seconds, uses the dark drawable; all others use the light one.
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

public class StudyNumMonthAdapter extends BaseItemDraggableAdapter<WordNumBean, BaseViewHolder> {
    private TextView tv_time,tv_num;
    private View columnView;
    private Activity activity;
    public StudyNumMonthAdapter(int layoutResId, List<WordNumBean> data,Activity activity) {
        super(layoutResId, data);
        this.activity=activity;
    }


    @Override
    protected void convert(BaseViewHolder helper, WordNumBean item) {
        tv_time=helper.getView(R.id.tv_time);
        tv_num=helper.getView(R.id.tv_num);
        columnView=helper.getView(R.id.v);


       // 柱状图，当前月份的柱子用深色背景
        if (DateUtil.timeConvertM(System.currentTimeMillis()/1000).equals(item.getDate())){
            columnView.setBackgroundResource(R.drawable.column_dred);
        }else {
            columnView.setBackgroundResource(R.drawable.column_tred);

        }

        tv_time.setText(item.getDate());
        tv_num.setText(item.getNum()+"");

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) columnView.getLayoutParams();

        // Height is num × 290 / 3000 dp, rounded to three decimals, so 1500 gives 145.0 dp and 100
        // gives 9.667 dp; counts of 3000 or more are capped at 290 dp.
        double  heightDp = deciMal(item.getNum() * 290, 3000);
        if (heightDp>290){
            heightDp=290;
        }

        // The dp value is converted to pixels for the activity's display and written into the
        // bar's existing params, which must be RelativeLayout params or the cast above throws.
        layoutParams.height= DensityUtil.dip2px(activity, (float) heightDp);
        columnView.setLayoutParams(layoutParams);
    }
    /**
     * Divides in float, then rounds half up to three decimal places through BigDecimal, so the
     * result carries float precision.
     */
    private double deciMal(long s, int sum) {
        float f = (float) s / sum;
        BigDecimal b = new BigDecimal(f);
        return  b.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


}
