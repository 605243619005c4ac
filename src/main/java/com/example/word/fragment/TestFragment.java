/*
 * Shows the test menu and routes each tap to another screen, with one onClick method serving both
 * the menu views and the views of a popup. The today test row builds a shuffled list of up to ten
 * words from today's studied words and passes it, with the study book name, to TestGActivity.
 * showPop inflates the popup and binds its views to the popup fields, so popup taps are handled
 * only after showPop has run. The popup's choice is kept in type, and its confirm button starts
 * TestActivity with type, bookName and wordDbs as they stand from earlier taps.
 */
package com.example.word.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.word.HistorysActivity;
import com.example.word.R;
import com.example.word.TestActivity;
import com.example.word.TestCourseActivity;
import com.example.word.TestGActivity;
import com.example.word.db.StudyWordGDb;
import com.example.word.db.WordDb;
import com.example.word.util.LitePalUtil;
import com.example.word.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers itself as the click listener for every clickable view, and onClick tells them apart by
 * view id.
 */
public class TestFragment extends Fragment implements View.OnClickListener {
    private TextView tv_historical_performance;
    private RelativeLayout rl_toady_test, rl_book_test, rl_historical_performance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_test, container, false);
        tv_historical_performance = view.findViewById(R.id.tv_historical_performance);
        rl_toady_test = view.findViewById(R.id.rl_toady_test);
        rl_book_test = view.findViewById(R.id.rl_book_test);
        rl_historical_performance = view.findViewById(R.id.rl_historical_performance);

        tv_historical_performance.setOnClickListener(this);
        rl_toady_test.setOnClickListener(this);
        rl_book_test.setOnClickListener(this);
        rl_historical_performance.setOnClickListener(this);

        return view;
    }

    /**
     * A new window is built on each showPop call; ll_close and tv_confirm dismiss it, which runs
     * the dismiss listener that undims the activity.
     */
    private PopupWindow popupWindow;
    private LinearLayout ll_close;
    private LinearLayout ll_english, ll_accept, ll_spell, ll_mixture;
    private ImageView iv_english, iv_accept, iv_spell, iv_mixture;
    private TextView tv_english, tv_accept, tv_spell, tv_mixture, tv_confirm;
    /**
     * Set by the popup options: 0 for ll_english, 1 for ll_accept, 2 for ll_spell, 3 for
     * ll_mixture. showPop resets it to 0, the choice a freshly opened popup shows.
     */
    private int type = 0;
    /**
     * Set only by the today test branch when enough words are found, so tv_confirm sends whatever
     * value an earlier tap left here.
     */
    private String bookName;
    /**
     * Declared as List but created as ArrayList, which is Serializable, so the casts in the
     * putExtra calls hold.
     */
    private List<WordDb> wordDbs = new ArrayList<>();
    /**
     * Number of words a today test needs; the toast text states the same count.
     */
    private int num = 10;

    public void showPop() {
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_test, null);
        type = 0;
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popupView);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        // A focusable popup takes key and touch focus, so the back key and outside taps dismiss
        // it.
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(true);
        // rl_book_test serves only as the anchor that supplies the window token; the popup is
        // centred in the window.
        popupWindow.showAtLocation(rl_book_test, Gravity.CENTER, 0, 0);
        // lp is final so the dismiss listener can change the same object back: alpha 0.7 with
        // FLAG_DIM_BEHIND while shown, alpha 1.0 with the flag cleared on dismiss.
        final WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.7f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);

        ll_close = popupView.findViewById(R.id.ll_close);

        ll_english = popupView.findViewById(R.id.ll_english);
        ll_accept = popupView.findViewById(R.id.ll_accept);
        ll_spell = popupView.findViewById(R.id.ll_spell);
        ll_mixture = popupView.findViewById(R.id.ll_mixture);

        iv_english = popupView.findViewById(R.id.iv_english);
        iv_accept = popupView.findViewById(R.id.iv_accept);
        iv_spell = popupView.findViewById(R.id.iv_spell);
        iv_mixture = popupView.findViewById(R.id.iv_mixture);

        tv_english = popupView.findViewById(R.id.tv_english);
        tv_accept = popupView.findViewById(R.id.tv_accept);
        tv_spell = popupView.findViewById(R.id.tv_spell);
        tv_mixture = popupView.findViewById(R.id.tv_mixture);

        tv_confirm = popupView.findViewById(R.id.tv_confirm);

        ll_close.setOnClickListener(this);

        ll_english.setOnClickListener(this);
        ll_accept.setOnClickListener(this);
        ll_spell.setOnClickListener(this);
        ll_mixture.setOnClickListener(this);

        tv_confirm.setOnClickListener(this);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 当popupwindow消失时，修改窗体透明度
                lp.alpha = 1.0f;
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Works like a radio group: all four icons and labels are first reset to the unselected image
     * and grey, then only the given pair gets the selected image and blue. Resetting first keeps
     * exactly one option marked.
     */
    private void change(ImageView iv_bg, TextView tv_title) {
        iv_english.setBackgroundResource(R.mipmap.no_select);
        iv_accept.setBackgroundResource(R.mipmap.no_select);
        iv_spell.setBackgroundResource(R.mipmap.no_select);
        iv_mixture.setBackgroundResource(R.mipmap.no_select);

        tv_english.setTextColor(Color.parseColor("#999999"));
        tv_accept.setTextColor(Color.parseColor("#999999"));
        tv_spell.setTextColor(Color.parseColor("#999999"));
        tv_mixture.setTextColor(Color.parseColor("#999999"));

        iv_bg.setBackgroundResource(R.mipmap.ok_select);
        tv_title.setTextColor(Color.parseColor("#0080f0"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_historical_performance:
                startActivity(new Intent(getActivity(), HistorysActivity.class));
                break;
            case R.id.rl_toady_test:
                // Cleared first so words from an earlier tap are not mixed into the new list.
                wordDbs.clear();
                List<StudyWordGDb> todayWord = LitePalUtil.getTodayStudyWord();
                // The first check counts only study records. The second check is still needed
                // because getWord may return null: with 12 records of which 3 have no word, the
                // list reaches only 9 and the toast is shown.
                if (todayWord.size() >= num) {
                    bookName = LitePalUtil.getStudyBook().getBkName();
                    // Shuffling before the loop makes the 10 kept words a random pick, and the
                    // loop stops as soon as 10 are collected.
                    Collections.shuffle(todayWord);
                    for (StudyWordGDb studyWordG : todayWord) {
                        WordDb wordDb = LitePalUtil.getWord(studyWordG.getWord());
                        if (wordDb != null) {
                            wordDbs.add(wordDb);
                        }
                        if (wordDbs.size() == num) {
                            break;
                        }
                    }
                    if (wordDbs.size() >= num) {
                        startActivity(new Intent(getActivity(), TestGActivity.class).putExtra("title", "今日测评")
                                .putExtra("bookName", bookName)
                                .putExtra("wordDbs", (Serializable) wordDbs));
                    } else {
                        // Emptied so tv_confirm never passes a partial list from a failed attempt.
                        wordDbs.clear();
                        ToastUtil.showToast(getActivity(), "今日学习单词不够10个呢,  继续学习吧");
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "今日学习单词不够10个呢,  继续学习吧");
                }
                break;
            case R.id.rl_book_test:
                // Both rows open TestCourseActivity and differ only in the type extra, 0 here and
                // 1 below.
                startActivity(new Intent(getActivity(), TestCourseActivity.class).putExtra("type", 0));
                break;
            case R.id.rl_historical_performance:
                startActivity(new Intent(getActivity(), TestCourseActivity.class).putExtra("type", 1));
                break;
            case R.id.ll_close:
                popupWindow.dismiss();
                break;
            case R.id.ll_english:
                type = 0;
                change(iv_english, tv_english);
                break;
            case R.id.ll_accept:
                type = 1;
                change(iv_accept, tv_accept);
                break;
            case R.id.ll_spell:
                type = 2;
                change(iv_spell, tv_spell);
                break;
            case R.id.ll_mixture:
                type = 3;
                change(iv_mixture, tv_mixture);
                break;

            case R.id.tv_confirm:
                // Passes the option picked in the popup, 0 by default, together with the list and
                // book name kept from the today test branch.
                startActivity(new Intent(getActivity(), TestActivity.class).putExtra("type", type)
                        .putExtra("title", "今日测评")
                        .putExtra("bookName", bookName)
                        .putExtra("wordDbs", (Serializable) wordDbs));
                // Dismissing after starting the activity also runs the dismiss listener, which
                // restores the window alpha.
                popupWindow.dismiss();
                break;
        }
    }

}
