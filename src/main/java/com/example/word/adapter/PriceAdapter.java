/*
 * Lists the purchase options as price per number of days. The selected option is highlighted,
 * based on each item's own select flag, which the caller sets before refreshing. The price is
 * stored in hundredths and shown with two decimals.
 */
package com.example.word.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.word.R;
import com.example.word.bean.PriceBean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

/*
 *
 *
 * 金额的适配器
 * */
public class PriceAdapter extends BaseItemDraggableAdapter<PriceBean.DataBean, BaseViewHolder> {

    private TextView tv_name;
    private ImageView iv_select;
    /**
     * The constructor swaps this pattern for "0.00", so prices always have two decimals.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("##.##");


    public PriceAdapter(int layoutResId, List data) {
        super(layoutResId, data);
        decimalFormat.applyPattern("0.00");


    }

    @Override
    protected void convert(BaseViewHolder helper, PriceBean.DataBean item) {
        iv_select = helper.getView(R.id.iv_select);
        tv_name = helper.getView(R.id.tv_name);

        // Both branches set both the colour and the icon, so recycled rows do not keep an old
        // selection.
        if (item.select) {
            tv_name.setTextColor(Color.parseColor("#0080f0"));
            iv_select.setBackgroundResource(R.mipmap.unit_ok);
        } else {
            iv_select.setBackgroundResource(R.mipmap.unit_no);
            tv_name.setTextColor(Color.parseColor("#999999"));
        }

        // For example, a price of 990 and a day count of 30 become "9.90 元/30 天".
        tv_name.setText(decimalFormat.format(item.getPrice()/100.00) + " 元/" + item.getDayNum() + " 天");

    }

    /**
     * Rounds away from zero to two decimals and drops the fraction when the result is whole. For
     * example, 1.231 gives "1.24" and 2.0 gives "2".
     */
    private String formatDouble(double d) {
        BigDecimal bigDecimal = new BigDecimal(d);
        double x = bigDecimal.setScale(2, RoundingMode.UP).doubleValue();
        if (Math.round(x) - x == 0) {
            return String.valueOf((long) x);
        }
        return String.valueOf(x);
    }
}
