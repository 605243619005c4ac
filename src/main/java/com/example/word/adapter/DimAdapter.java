/*
 * Lists fuzzy-search matches, each showing a word and its translation. The row whose word equals
 * the word the owning SearchFragment reports is highlighted, so the adapter reads that fragment's
 * state each time a row is bound.
 */
package com.example.word.adapter;

import android.app.Fragment;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.word.R;
import com.example.word.db.SearchWordDb;
import com.example.word.fragment.SearchFragment;

import java.util.List;

/*
 *
 *
 * 模糊搜索的适配器
 * */
public class DimAdapter extends BaseItemDraggableAdapter<SearchWordDb, BaseViewHolder> {

    private Fragment fragment;
    private LinearLayout ll;

    public DimAdapter(int layoutResId, List data,Fragment fragment) {
        super(layoutResId, data);
        this.fragment = fragment;
    }


    @Override
    protected void convert(BaseViewHolder helper, SearchWordDb item) {

        helper.setText(R.id.tv_word, item.getWordName());
        helper.setText(R.id.tv_chinese, item.getWordTranslation());

        ll = helper.getView(R.id.ll);

        // The fragment must be a SearchFragment or this cast throws. Both branches set a colour,
        // so a recycled row never keeps an old highlight.
        if (((SearchFragment)fragment).word().equals(item.getWordName())){
            ll.setBackgroundColor(Color.parseColor("#e9f5ff"));
        }else {
            ll.setBackgroundColor(Color.parseColor("#ffffff"));
        }


    }


}
