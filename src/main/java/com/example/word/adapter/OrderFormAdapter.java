/*
 * Shows one payment record per row: its state as text, its times, the amount converted from
 * hundredths to two decimals, its order and payment numbers, the book type, the days purchased and
 * the detail.
 */
package com.example.word.adapter;

import android.annotation.SuppressLint;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.word.R;
import com.example.word.db.PriceRecordDb;

import java.text.DecimalFormat;
import java.util.List;

/*
 *
 *
 * 支付记录的适配器
 * */
public class OrderFormAdapter extends BaseItemDraggableAdapter<PriceRecordDb, BaseViewHolder> {

    private TextView tv_order_state, tv_order_date, tv_order_price, tv_order_num, tv_order_type, tv_order_day, tv_order_wx, tv_order_detail;
    /**
     * The pattern given here is replaced by "0.00" in the constructor, so amounts always show
     * exactly two decimal places.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("##.##");

    public OrderFormAdapter(int layoutResId, List data) {
        super(layoutResId, data);
        decimalFormat.applyPattern("0.00");
    }


    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, PriceRecordDb item) {

        tv_order_state = helper.getView(R.id.tv_order_state);
        tv_order_date = helper.getView(R.id.tv_order_date);
        tv_order_price = helper.getView(R.id.tv_order_price);
        tv_order_num = helper.getView(R.id.tv_order_num);
        tv_order_type = helper.getView(R.id.tv_order_type);
        tv_order_day = helper.getView(R.id.tv_order_day);
        tv_order_wx = helper.getView(R.id.tv_order_wx);
        tv_order_detail = helper.getView(R.id.tv_order_detail);


        // 0 shows unpaid, 1 successful and 2 expired. Any other value leaves the text a recycled
        // row already had.
        switch (item.getOrderState()){
            case 0:
                tv_order_state.setText("未支付");
                break;
            case 1:
                tv_order_state.setText("交易成功");
                break;
            case 2:
                tv_order_state.setText("交易过期");
                break;
        }

        tv_order_date.setText(item.getPayTime());

        // The stored amount is in hundredths. For example, 1990 becomes 19.9 and then "19.90", and
        // 5 becomes "0.05".
        tv_order_price.setText(""+decimalFormat.format(item.getPriceCount()/100.00));
        tv_order_num.setText(item.getOrderNum());
        tv_order_type.setText(item.getBookType());
        // The number of days is followed by the day character, e.g. 30 becomes "30天".
        tv_order_day.setText(item.getUseDay()+"天");
        tv_order_wx.setText(item.getWxPayNum());
        tv_order_detail.setText(item.getOrderDetail());


    }


}
