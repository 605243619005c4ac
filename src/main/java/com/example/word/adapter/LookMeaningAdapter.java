/*
 * Shows the results of a meaning test, one TestDb per row. Each row holds the question number, the
 * title, the user's reply, a right or wrong label and the correct answer. Each row's play button
 * is registered for clicks.
 */
package com.example.word.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.word.R;
import com.example.word.db.TestDb;

import java.util.List;

/*
 *
 * 看释义的测试界面
 * */
public class LookMeaningAdapter extends BaseItemDraggableAdapter<TestDb, BaseViewHolder> {


    public LookMeaningAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, TestDb item) {

        helper.setText(R.id.tv_number, "" + (helper.getAdapterPosition() + 1));

        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_reply, item.getReply());

        // A result of 0 is the only value shown as wrong, in red. Every other value is shown as
        // right, in blue.
        if (item.getResult() == 0) {
            helper.setText(R.id.tv_result, "错误").setTextColor(R.id.tv_result, Color.parseColor("#fb5759"));
        } else {
            helper.setText(R.id.tv_result, "正确").setTextColor(R.id.tv_result, Color.parseColor("#0080f0"));
        }

        helper.setText(R.id.tv_answer, item.getAnswer());

        // The icon is reset to play_no on every bind, so a recycled row does not keep a playing
        // icon.
        helper.addOnClickListener(R.id.iv_play).setImageResource(R.id.iv_play, R.mipmap.play_no);


    }


}
