/*
 * Shows one book per row from a list of BookBean: the name goes into a text view and the cover
 * image is loaded through GlideUtil, using the activity given to the constructor as the loading
 * context.
 */
package com.example.word.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.word.R;
import com.example.word.bean.BookBean;
import com.example.word.util.GlideUtil;

import java.util.List;

/*
 * 书籍的适配器
 */
public class BookAdapter extends BaseItemDraggableAdapter<BookBean, BaseViewHolder> {
    private Activity activity;
    private ImageView iv_cover;
    private TextView tv_name;


    public BookAdapter(int layoutResId, List data, Activity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, BookBean item) {
        // These fields are overwritten on every bind, so they only ever hold the views of the row
        // bound most recently.
        iv_cover = helper.getView(R.id.iv_cover);
        tv_name = helper.getView(R.id.tv_name);

        tv_name.setText(item.getBkName());



        GlideUtil.normalImage(activity, item.getBkImg(), iv_cover, 1);

    }

}
