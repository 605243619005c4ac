/*
 * Binds each UnitDb row to a name label and a selection icon, both taken from the row's public
 * select flag. A selected row gets blue text and the unit_ok image, and any other row gets gray
 * text and unit_no. Both branches set the colour and the image, so recycled rows never keep an
 * earlier row's look.
 */
package com.example.word.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.word.R;
import com.example.word.db.UnitDb;

import java.util.List;

public class UnitAdapter extends BaseItemDraggableAdapter<UnitDb, BaseViewHolder> {

    private ImageView iv_select;
    private TextView tv_name;


    public UnitAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UnitDb item) {
        iv_select = helper.getView(R.id.iv_select);
        tv_name = helper.getView(R.id.tv_name);
        if (item.select) {
            tv_name.setTextColor(Color.parseColor("#0080f0"));
            iv_select.setBackgroundResource(R.mipmap.unit_ok);
        } else {
            iv_select.setBackgroundResource(R.mipmap.unit_no);
            tv_name.setTextColor(Color.parseColor("#999999"));
        }
        tv_name.setText(item.getUnit());
    }
}
