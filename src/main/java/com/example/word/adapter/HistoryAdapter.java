/*
 * Fills each row of the test-score history with its date, title, book name, word count and score.
 * It also numbers the rows and registers the detail and delete buttons so the host's child-click
 * listener receives them.
 */
package com.example.word.adapter;

import android.annotation.SuppressLint;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.word.R;
import com.example.word.db.HistoryTestDb;

import java.util.List;

/*
 * 历史成绩记录的适配器
 * */
public class HistoryAdapter extends BaseItemDraggableAdapter<HistoryTestDb, BaseViewHolder> {


    public HistoryAdapter(int layoutResId, List data) {
        super(layoutResId, data);

    }


    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, HistoryTestDb item) {

        // The adapter position is zero-based, so the first row shows 1.
        helper.setText(R.id.tv_num, "" + (helper.getAdapterPosition() + 1));
        helper.setText(R.id.tv_date, item.getDate());
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_book_name, item.getBookName());
        helper.setText(R.id.tv_word_num, item.getWordNum() + "");
        helper.setText(R.id.tv_score, item.getScore() + "");

        // Only these two child views report clicks; the listener tells them apart by view id.
        helper.addOnClickListener(R.id.tv_detail);
        helper.addOnClickListener(R.id.tv_delete);

    }


}
