/*
 * Shows the new-word notebook as a timeline that mixes two kinds of rows: time headers (TimeBean)
 * and word entries (NewWordBean). The view type chooses both the layout and the cast, so each
 * entity's item type must match its class. The public select flag switches the whole list into
 * selection mode, while each word's own select field picks its check icon. The pronunciation
 * blocks and the select icon are registered for clicks.
 */
package com.example.word.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.word.R;
import com.example.word.bean.NewWordBean;
import com.example.word.bean.TimeBean;

import java.util.List;

/*
 * 生词本的适配器
 * */
public class NotebookAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private LinearLayout ll_uk, ll_us, ll_common;
    private TextView tv_line;
    private View v_dot;
    private TextView tv_time;
    /**
     * When true, every word row shows its select icon. The caller must refresh the list after
     * changing this.
     */
    public boolean select = false;

    private ImageView iv_select;
    private TextView tv_word;
    private TextView tv_paraphrase;
    private TextView tv_uk, tv_us, tv_common;


    public NotebookAdapter(List<MultiItemEntity> data) {
        super(data);
        // Item type 0 uses item_time and must be a TimeBean. Type 1 uses item_notebook and must be
        // a NewWordBean, or the casts in convert throw.
        addItemType(0, R.layout.item_time);
        addItemType(1, R.layout.item_notebook);

    }


    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity multiItemEntity) {
        switch (helper.getItemViewType()) {
            case 0:
                TimeBean timeBean = (TimeBean) multiItemEntity;

                tv_line = helper.getView(R.id.tv_line);
                v_dot = helper.getView(R.id.v_dot);
                tv_time = helper.getView(R.id.tv_time);

                // The first row hides its connecting line so the timeline does not run above the
                // top entry. Later headers show it.
                if (helper.getLayoutPosition() == 0) {
                    tv_line.setVisibility(View.INVISIBLE);
                } else {
                    tv_line.setVisibility(View.VISIBLE);
                }

                tv_time.setText(timeBean.getTime());


                break;
            case 1:
                NewWordBean newWordBean = (NewWordBean) multiItemEntity;
                // addOnClickListener returns the holder, so the view can be fetched in the same
                // chain after its click is registered.
                iv_select = helper.addOnClickListener(R.id.iv_select).getView(R.id.iv_select);
                tv_word = helper.getView(R.id.tv_word);
                tv_paraphrase = helper.getView(R.id.tv_paraphrase);
                ll_uk = helper.addOnClickListener(R.id.ll_uk).getView(R.id.ll_uk);
                ll_us = helper.addOnClickListener(R.id.ll_us).getView(R.id.ll_us);
                ll_common = helper.addOnClickListener(R.id.ll_common).getView(R.id.ll_common);
                tv_uk = helper.getView(R.id.tv_uk);
                tv_us = helper.getView(R.id.tv_us);
                tv_common = helper.getView(R.id.tv_common);

                tv_word.setText(newWordBean.getVcVocabulary());

                // Every semicolon gets a line break after it, so each meaning appears on its own
                // line. For example, "a;b" becomes "a;" and "b" on two lines.
                tv_paraphrase.setText(newWordBean.getWordChinese().replace(";", ";\n"));


                // A non-empty common pronunciation replaces the separate UK and US blocks.
                // Otherwise both of those are shown, even when they are empty.
                if (newWordBean.getCommon()!=null&&!TextUtils.isEmpty(newWordBean.getCommon())) {
                    ll_common.setVisibility(View.VISIBLE);
                    ll_uk.setVisibility(View.GONE);
                    ll_us.setVisibility(View.GONE);
                    tv_common.setText("通用: " + newWordBean.getCommon());
                }else {

                    ll_common.setVisibility(View.GONE);
                    ll_uk.setVisibility(View.VISIBLE);
                    ll_us.setVisibility(View.VISIBLE);
                    tv_uk.setText("英式: "+ newWordBean.getUk());
                    tv_us.setText("美式: "+ newWordBean.getUs());

                }


                // The list-wide flag controls whether the icon is visible at all.
                if (select) {

                    iv_select.setVisibility(View.VISIBLE);

                } else {

                    iv_select.setVisibility(View.GONE);
                }

                // The per-word flag picks the icon on every bind, even while it is hidden, so it
                // is already right when selection mode turns on.
                if (newWordBean.select) {
                    iv_select.setBackgroundResource(R.mipmap.select_ok);
                } else {
                    iv_select.setBackgroundResource(R.mipmap.select_no);
                }
                break;
            // Any other view type is left unbound.
            default:
                break;
        }
    }
}
