/*
 * Lists the saved test history without kind tabs, paging it in with load-more or narrowing it to
 * one day picked from a popup calendar. setAdapter loads page 0 into historyTestDbs and appends
 * later pages there. A day click clears that list, fills it with the day's records, shows the date
 * in the header and stops paging. Rows open either a confirm-delete popup that dims the window or
 * the TestDetailsActivity screen. year and month are shared between calendar openings, so the
 * popup reopens on the last month viewed.
 */
package com.example.word;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.word.adapter.HistoryAdapter;
import com.example.word.adapter.MonthAdapter;
import com.example.word.base.BaseActivity;
import com.example.word.bean.DateBean;
import com.example.word.db.HistoryTestDb;
import com.example.word.util.DateUtil;
import com.example.word.util.LitePalUtil;
import com.example.word.util.LogUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HistorysActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;
    private LinearLayout ll_select_date;
    private RefreshLayout srl;
    private RecyclerView rv;
    private PopupWindow popupWindow;
    private int year;
    private int month;
    private int day;
    private List<DateBean> list;
    private List<HistoryTestDb> historyTestDbs = new ArrayList<>();
    private HistoryAdapter historyAdapter;
    /**
     * Header showing the chosen day as a padded date; the calendar popup has its own view of the
     * same name.
     */
    private TextView tv_date;
    /**
     * Never reassigned here, so every query uses -1.
     */
    private int type = -1;
    /**
     * Last page loaded by load-more, starting from 0.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historys);
        initView();
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        ll_select_date = findViewById(R.id.ll_select_date);
        tv_date = findViewById(R.id.tv_date);
        srl = findViewById(R.id.srl);
        rv = findViewById(R.id.rv);

        ll_back.setOnClickListener(this);
        ll_select_date.setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based; adding 1 gives 1 to 12.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DATE);

        setAdapter();
    }

    private void setAdapter() {
        srl.setEnableRefresh(false);
        srl.setEnableLoadMore(true);
        srl.setEnableAutoLoadMore(true);
        // No load-more until the rows overflow the screen.
        srl.setEnableLoadMoreWhenContentNotFull(false);
        srl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The footer closes after 300 ms, while the next page is fetched and appended at
                // once.
                refreshLayout.finishLoadMore(300);
                // Incremented first so the first load-more fetches page 1.
                page++;
                historyTestDbs.addAll(LitePalUtil.getHistoryType(type, page));
                historyAdapter.notifyDataSetChanged();
            }
        });

        historyTestDbs.addAll(LitePalUtil.getHistoryType(type, page));
        historyAdapter = new HistoryAdapter(R.layout.item_historys, historyTestDbs);
        rv.setAdapter(historyAdapter);
        rv.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                HistoryTestDb historyTestDb = historyTestDbs.get(position);
                switch (view.getId()) {
                    case R.id.tv_delete:
                        showPop(historyTestDb, position);
                        break;
                    case R.id.tv_detail:
                        // Every kind opens the same details screen, with the record as the
                        // "historyTestDb" extra.
                        startActivity(new Intent(HistorysActivity.this, TestDetailsActivity.class).putExtra("historyTestDb", historyTestDb));
                        break;
                }
            }
        });
    }

    /**
     * Builds a new calendar popup from the current year and month on each tap of the date button.
     */
    public void showPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_calendar, null);
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true); //设置触摸popwindow外面区域，popwindow消失
        popupWindow.setFocusable(true); //设置popwindow获得焦点
        popupWindow.setClippingEnabled(true);
        popupWindow.showAsDropDown(ll_select_date, -203, 20, Gravity.NO_GRAVITY);

        LinearLayout leftButton = view.findViewById(R.id.tv_left);
        LinearLayout rightButton = view.findViewById(R.id.tv_right);
        TextView tv_date = view.findViewById(R.id.tv_date);
        tv_date.setText(year + "年" + month + "月");
        RecyclerView monthRv = view.findViewById(R.id.rv);
        list = DateUtil.getMonth(year, month);
        // The adapter is built on the list field, which the arrows below refill in place.
        MonthAdapter monthAdapter = new MonthAdapter(R.layout.item_day, list);
        monthAdapter.day = day;
        monthRv.setAdapter(monthAdapter);
        monthRv.setLayoutManager(new GridLayoutManager(this, 7));
        monthAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only cells whose getPresent() is 0 respond; the old select index is kept so both
                // cells redraw.
                if (list.get(position).getPresent() == 0) {
                    int select = monthAdapter.select;
                    monthAdapter.select = position;
                    monthAdapter.notifyItemChanged(select);
                    monthAdapter.notifyItemChanged(position);
                    // Zero-pads month and day, so month 3 and day 7 give "03" and "07"; the same
                    // string feeds the header and the query.
                    String date = year + "-" + (month < 10 ? ("0" + month) : month) + "-" + (list.get(position).getNum() < 10 ? ("0" + list.get(position).getNum()) : list.get(position).getNum());
                    // Qualified because the local tv_date above shadows the header field.
                    HistorysActivity.this.tv_date.setText(date);
                    historyTestDbs.clear();
                    historyTestDbs.addAll(LitePalUtil.getHistoryType(date, type));
                    historyAdapter.notifyDataSetChanged();
                    // The day's list is whole, so no page of other days is appended to it.
                    srl.setEnableLoadMore(false);
                    // Closes the calendar as soon as a day is chosen.
                    popupWindow.dismiss();
                }
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("往左");
                monthAdapter.select = -1;
                list.clear();
                // Month 1 wraps to 12 of the year before; select is reset so no cell is marked in
                // the new month.
                if (month == 1) {
                    month = 12;
                    year--;
                } else {
                    month--;
                }
                tv_date.setText(year + "年" + month + "月");
                list.addAll(DateUtil.getMonth(year, month));
                monthAdapter.notifyDataSetChanged();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("往右");
                monthAdapter.select = -1;
                list.clear();
                // Month 12 wraps to 1 of the next year.
                if (month == 12) {
                    month = 1;
                    year++;
                } else {
                    month++;
                }
                tv_date.setText(year + "年" + month + "月");
                list.addAll(DateUtil.getMonth(year, month));
                monthAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Confirms deleting the tapped row; the record and position are captured when its delete
     * button was pressed.
     */
    public void showPop(HistoryTestDb historyTestDb, int position) {
        View v = LayoutInflater.from(this).inflate(R.layout.pop_delete, null);
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(v);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true); //设置触摸popwindow外面区域，popwindow消失
        popupWindow.setFocusable(true); //设置popwindow获得焦点
        popupWindow.setClippingEnabled(true);
        // ll_select_date only lends its window; the popup sits in the screen centre.
        popupWindow.showAtLocation(ll_select_date, Gravity.CENTER, 0, 0);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the screen to 70% opacity; the dismiss listener sets it back to 1.
        lp.alpha = 0.7f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);

        TextView tv_confirm = v.findViewById(R.id.tv_confirm);
        TextView tv_cancel = v.findViewById(R.id.tv_cancel);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The record leaves storage before the row leaves the adapter.
                LitePalUtil.deleteHistory(historyTestDb);
                popupWindow.dismiss();
                historyAdapter.remove(position);
                historyAdapter.notifyDataSetChanged();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Any dismissal, whether confirm, cancel or an outside touch, restores full opacity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Back finishes the activity; the date button opens the calendar.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_select_date:
                showPop();
                break;
        }
    }
}
