/*
 * Binds each spelling row of a RecyclerView to two letter views, one showing the right letter and
 * one the wrong letter, with the item's randoms value deciding which one sits on top. Both views
 * are registered as child-click targets, so taps go to whatever item-child click listener is set
 * on the adapter. Styling depends on the item's select value (1 for the top view, -1 for the
 * bottom, anything else for neither) and on the result flag read from the SpellFragment passed in.
 * When result is set, a selected right letter shows in blue and a selected wrong letter in red,
 * with the right letter filled gray. When it is clear, only the selected view is highlighted in
 * blue.
 */
package com.example.word.adapter;

import android.app.Fragment;
import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.word.R;
import com.example.word.bean.SpellBean;
import com.example.word.fragment.SpellFragment;

import java.util.List;

public class SpellAdapter extends BaseItemDraggableAdapter<SpellBean, BaseViewHolder> {
    /**
     * Reassigned at the start of every convert call, so they point only at the row being bound and
     * must not be read outside it.
     */
    private TextView tv_top,tv_down;

    /**
     * Must be a SpellFragment, because convert casts it on every bind to read the result flag; any
     * other Fragment throws ClassCastException.
     */
    private Fragment fragment;
    public SpellAdapter(int layoutResId, List<SpellBean> data,Fragment fragment) {
        super(layoutResId, data);
        this.fragment=fragment;

    }


    /**
     * Every branch below sets the background and text colour of both views, because the holder's
     * views are recycled and would otherwise keep the styling of a previously bound row.
     */
    @Override
    protected void convert(BaseViewHolder helper, SpellBean item) {
        tv_top = helper.getView(R.id.tv_top);
        tv_down=helper.getView(R.id.tv_down);
        // Because the child views are registered, a tap is reported with the view id, so the
        // listener can tell the top letter from the bottom one.
        helper.addOnClickListener(R.id.tv_top);
        helper.addOnClickListener(R.id.tv_down);

        // randoms 0 puts the right letter on top and any other value swaps them, so the result
        // branches check randoms to know whether the selected view holds the right letter.
        if (item.getRandoms()==0){
            tv_top.setText(item.getRightLetter());
            tv_down.setText(item.getErrorLetter());
        }else {
            tv_top.setText(item.getErrorLetter());
            tv_down.setText(item.getRightLetter());
        }

        // In result mode colour shows correctness: #0172ff blue for a selected right letter,
        // #fb5454 red for a selected wrong one, and #646776 gray text on the other view.
        if (((SpellFragment)fragment).result) {
            if (item.getSelect()==1){
                // select 1 with randoms 0 means the top view, which holds the right letter, was
                // selected.
                if (item.getRandoms()==0){
                    // A letter shown as a single space gets the coloured outline; any other letter
                    // keeps the gray outline and is marked only by its text colour.
                    if (tv_top.getText().toString().equals(" ")){
                        tv_top.setBackgroundResource(R.drawable.hollow_blue_cb);
                        tv_down.setBackgroundResource(R.drawable.hollow_grays_cb);
                        tv_top.setTextColor(Color.parseColor("#0172ff"));
                        tv_down.setTextColor(Color.parseColor("#646776"));
                    }else {
                        tv_top.setBackgroundResource(R.drawable.hollow_grays_cb);
                        tv_down.setBackgroundResource(R.drawable.hollow_grays_cb);
                        tv_top.setTextColor(Color.parseColor("#0172ff"));
                        tv_down.setTextColor(Color.parseColor("#646776"));
                    }
                }else {
                    // Here the top view holds the wrong letter, so it is drawn red and the bottom
                    // view, which holds the right letter, gets the solid gray fill.
                    if (tv_top.getText().toString().equals(" ")){
                        tv_top.setBackgroundResource(R.drawable.hollow_red);
                        tv_down.setBackgroundResource(R.drawable.solid_gray);
                        tv_top.setTextColor(Color.parseColor("#fb5454"));
                        tv_down.setTextColor(Color.parseColor("#646776"));
                    }else {
                        tv_top.setBackgroundResource(R.drawable.hollow_grays_cb);
                        tv_down.setBackgroundResource(R.drawable.solid_gray);
                        tv_top.setTextColor(Color.parseColor("#fb5454"));
                        tv_down.setTextColor(Color.parseColor("#646776"));
                    }
                }
            }else if (item.getSelect()==-1){
                // This mirrors the select 1 case for the bottom view: randoms 1 puts the right
                // letter at the bottom, so selecting it shows blue.
                if (item.getRandoms()==1){
                    if (tv_down.getText().toString().equals(" ")){
                        tv_down.setBackgroundResource(R.drawable.hollow_blue_cb);
                        tv_top.setBackgroundResource(R.drawable.hollow_grays_cb);
                        tv_down.setTextColor(Color.parseColor("#0172ff"));
                        tv_top.setTextColor(Color.parseColor("#646776"));
                    }else {
                        tv_down.setBackgroundResource(R.drawable.hollow_grays_cb);
                        tv_top.setBackgroundResource(R.drawable.hollow_grays_cb);
                        tv_down.setTextColor(Color.parseColor("#0172ff"));
                        tv_top.setTextColor(Color.parseColor("#646776"));
                    }
                }else {
                    // A bottom selection with randoms 0 means the wrong letter was picked, so the
                    // top view, which holds the right letter, gets the solid gray fill.
                    if (tv_down.getText().toString().equals(" ")){
                        tv_down.setBackgroundResource(R.drawable.hollow_red);
                        tv_top.setBackgroundResource(R.drawable.solid_gray);
                        tv_down.setTextColor(Color.parseColor("#fb5454"));
                        tv_top.setTextColor(Color.parseColor("#646776"));
                    }else {
                        tv_down.setBackgroundResource(R.drawable.hollow_grays_cb);
                        tv_top.setBackgroundResource(R.drawable.solid_gray);
                        tv_down.setTextColor(Color.parseColor("#fb5454"));
                        tv_top.setTextColor(Color.parseColor("#646776"));
                    }
                }
            }else {
                // Only the right letter's view gets a solid gray fill; the other view and both
                // text colours are reset, as the view may have shown another row.
                tv_top.setTextColor(Color.parseColor("#646776"));
                tv_down.setTextColor(Color.parseColor("#646776"));
                if (item.getRandoms()==0){
                    tv_top.setBackgroundResource(R.drawable.solid_gray);
                    tv_down.setBackgroundResource(R.drawable.hollow_grays_cb);
                }else {
                    tv_down.setBackgroundResource(R.drawable.solid_gray);
                    tv_top.setBackgroundResource(R.drawable.hollow_grays_cb);
                }

            }
        }else {
            // Outside result mode correctness is not shown: the selected view is highlighted blue
            // whatever letter it holds, and randoms is not checked.
            if (item.getSelect()==1){
                if (tv_top.getText().toString().equals(" ")){
                    tv_top.setBackgroundResource(R.drawable.hollow_blue_cb);
                    tv_down.setBackgroundResource(R.drawable.hollow_grays_cb);
                    tv_top.setTextColor(Color.parseColor("#0172ff"));
                    tv_down.setTextColor(Color.parseColor("#646776"));
                }else {
                    tv_top.setBackgroundResource(R.drawable.hollow_grays_cb);
                    tv_down.setBackgroundResource(R.drawable.hollow_grays_cb);
                    tv_top.setTextColor(Color.parseColor("#0172ff"));
                    tv_down.setTextColor(Color.parseColor("#646776"));
                }
            }else if (item.getSelect()==-1){
                if (tv_down.getText().toString().equals(" ")){
                    tv_down.setBackgroundResource(R.drawable.hollow_blue_cb);
                    tv_top.setBackgroundResource(R.drawable.hollow_grays_cb);
                    tv_down.setTextColor(Color.parseColor("#0172ff"));
                    tv_top.setTextColor(Color.parseColor("#646776"));
                }else {
                    tv_down.setBackgroundResource(R.drawable.hollow_grays_cb);
                    tv_top.setBackgroundResource(R.drawable.hollow_grays_cb);
                    tv_down.setTextColor(Color.parseColor("#0172ff"));
                    tv_top.setTextColor(Color.parseColor("#646776"));
                }
            }else {
                // With no selection, both views go back to the gray outline and gray text.
                tv_top.setTextColor(Color.parseColor("#646776"));
                tv_down.setTextColor(Color.parseColor("#646776"));
                tv_top.setBackgroundResource(R.drawable.hollow_grays_cb);
                tv_down.setBackgroundResource(R.drawable.hollow_grays_cb);
            }

        }
    }


}
