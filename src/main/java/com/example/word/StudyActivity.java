/*
 * Hosts one study exercise screen whose mode is chosen by the integer "tag" extra. The values 0,
 * 1, 2 and 3 each create one fragment, set the title and show that fragment in the R.id.fl
 * container. Views and the fragment are set up only when the screen is in landscape orientation.
 * The header's select button forwards to the active fragment's showPop. initNum and initFNum let
 * other code update the header's chapter and progress text or the review fragment's counts.
 */
package com.example.word;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.word.base.BaseActivity;
import com.example.word.db.BookDb;
import com.example.word.fragment.AcceptFragment;
import com.example.word.fragment.PrepareStudyFragment;
import com.example.word.fragment.ReviewFragment;
import com.example.word.fragment.SpellFragment;
import com.example.word.util.LitePalUtil;

import java.util.ArrayList;

public class StudyActivity extends BaseActivity {

    private LinearLayout ll_back;//返回
    private TextView tv_title;//标题
    private RelativeLayout rl;
    private TextView tv_unit;//章节
    private TextView tv_schedule;//进度
    private TextView tv_select;//选择
    private AcceptFragment acceptFragment;//听音辨意
    private SpellFragment spellFragment;//单词拼写
    private ReviewFragment reviewFragment;//复习重温
    private PrepareStudyFragment prepareStudyFragment;//预习单词
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private ArrayList<Fragment> fragments;
    private BookDb bookDb;
    /**
     * Mode read from the intent extra, 0 when absent. It decides which fragment field is non-null,
     * and the select button switches on the same value, so only the created fragment is called.
     */
    public int tag;

    /**
     * The body is empty and super is not called, so nothing is written to outState when the system
     * saves this activity.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study);
        // In portrait initView is skipped, so no view is bound, no fragment is added and every
        // field stays null.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initView();
        }
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = findViewById(R.id.tv_title);
        rl = findViewById(R.id.rl);
        tv_unit = findViewById(R.id.tv_unit);
        tv_schedule = findViewById(R.id.tv_schedule);
        tv_select = findViewById(R.id.tv_select);
        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (tag) {
                    case 0:
                        prepareStudyFragment.showPop();
                        break;
                    case 1:
                        acceptFragment.showPop();
                        break;
                    case 2:
                        spellFragment.showPop();
                        break;
                    // Mode 3 has no popup to show, so this case does nothing.
                    case 3:
                        break;
                }
            }
        });
        // The study book is loaded only here, so getBookDb returns null until initView has run.
        bookDb = LitePalUtil.getStudyBook();
        fragmentManager = getFragmentManager();
        fragments = new ArrayList<>();
        tag = getIntent().getIntExtra("tag", 0);
        switch (tag) {
            case 0:
                tv_title.setText("预习单词");
                prepareStudyFragment = new PrepareStudyFragment();
                fragments.add(prepareStudyFragment);
                // Each case adds its fragment to fragments before calling hideOthersFragment, so
                // the loop finds it and shows it. With one fragment in the list, nothing is
                // hidden.
                hideOthersFragment(prepareStudyFragment, true);
                break;
            case 1:
                tv_title.setText("听音辨意");
                acceptFragment = new AcceptFragment();
                fragments.add(acceptFragment);
                hideOthersFragment(acceptFragment, true);
                break;
            case 2:
                tv_title.setText("单词拼写");
                spellFragment = new SpellFragment();
                fragments.add(spellFragment);
                hideOthersFragment(spellFragment, true);
                break;
            case 3:
                rl.setVisibility(View.GONE);
                tv_title.setText("复习重温");
                reviewFragment = new ReviewFragment();
                fragments.add(reviewFragment);
                hideOthersFragment(reviewFragment, true);
                break;
        }

    }

    //切换的时候控制隐藏和显示
    private void hideOthersFragment(Fragment fragment, boolean add) {
        // Starts a new transaction on each call. When add is true the fragment is added to
        // R.id.fl; then every fragment in fragments is shown if it equals the given one and hidden
        // otherwise. commit schedules the transaction, so the change is applied asynchronously.
        transaction = fragmentManager.beginTransaction();
        if (add) {
            transaction.add(R.id.fl, fragment);
        }
        for (Fragment fragmentSub : fragments) {
            if (fragment.equals(fragmentSub)) {
                transaction.show(fragmentSub);
            } else {
                transaction.hide(fragmentSub);
            }
        }
        transaction.commit();
    }

    /**
     * Colors characters from startIndex up to endIndex, exclusive.
     */
    private void changeColor(TextView textView, String text, int startIndex, int endIndex) {
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#0080f0"));
        // setSpan throws IndexOutOfBoundsException if an index falls outside the text or the end
        // is before the start.
        spannableString.setSpan(foregroundColorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    public BookDb getBookDb() {
        return bookDb;
    }


    public void initNum(String name, int completeNum, int totalNum) {
        String unit = "当前学习章节: " + name;
        String schedule = "进度: " + completeNum + "/" + totalNum;
        // The prefix "当前学习章节: " is eight characters (six characters, a colon and a space), so
        // offset 8 colors exactly the chapter name.
        changeColor(tv_unit, unit, 8, unit.length());
        // The prefix "进度: " is four characters. For completeNum 12 and totalNum 30 the text is
        // "进度: 12/30", and the span from 4 to 6 colors only "12".
        changeColor(tv_schedule, schedule, 4, (completeNum + "").length() + 4);
    }

    public void initFNum(int completeNum, int totalNum) {
        // Valid only in mode 3 after landscape setup, since reviewFragment is created nowhere
        // else.
        reviewFragment.initNum(completeNum, totalNum);
    }
}
