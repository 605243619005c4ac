/*
 * Shows the user's word-study statistics with a week/month toggle. onCreate loads per-day counts
 * for the week into a seven-column grid and builds twelve per-month counts for a twelve-column
 * grid, noting the current month's count on the way. The two header numbers show today's study and
 * review counts on the week tab and this month's counts on the month tab. Switching tabs swaps
 * text colors, underlines, labels and which grid is visible.
 */
package com.example.word;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.word.adapter.StudyNumMonthAdapter;
import com.example.word.adapter.StudyNumWeekAdapter;
import com.example.word.base.BaseActivity;
import com.example.word.bean.WordNumBean;
import com.example.word.util.DateUtil;
import com.example.word.util.LitePalUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习数量统计页
 */

public class StatisticsNumActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;
    private TextView tv_week;
    private View v_week;
    private TextView tv_month;
    private View v_month;
    private TextView tv_study;
    private TextView tv_review;
    private TextView tv_num;
    private TextView tv_max_num;
    private RecyclerView rv_week;
    private RecyclerView rv_month;
    /**
     * Per-day counts for the week; the last entry is read as today's.
     */
    private List<WordNumBean> wordNumBeans = new ArrayList<>();
    private List<WordNumBean> wordMonthNumBeans = new ArrayList<>();
    /**
     * Month counter for initMonth's recursion; it starts at 0 and ends at 12 after onCreate.
     */
    public int month = 0;
    private StudyNumWeekAdapter studyNumWeekAdapter;
    private StudyNumMonthAdapter studyNumMonthAdapter;
    /**
     * Study count of the current month, found while initMonth builds the month list.
     */
    public int presentNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_num);
        ll_back = findViewById(R.id.ll_back);
        tv_week = findViewById(R.id.tv_week);
        v_week = findViewById(R.id.v_week);
        tv_month = findViewById(R.id.tv_month);
        v_month = findViewById(R.id.v_month);
        tv_study = findViewById(R.id.tv_study);
        tv_review = findViewById(R.id.tv_review);
        tv_num = findViewById(R.id.tv_num);
        tv_max_num = findViewById(R.id.tv_max_num);
        rv_week = findViewById(R.id.rv_week);
        rv_month = findViewById(R.id.rv_month);
        ll_back.setOnClickListener(this);
        tv_week.setOnClickListener(this);
        tv_month.setOnClickListener(this);
        wordNumBeans.addAll(LitePalUtil.getWeekStudyWordNum());
        initMonth();
        // Today's figure is taken from the last week entry; an empty list would throw here.
        tv_num.setText("" + wordNumBeans.get(wordNumBeans.size() - 1).getNum());
        tv_max_num.setText("" + LitePalUtil.getTodayReviewNum());
        setAdapter();
    }

    /**
     * 初始化月份信息
     */
    private void initMonth() {
        // Each call adds one month and recurses until month reaches 12, so onCreate yields exactly
        // twelve entries; this relies on month starting at 0.
        month++;
        String date = DateUtil.timeConvertY(System.currentTimeMillis() / 1000) + "-";
        // Months below 10 get a leading zero, so 3 becomes 03 and the month part is always two
        // digits.
        date += month < 10 ? "0" + month : month;
        WordNumBean wordNumBean = new WordNumBean();
        // substring(5) drops the first five characters, the timeConvertY part plus the dash when
        // that part is four characters long, leaving the two-digit month as the label.
        wordNumBean.setDate(date.substring(5));
        wordNumBean.setNum(LitePalUtil.getStudyWordNum(date));
        wordMonthNumBeans.add(wordNumBean);
        // On the current month its count is stored, though the query runs a second time instead of
        // reusing the result above.
        if (DateUtil.timeConvertM(System.currentTimeMillis() / 1000).equals(date.substring(5))) {
            presentNum = LitePalUtil.getStudyWordNum(date);
        }
        if (month < 12)
            initMonth();
    }

    private void setAdapter() {
        studyNumWeekAdapter = new StudyNumWeekAdapter(R.layout.item_statistics, wordNumBeans, this);
        rv_week.setAdapter(studyNumWeekAdapter);
        // Seven columns per row for the week grid; the month grid uses twelve, one row for its
        // twelve entries.
        rv_week.setLayoutManager(new GridLayoutManager(this, 7));
        studyNumMonthAdapter = new StudyNumMonthAdapter(R.layout.item_statistics, wordMonthNumBeans, this);
        rv_month.setAdapter(studyNumMonthAdapter);
        rv_month.setLayoutManager(new GridLayoutManager(this, 12));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_week:
                tv_week.setTextColor(Color.parseColor("#333333"));
                tv_month.setTextColor(Color.parseColor("#999999"));
                v_week.setVisibility(View.VISIBLE);
                v_month.setVisibility(View.INVISIBLE);
                tv_study.setText("今日学习");
                tv_review.setText("今日复习");
                rv_week.setVisibility(View.VISIBLE);
                rv_month.setVisibility(View.GONE);
                // The week tab restores today's figures and runs the review-count query again.
                tv_num.setText("" + wordNumBeans.get(wordNumBeans.size() - 1).getNum());
                tv_max_num.setText("" + LitePalUtil.getTodayReviewNum());
                break;
            case R.id.tv_month:
                tv_month.setTextColor(Color.parseColor("#333333"));
                tv_week.setTextColor(Color.parseColor("#999999"));
                v_month.setVisibility(View.VISIBLE);
                v_week.setVisibility(View.INVISIBLE);
                tv_study.setText("本月学习");
                tv_review.setText("本月复习");
                rv_month.setVisibility(View.VISIBLE);
                rv_week.setVisibility(View.GONE);
                // The month tab uses the count cached by initMonth but runs a new query for the
                // month's review count.
                tv_num.setText("" + presentNum);
                tv_max_num.setText("" + LitePalUtil.getMonthReviewNum());
                break;
        }
    }
}
