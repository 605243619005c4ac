/*
 * Binds each BookGBean.DataBean to a row by showing the name and cover of the book object nested
 * inside it. The cover is loaded through GlideUtil with the activity given to the constructor.
 */
package com.example.word.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.word.R;
import com.example.word.bean.BookGBean;
import com.example.word.util.GlideUtil;

import java.util.List;

/*
 * 书籍的适配器
 */
public class BookGAdapter extends BaseItemDraggableAdapter<BookGBean.DataBean, BaseViewHolder> {
    private Activity activity;
    private ImageView iv_cover;
    private TextView tv_name;


    public BookGAdapter(int layoutResId, List data, Activity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, BookGBean.DataBean item) {
        iv_cover = helper.getView(R.id.iv_cover);
        tv_name = helper.getView(R.id.tv_name);

        // Both the name and the image path are read through getBook(), so every item must carry a
        // book object before it reaches this adapter.
        tv_name.setText(item.getBook().getBkName());

        GlideUtil.normalImage(activity, item.getBook().getBkImg(), iv_cover, 1);

    }

}
