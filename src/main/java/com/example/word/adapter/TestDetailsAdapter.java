/*
 * Lists a test's answered questions, each row showing its 1-based number, the title, the reply, a
 * 正确 or 错误 verdict and the answer. In the reply and answer texts, every occurrence of the labels
 * 拼写： and 翻译： gets a colorBlack foreground span. The rest of the text keeps the view's own colour.
 */
package com.example.word.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.word.R;
import com.example.word.db.TestDb;

import java.util.ArrayList;
import java.util.List;

public class TestDetailsAdapter extends BaseItemDraggableAdapter<TestDb, BaseViewHolder> {
    /**
     * Labels to highlight; they are filled once in the constructor and passed to changeText on
     * each bind.
     */
    private List<String > list=new ArrayList<>();
    private Context context;
    public TestDetailsAdapter(int layoutResId, List<TestDb> data, Context context) {
        super(layoutResId, data);
        this.context=context;
        list.add("拼写：");
        list.add("翻译：");
    }


    @Override
    protected void convert(BaseViewHolder helper, TestDb item) {
        // Adapter position plus one, so the first row reads 1.
        helper.setText(R.id.tv_number,((helper.getAdapterPosition()+1)+""));
        helper.setText(R.id.tv_title,item.getTitle());
        helper.setText(R.id.tv_reply,changeText(item.getReply(),list));

        // A result of 0 marks the row wrong in red; any other value counts as right and shows in
        // blue.
        if (item.getResult()==0){
            helper.setText(R.id.tv_result,"错误").setTextColor(R.id.tv_result,Color.parseColor("#fb5759"));
        }else {
            helper.setText(R.id.tv_result,"正确").setTextColor(R.id.tv_result,Color.parseColor("#0080f0"));
        }

        helper.setText(R.id.tv_answer,changeText(item.getAnswer(),list));

    }

    /**
     * Returns an empty string for null or empty text. Otherwise it scans every index for each
     * label and spans each match, so a reply holding both labels gets two coloured runs.
     */
    private CharSequence changeText(String text, List<String> list) {
        if (TextUtils.isEmpty(text)){
            return "";
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);



            for (String s : list) {
                for (int i = 0; i < text.length(); i++) {
                    // The match is case-sensitive, and regionMatches returns false when the label
                    // would run past the end of the text, so the span end never goes past the text
                    // length.
                    if (text.regionMatches(false, i, s, 0, s.length())) {  //查询相同部分
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorBlack)), i, s.length() + i, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }

        }
        return spannableStringBuilder;

    }


}
