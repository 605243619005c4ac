/*
 * Shows the results of a mixed test in which each TestDb's type decides what the question shows.
 * Types 0 and 2 show the title as text, and type 1 shows an image in its place. Type 2 also swaps
 * which field appears on the word line. The reply, the right or wrong label and the answer are
 * filled in the same way for every type, and the play button is registered for clicks.
 */
package com.example.word.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.word.R;
import com.example.word.db.TestDb;

import java.util.List;

/*
 *
 * 中英混合的测试界面
 * */
public class MixtureTopicAdapter extends BaseItemDraggableAdapter<TestDb, BaseViewHolder> {


    private TextView tv_title;
    private ImageView iv_title;
    private TextView tv_word;

    public MixtureTopicAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, TestDb item) {

        helper.setText(R.id.tv_number, "" + (helper.getAdapterPosition() + 1));

        tv_title = helper.getView(R.id.tv_title);
        iv_title = helper.getView(R.id.iv_title);
        tv_word = helper.getView(R.id.tv_word);

        // Type 1 hides the text title and shows the image. Types 0 and 2 do the opposite. For any
        // other value neither view is touched, so a recycled row keeps whatever visibility it had
        // before.
        switch (item.getType()){
            case 0:
                tv_title.setText(item.getTitle());
                tv_title.setVisibility(View.VISIBLE);
                iv_title.setVisibility(View.GONE);
                break;
            case 1:
                tv_title.setVisibility(View.GONE);
                iv_title.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_title.setText(item.getTitle());
                tv_title.setVisibility(View.VISIBLE);
                iv_title.setVisibility(View.GONE);
                break;
        }


        helper.setText(R.id.tv_reply, item.getReply());

        // Only a result of 0 counts as wrong (red). Any other value shows as right (blue).
        if (item.getResult() == 0) {
            helper.setText(R.id.tv_result, "错误").setTextColor(R.id.tv_result, Color.parseColor("#fb5759"));
        } else {
            helper.setText(R.id.tv_result, "正确").setTextColor(R.id.tv_result, Color.parseColor("#0080f0"));
        }

        helper.setText(R.id.tv_answer, item.getAnswer());

        // For type 2 the word line shows the answer. For every other type it shows the title. For
        // example, a type 0 item with title "apple" shows "apple" here.
        if (item.getType() !=2){
            tv_word.setText(item.getTitle());
        }else {
            tv_word.setText(item.getAnswer());
        }

        // The play icon is reset to play_no on every bind, so recycled rows start out idle.
        helper.addOnClickListener(R.id.iv_play).setImageResource(R.id.iv_play, R.mipmap.play_no);


    }


}
