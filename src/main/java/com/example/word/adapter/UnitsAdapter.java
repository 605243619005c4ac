/*
 * Binds each UnitDb row like UnitAdapter, with a name label and a selection icon driven by the
 * select flag. The label also appends the unit's count in brackets after the name.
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

public class UnitsAdapter extends BaseItemDraggableAdapter<UnitDb, BaseViewHolder> {

    private ImageView iv_select;
    private TextView tv_name;


    public UnitsAdapter(int layoutResId, List data) {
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
            tv_name.setTextColor(Color.parseColor("#999999"));
            iv_select.setBackgroundResource(R.mipmap.unit_no);
        }
        // For unit "Unit 1" with getNum() 12, the label reads "Unit 1    (12个)", with four spaces
        // before the bracket.
        tv_name.setText(item.getUnit() + "    (" + item.getNum() + "个)");
    }
}
