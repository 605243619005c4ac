/*
 * Shows study-time statistics in two switchable views: a seven-column grid of this week's records
 * and a twelve-column grid of per-month totals for the current year. onCreate loads the week
 * records, builds all twelve month entries and their totals through the recursive initMonth, then
 * hands both lists to their adapters and fills the headline numbers. The month figures presentNum
 * and maxNum are computed once at creation and reused by the month tab. The week tab recomputes
 * its figures from studyTimeDbs on each switch.
 */
package com.example.word;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.word.adapter.StudyTimeMonthAdapter;
import com.example.word.adapter.StudyTimeWeekAdapter;
import com.example.word.base.BaseActivity;
import com.example.word.db.StudyTimeDb;
import com.example.word.util.DateUtil;
import com.example.word.util.LitePalUtil;

import java.util.ArrayList;
import java.util.List;

public class StatisticsTimeActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_back;//返回
    private TextView tv_week;//周
    private View v_week;
    private TextView tv_month;//月
    private View v_month;
    private TextView tv_study;//（当日/月学习）
    private TextView tv_num;//具体数值
    private TextView tv_max_num;
    private RecyclerView rv_week;//周视图
    private RecyclerView rv_month;//月视图
    private StudyTimeWeekAdapter studyTimeWeekAdapter;
    private StudyTimeMonthAdapter studyTimeMonthAdapter;
    private List<StudyTimeDb> studyTimeDbs = new ArrayList<>();
    private List<StudyTimeDb> studyTimeAllDbs = new ArrayList<>();
    /**
     * Month counter for initMonth. It must be 0 before the first call, because each call
     * increments it and the recursion stops once it reaches 12.
     */
    public int month = 0;
    /**
     * Sum of all twelve monthly totals, shown as the month tab's total.
     */
    public int maxNum = 0;
    /**
     * Total of the entry matching the current month, shown as the month tab's current figure; it
     * stays 0 if no entry matches.
     */
    public int presentNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_time);
        ll_back = findViewById(R.id.ll_back);
        tv_week = findViewById(R.id.tv_week);
        v_week = findViewById(R.id.v_week);
        tv_month = findViewById(R.id.tv_month);
        v_month = findViewById(R.id.v_month);
        tv_study = findViewById(R.id.tv_study);
        tv_num = findViewById(R.id.tv_num);
        tv_max_num = findViewById(R.id.tv_max_num);
        rv_week = findViewById(R.id.rv_week);
        rv_month = findViewById(R.id.rv_month);
        ll_back.setOnClickListener(StatisticsTimeActivity.this);
        tv_week.setOnClickListener(StatisticsTimeActivity.this);
        tv_month.setOnClickListener(StatisticsTimeActivity.this);
        // The week list has to be filled before setAdapter, since the week adapter and init both
        // read studyTimeDbs.
        studyTimeDbs.addAll(LitePalUtil.getWeekStudyTime());
        initMonth();
        setAdapter();
    }

    //初始化当前年每个月的数据
    private void initMonth() {
        month++;
        // Builds the query key from the current year, a dash and a two-digit month; for month 3
        // the key ends in "-03", and substring(5) keeps "03" as the entry's date, assuming a
        // four-character year.
        String thatMonth = DateUtil.timeConvertY(System.currentTimeMillis() / 1000) + "-";
        if (month < 10) {
            thatMonth = thatMonth + "0" + month;
        } else {
            thatMonth = thatMonth + month;
        }
        StudyTimeDb studyTimeDb = new StudyTimeDb();
        studyTimeDb.setDate(thatMonth.substring(5));
        List<StudyTimeDb> studyTimeList = LitePalUtil.getAllStudyTime(thatMonth);
        int timer = 0;
        // Each record's timer divided by 60 is added to the month total. A month with no records
        // still gets an entry with 0, so the list ends with twelve entries in month order.
        for (StudyTimeDb studyTime : studyTimeList) {
            timer = (int) (timer + (studyTime.getTimer() / 60));
        }
        studyTimeDb.setTimer(timer);
        studyTimeAllDbs.add(studyTimeDb);
        maxNum = maxNum + timer;
        // presentNum comes from the entry whose two-digit month string equals the current month's
        // string.
        if (DateUtil.timeConvertM(System.currentTimeMillis() / 1000).equals(thatMonth.substring(5))) {
            presentNum = timer;
        }
        // One call per month, twelve in all, each appending one entry to studyTimeAllDbs.
        if (month < 12) {
            initMonth();
        }
    }

    private void setAdapter() {
        studyTimeWeekAdapter = new StudyTimeWeekAdapter(R.layout.item_statistics, studyTimeDbs, StatisticsTimeActivity.this);
        rv_week.setAdapter(studyTimeWeekAdapter);
        // Seven spans, so the week records fill one row of seven.
        rv_week.setLayoutManager(new GridLayoutManager(StatisticsTimeActivity.this, 7));
        studyTimeMonthAdapter = new StudyTimeMonthAdapter(R.layout.item_statistics, studyTimeAllDbs, StatisticsTimeActivity.this);
        rv_month.setAdapter(studyTimeMonthAdapter);
        // Twelve spans, so all month entries sit in one row.
        rv_month.setLayoutManager(new GridLayoutManager(StatisticsTimeActivity.this, 12));
        init();
    }

    //学习信息展示
    private void init() {
        // Sums each week record's timer divided by 60 into the week total. tv_num is set only when
        // a record's date equals today's year-month-day string; otherwise it keeps the text it
        // already had.
        long max = 0;
        for (StudyTimeDb studyTimeDb : studyTimeDbs) {
            max = max + (studyTimeDb.getTimer() / 60);
            if (studyTimeDb.getDate().equals(DateUtil.timeConvertYMD(System.currentTimeMillis() / 1000))) {
                tv_num.setText(studyTimeDb.getTimer() / 60 + "");
            }
        }
        tv_max_num.setText(max + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_week:
                // The week tab recomputes its figures through init, reading studyTimeDbs again.
                tv_week.setTextColor(Color.parseColor("#333333"));
                tv_month.setTextColor(Color.parseColor("#999999"));
                v_week.setVisibility(View.VISIBLE);
                v_month.setVisibility(View.INVISIBLE);
                tv_study.setText("当日学习");
                rv_week.setVisibility(View.VISIBLE);
                rv_month.setVisibility(View.GONE);
                init();
                break;
            case R.id.tv_month:
                tv_month.setTextColor(Color.parseColor("#333333"));
                tv_week.setTextColor(Color.parseColor("#999999"));
                v_month.setVisibility(View.VISIBLE);
                v_week.setVisibility(View.INVISIBLE);
                tv_study.setText("当月学习");
                rv_month.setVisibility(View.VISIBLE);
                rv_week.setVisibility(View.GONE);
                // The month tab shows the values precomputed in initMonth without querying again.
                tv_num.setText(presentNum + "");
                tv_max_num.setText(maxNum + "");
                break;
        }
    }

}
