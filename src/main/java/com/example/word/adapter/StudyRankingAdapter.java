/*
 * Fills each row of a ranking list with a rank badge, an avatar, a user name and a word count. For
 * every row but the first, the badge comes from the row's layout position: positions 1 to 3 show
 * the no1 to no3 images and later positions print the position number. Position 0 instead reads
 * the item's own ranking field, so that row can show a rank that differs from its place in the
 * list, including -1 for a rank off the board.
 */
package com.example.word.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.word.R;
import com.example.word.bean.RankingBean;
import com.example.word.util.GlideUtil;

import java.util.List;

public class StudyRankingAdapter extends BaseItemDraggableAdapter<RankingBean, BaseViewHolder> {
    private ImageView iv_num,iv_head;
    private TextView tv_num,tv_name,tv_word_num;
    private Activity activity;
    public StudyRankingAdapter(int layoutResId, List<RankingBean> data,Activity activity) {
        super(layoutResId, data);
        this.activity=activity;
    }


    @Override
    protected void convert(BaseViewHolder helper, RankingBean item) {
        iv_num=helper.getView(R.id.iv_num);
        tv_num=helper.getView(R.id.tv_num);
        iv_head=helper.getView(R.id.iv_head);
        tv_name=helper.getView(R.id.tv_name);
        tv_word_num=helper.getView(R.id.tv_word_num);
        // Each case sets the visibility of both the image and the text view, so a recycled row
        // never keeps the badge or number from its previous binding.
        switch (helper.getLayoutPosition()){
            case 0:
                // The first row's badge follows the ranking stored in the item, because its list
                // position says nothing about its rank.
                switch (item.getRanking()){
                    case 1:
                        iv_num.setVisibility(View.VISIBLE);
                        tv_num.setVisibility(View.INVISIBLE);
                        iv_num.setImageResource(R.mipmap.no1);
                        break;
                    case 2:
                        iv_num.setVisibility(View.VISIBLE);
                        tv_num.setVisibility(View.INVISIBLE);
                        iv_num.setImageResource(R.mipmap.no2);
                        break;
                    case 3:
                        iv_num.setVisibility(View.VISIBLE);
                        tv_num.setVisibility(View.INVISIBLE);
                        iv_num.setImageResource(R.mipmap.no3);
                        break;
                    // A ranking of -1 shows the 榜外 text instead of a number.
                    case -1:
                        iv_num.setVisibility(View.INVISIBLE);
                        tv_num.setVisibility(View.VISIBLE);
                        tv_num.setText("榜外");
                        break;
                    default:
                        iv_num.setVisibility(View.INVISIBLE);
                        tv_num.setVisibility(View.VISIBLE);
                        tv_num.setText(item.getRanking()+"");
                        break;
                }

                break;
            case 1:
                iv_num.setVisibility(View.VISIBLE);
                tv_num.setVisibility(View.INVISIBLE);
                iv_num.setImageResource(R.mipmap.no1);
                break;
            case 2:
                iv_num.setVisibility(View.VISIBLE);
                tv_num.setVisibility(View.INVISIBLE);
                iv_num.setImageResource(R.mipmap.no2);
                break;
            case 3:
                iv_num.setVisibility(View.VISIBLE);
                tv_num.setVisibility(View.INVISIBLE);
                iv_num.setImageResource(R.mipmap.no3);
                break;
                // Positions 4 and beyond print the position itself, so list positions 1, 2, 3 and
                // on must match ranks 1, 2, 3 and on.
                default:
                    iv_num.setVisibility(View.INVISIBLE);
                    tv_num.setVisibility(View.VISIBLE);
                    tv_num.setText(helper.getLayoutPosition()+"");
                    break;

        }

        // Loads the avatar from the item's image source through GlideUtil, with the activity as
        // context.
        GlideUtil.normalImage(activity,item.getImg(),iv_head,0);

        tv_name.setText(item.getUserName());
        // The count is shown with the 词 suffix, so 25 becomes 25词.
        tv_word_num.setText(item.getCount()+"词");
    }
}
