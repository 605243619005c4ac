/*
 * Binds each SpellBean row to a pair of letter buttons, putting the right and the error letter on
 * top or bottom according to the bean's randoms value. Colours and backgrounds come from the
 * bean's select value and from the public result flag of the owning TestSpellFragment. With result
 * set, the colours show whether the chosen letter was right. Otherwise they show only which button
 * was chosen.
 */
package com.example.word.adapter;

import android.app.Fragment;
import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.word.R;
import com.example.word.bean.SpellBean;
import com.example.word.fragment.TestSpellFragment;

import java.util.List;

public class TestSpellAdapter extends BaseItemDraggableAdapter<SpellBean, BaseViewHolder> {

    /**
     * Hold the views of whichever row was bound last; convert reassigns both before using them, so
     * they carry nothing from one row to the next.
     */
    private TextView tv_down;
    private TextView tv_top;
    /**
     * Must be a TestSpellFragment, because convert casts it on every bind to read its result flag;
     * any other fragment type makes that cast throw.
     */
    private Fragment fragment;

    public TestSpellAdapter(int layoutResId, List data, Fragment fragment) {
        super(layoutResId, data);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, SpellBean item) {
        tv_top = helper.getView(R.id.tv_top);
        tv_down = helper.getView(R.id.tv_down);

        // Registers both buttons as child-click targets, so taps go to the child-click listener
        // set on this adapter rather than to the whole-row click.
        helper.addOnClickListener(R.id.tv_top);
        helper.addOnClickListener(R.id.tv_down);
        // randoms 0 puts the right letter on top and the error letter below, and any other value
        // swaps them. For right "b", error "d" and randoms 1, the top button shows "d".
        if (item.getRandoms() == 0) {
            tv_top.setText(item.getRightLetter());
            tv_down.setText(item.getErrorLetter());
        } else {
            tv_top.setText(item.getErrorLetter());
            tv_down.setText(item.getRightLetter());
        }
        // Every branch below sets both backgrounds and both text colours, because recycled row
        // views keep whatever an earlier row left on them.
        if (((TestSpellFragment) fragment).result) {
            // select 1 means the top button was chosen.
            if (item.getSelect() == 1) {
                // With randoms 0 the top button holds the right letter, so the choice is shown in
                // blue.
                if (item.getRandoms() == 0) {
                    // A top text of exactly one space gets the blue outline; any other text keeps
                    // the gray outline and only the text turns blue.
                    if (tv_top.getText().toString().equals(" ")) {
                        tv_top.setBackgroundResource(R.drawable.hollow_blue_cb);
                        tv_down.setBackgroundResource(R.drawable.hollow_grays_cb);
                        tv_top.setTextColor(Color.parseColor("#0172ff"));
                        tv_down.setTextColor(Color.parseColor("#646776"));
                    } else {
                        tv_top.setBackgroundResource(R.drawable.hollow_grays_cb);
                        tv_down.setBackgroundResource(R.drawable.hollow_grays_cb);
                        tv_top.setTextColor(Color.parseColor("#0172ff"));
                        tv_down.setTextColor(Color.parseColor("#646776"));
                    }
                } else {
                    // Here the top button holds the error letter, so it turns red and the bottom
                    // button, which holds the right letter, gets the solid gray fill. Example:
                    // randoms 1 with select 1 leaves the top red and the bottom filled.
                    if (tv_top.getText().toString().equals(" ")) {
                        tv_top.setBackgroundResource(R.drawable.hollow_red);
                        tv_down.setBackgroundResource(R.drawable.solid_gray);
                        tv_top.setTextColor(Color.parseColor("#fb5454"));
                        tv_down.setTextColor(Color.parseColor("#646776"));
                    } else {
                        tv_top.setBackgroundResource(R.drawable.hollow_grays_cb);
                        tv_down.setBackgroundResource(R.drawable.solid_gray);
                        tv_top.setTextColor(Color.parseColor("#fb5454"));
                        tv_down.setTextColor(Color.parseColor("#646776"));
                    }
                }
            } else if (item.getSelect() == -1) {
                // select -1 means the bottom button was chosen; randoms 1 places the right letter
                // there, so it is shown in blue.
                if (item.getRandoms() == 1) {
                    if (tv_down.getText().toString().equals(" ")) {
                        tv_down.setBackgroundResource(R.drawable.hollow_blue_cb);
                        tv_top.setBackgroundResource(R.drawable.hollow_grays_cb);
                        tv_down.setTextColor(Color.parseColor("#0172ff"));
                        tv_top.setTextColor(Color.parseColor("#646776"));
                    } else {
                        tv_down.setBackgroundResource(R.drawable.hollow_grays_cb);
                        tv_top.setBackgroundResource(R.drawable.hollow_grays_cb);
                        tv_down.setTextColor(Color.parseColor("#0172ff"));
                        tv_top.setTextColor(Color.parseColor("#646776"));
                    }
                } else {
                    // With randoms 0 the bottom button holds the error letter, so it turns red and
                    // the top button, which holds the right letter, is filled solid gray.
                    if (tv_down.getText().toString().equals(" ")) {
                        tv_down.setBackgroundResource(R.drawable.hollow_red);
                        tv_top.setBackgroundResource(R.drawable.solid_gray);
                        tv_down.setTextColor(Color.parseColor("#fb5454"));
                        tv_top.setTextColor(Color.parseColor("#646776"));
                    } else {
                        tv_down.setBackgroundResource(R.drawable.hollow_grays_cb);
                        tv_top.setBackgroundResource(R.drawable.solid_gray);
                        tv_down.setTextColor(Color.parseColor("#fb5454"));
                        tv_top.setTextColor(Color.parseColor("#646776"));
                    }
                }
            } else {
                // Nothing chosen, so only the button holding the right letter gets a solid gray
                // fill; the other button and both text colours are reset from any earlier row.
                tv_top.setTextColor(Color.parseColor("#646776"));
                tv_down.setTextColor(Color.parseColor("#646776"));
                if (item.getRandoms() == 0) {
                    tv_top.setBackgroundResource(R.drawable.solid_gray);
                    tv_down.setBackgroundResource(R.drawable.hollow_grays_cb);
                } else {
                    tv_down.setBackgroundResource(R.drawable.solid_gray);
                    tv_top.setBackgroundResource(R.drawable.hollow_grays_cb);
                }
            }
        } else {
            // Without result, a chosen button is blue whatever letter it holds, so nothing on
            // screen reveals which letter is right.
            if (item.getSelect() == 1) {
                if (tv_top.getText().toString().equals(" ")) {
                    tv_top.setBackgroundResource(R.drawable.hollow_blue_cb);
                    tv_down.setBackgroundResource(R.drawable.hollow_grays_cb);
                    tv_top.setTextColor(Color.parseColor("#0172ff"));
                    tv_down.setTextColor(Color.parseColor("#646776"));
                } else {
                    tv_top.setBackgroundResource(R.drawable.hollow_grays_cb);
                    tv_down.setBackgroundResource(R.drawable.hollow_grays_cb);
                    tv_top.setTextColor(Color.parseColor("#0172ff"));
                    tv_down.setTextColor(Color.parseColor("#646776"));
                }
            } else if (item.getSelect() == -1) {
                if (tv_down.getText().toString().equals(" ")) {
                    tv_down.setBackgroundResource(R.drawable.hollow_blue_cb);
                    tv_top.setBackgroundResource(R.drawable.hollow_grays_cb);
                    tv_down.setTextColor(Color.parseColor("#0172ff"));
                    tv_top.setTextColor(Color.parseColor("#646776"));
                } else {
                    tv_down.setBackgroundResource(R.drawable.hollow_grays_cb);
                    tv_top.setBackgroundResource(R.drawable.hollow_grays_cb);
                    tv_down.setTextColor(Color.parseColor("#0172ff"));
                    tv_top.setTextColor(Color.parseColor("#646776"));
                }
            } else {
                // Nothing chosen: both buttons go back to gray outlines and gray text.
                tv_top.setTextColor(Color.parseColor("#646776"));
                tv_down.setTextColor(Color.parseColor("#646776"));
                tv_top.setBackgroundResource(R.drawable.hollow_grays_cb);
                tv_down.setBackgroundResource(R.drawable.hollow_grays_cb);
            }
        }
    }
}
