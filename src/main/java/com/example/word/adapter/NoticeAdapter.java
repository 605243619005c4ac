/*
 * Lists announcements, showing each record's content name and the date part of its creation time.
 * The activity is kept but not used while binding.
 */
package com.example.word.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.word.R;
import com.example.word.bean.NoticeBean;

import java.util.List;

/*
 *
 * 公告的适配器
 * */
public class NoticeAdapter extends BaseItemDraggableAdapter<NoticeBean.DataBean.RecordsBean, BaseViewHolder> {
    private Activity activity;
    private TextView tv_title;
    private TextView tv_date;


    public NoticeAdapter(int layoutResId, List data, Activity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeBean.DataBean.RecordsBean item) {
        tv_title = helper.getView(R.id.tv_title);
        tv_date = helper.getView(R.id.tv_date);

        tv_title.setText(item.getContentName());
        // Keeps only the first ten characters of the creation time. The string must be at least
        // that long, or substring throws.
        tv_date.setText(item.getCreateTime().substring(0,10));

    }

}
