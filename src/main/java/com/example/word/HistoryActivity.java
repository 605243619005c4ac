/*
 * Shows the saved test history as a paged list that can be filtered by kind through five tabs or
 * narrowed to one day picked from a popup month calendar. setAdapter loads page 0 and wires
 * load-more to append later pages to the same historyTestDbs list. change() and the calendar's day
 * click both clear that list and refill it, and a day click turns paging off until a tab is tapped
 * again. The fields type, page, year and month are shared by these paths, so the calendar reopens
 * on the last month viewed. Row buttons either open a confirm-delete popup that dims the window or
 * start a detail screen chosen by the record's kind.
 */
package com.example.word;

import android.content.Intent;
import android.graphics.Color;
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

public class HistoryActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;
    private LinearLayout ll_select_date;
    private TextView tv_all;
    private TextView tv_0;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private View v_all;
    private View v_0;
    private View v_1;
    private View v_2;
    private View v_3;
    private RefreshLayout srl;
    private RecyclerView rv;
    private PopupWindow popupWindow;
    /**
     * Month shown by the calendar popup; year and month start at today and are moved by its
     * arrows, while day is handed to MonthAdapter and never changes after initView.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Days of the calendar month on screen; MonthAdapter is built on this object, so the arrows
     * clear and refill it rather than reassign it.
     */
    private List<DateBean> list;
    /**
     * Rows backing historyAdapter; every reload clears or appends to this same list and then
     * notifies the adapter.
     */
    private List<HistoryTestDb> historyTestDbs = new ArrayList<>();
    private HistoryAdapter historyAdapter;
    /**
     * Kind filter passed to every query; -1 is both the starting value and what the all tab sets,
     * and the other tabs set 0 to 3.
     */
    private int type = -1;
    /**
     * Index of the last page loaded under the current filter; change() resets it to 0.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        initView();
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        ll_select_date = findViewById(R.id.ll_select_date);
        tv_all = findViewById(R.id.tv_all);
        v_all = findViewById(R.id.v_all);
        tv_0 = findViewById(R.id.tv_0);
        v_0 = findViewById(R.id.v_0);
        tv_1 = findViewById(R.id.tv_1);
        v_1 = findViewById(R.id.v_1);
        tv_2 = findViewById(R.id.tv_2);
        v_2 = findViewById(R.id.v_2);
        tv_3 = findViewById(R.id.tv_3);
        v_3 = findViewById(R.id.v_3);
        srl = findViewById(R.id.srl);
        rv = findViewById(R.id.rv);

        ll_back.setOnClickListener(this);
        ll_select_date.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_0.setOnClickListener(this);
        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        tv_3.setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12 as the calendar code and the
        // date strings below expect.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DATE);

        setAdapter();
    }

    private void setAdapter() {
        srl.setEnableRefresh(false);
        srl.setEnableLoadMore(true);
        srl.setEnableAutoLoadMore(true);
        // Load-more does not fire while the rows don't fill the screen.
        srl.setEnableLoadMoreWhenContentNotFull(false);
        srl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Ends the loading footer after 300 ms; the fetch below runs right away and does
                // not wait for it.
                refreshLayout.finishLoadMore(300);
                // Incremented before the query, so the first load-more after page 0 asks for page
                // 1 and appends it.
                page++;
                historyTestDbs.addAll(LitePalUtil.getHistoryType(type, page));
                historyAdapter.notifyDataSetChanged();
            }
        });

        // Initial fill with page 0 of kind -1, done before the adapter is built on the same list.
        historyTestDbs.addAll(LitePalUtil.getHistoryType(type, page));
        historyAdapter = new HistoryAdapter(R.layout.item_history, historyTestDbs);
        rv.setAdapter(historyAdapter);
        rv.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes historyTestDbs directly, since that list is the adapter's data.
                HistoryTestDb historyTestDb = historyTestDbs.get(position);
                switch (view.getId()) {
                    case R.id.tv_delete:
                        showPop(historyTestDb, position);
                        break;
                    case R.id.tv_detail:
                        // Each kind 0 to 3 reopens the record in its own screen, passed as the
                        // "historyTestDb" extra, which putExtra requires to be Serializable or
                        // Parcelable; any other kind starts nothing.
                        switch (historyTestDb.getType()) {
                            case 0:
                                startActivity(new Intent(HistoryActivity.this, LookMeaningActivity.class).putExtra("historyTestDb", historyTestDb));
                                break;
                            case 1:
                                startActivity(new Intent(HistoryActivity.this, HearMeaningActivity.class).putExtra("historyTestDb", historyTestDb));
                                break;
                            case 2:
                                startActivity(new Intent(HistoryActivity.this, WordSpellActivity.class).putExtra("historyTestDb", historyTestDb));
                                break;
                            case 3:
                                startActivity(new Intent(HistoryActivity.this, MixtureTopicActivity.class).putExtra("historyTestDb", historyTestDb));
                                break;
                        }
                        break;
                }
            }
        });
    }

    /**
     * Switches the kind filter and restarts at page 0 with a fresh list, which pages again after a
     * day's list. It then greys every tab and hides every underline before marking the chosen one.
     */
    private void change(TextView v, View view, int type) {
        page = 0;
        srl.setEnableLoadMore(true);
        this.type = type;
        // Clearing rather than replacing the list keeps historyAdapter on the same object.
        historyTestDbs.clear();
        historyTestDbs.addAll(LitePalUtil.getHistoryType(this.type, page));
        historyAdapter.notifyDataSetChanged();
        tv_all.setTextColor(Color.parseColor("#999999"));
        v_all.setVisibility(View.INVISIBLE);
        tv_0.setTextColor(Color.parseColor("#999999"));
        v_0.setVisibility(View.INVISIBLE);
        tv_1.setTextColor(Color.parseColor("#999999"));
        v_1.setVisibility(View.INVISIBLE);
        tv_2.setTextColor(Color.parseColor("#999999"));
        v_2.setVisibility(View.INVISIBLE);
        tv_3.setTextColor(Color.parseColor("#999999"));
        v_3.setVisibility(View.INVISIBLE);

        v.setTextColor(Color.parseColor("#0080f0"));
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the month calendar below the date button; each call builds a fresh popup and adapter
     * from the current year and month fields.
     */
    public void showPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_calendar, null);
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true); //设置触摸popwindow外面区域，popwindow消失
        popupWindow.setFocusable(true); //设置popwindow获得焦点
        popupWindow.setClippingEnabled(true);
        // Offset 203 px left and 20 px down from the button's lower left corner.
        popupWindow.showAsDropDown(ll_select_date, -203, 20, Gravity.NO_GRAVITY);

        LinearLayout leftButton = view.findViewById(R.id.tv_left);
        LinearLayout rightButton = view.findViewById(R.id.tv_right);
        TextView tv_date = view.findViewById(R.id.tv_date);
        tv_date.setText(year + "年" + month + "月");
        RecyclerView monthRv = view.findViewById(R.id.rv);
        // Reassigns the field so the item click below reads the same list the adapter shows.
        list = DateUtil.getMonth(year, month);
        MonthAdapter monthAdapter = new MonthAdapter(R.layout.item_day, list);
        monthAdapter.day = day;
        monthRv.setAdapter(monthAdapter);
        // Seven columns lay the day cells out in week rows.
        monthRv.setLayoutManager(new GridLayoutManager(this, 7));
        monthAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Cells whose getPresent() is not 0 ignore the tap.
                if (list.get(position).getPresent() == 0) {
                    // The old selection is saved so both its cell and the new one are redrawn
                    // instead of the whole grid.
                    int select = monthAdapter.select;
                    monthAdapter.select = position;
                    monthAdapter.notifyItemChanged(select);
                    monthAdapter.notifyItemChanged(position);

                    historyTestDbs.clear();
                    // Builds a zero-padded year-month-day key, e.g. month 3 and day 7 become "03"
                    // and "07", and queries that day under the current kind filter.
                    historyTestDbs.addAll(LitePalUtil.getHistoryType(year + "-" + (month < 10 ? ("0" + month) : month) + "-" + (list.get(position).getNum() < 10 ? ("0" + list.get(position).getNum()) : list.get(position).getNum()), type));
                    historyAdapter.notifyDataSetChanged();
                    // The day's list is whole, so no page of other days is appended to it.
                    srl.setEnableLoadMore(false);
                }
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("往左");
                // No cell stays selected in the newly shown month.
                monthAdapter.select = -1;
                list.clear();
                // Going back from month 1 wraps to month 12 of the previous year; these are the
                // activity's fields, so the next popup opens on this month too.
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
                // Mirror of the left arrow: month 12 wraps to month 1 of the next year.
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
     * Asks before deleting one row; the record and its position are fixed when the row's delete
     * button is tapped.
     */
    public void showPop(HistoryTestDb historyTestDb, int position) {
        View v = LayoutInflater.from(this).inflate(R.layout.pop_delete, null);
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(v);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true); //设置触摸popwindow外面区域，popwindow消失
        popupWindow.setFocusable(true); //设置popwindow获得焦点
        popupWindow.setClippingEnabled(true);
        // Centred on the screen; tv_all serves only as the anchor for the window.
        popupWindow.showAtLocation(tv_all, Gravity.CENTER, 0, 0);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity to 70% opacity while the popup is up; the dismiss listener below
        // undoes it.
        lp.alpha = 0.7f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);

        TextView tv_confirm = v.findViewById(R.id.tv_confirm);
        TextView tv_cancel = v.findViewById(R.id.tv_cancel);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes the record from storage first, then drops the row from the adapter.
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
        // Runs on confirm, cancel and outside taps alike, so each way of closing restores full
        // opacity and clears the dim flag.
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
     * Routes clicks: back closes, the date button opens the calendar, and each tab calls change()
     * with its text, underline and kind, -1 for all.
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
            case R.id.tv_all:
                change(tv_all, v_all, -1);
                break;
            case R.id.tv_0:
                change(tv_0, v_0, 0);
                break;
            case R.id.tv_1:
                change(tv_1, v_1, 1);
                break;
            case R.id.tv_2:
                change(tv_2, v_2, 2);
                break;
            case R.id.tv_3:
                change(tv_3, v_3, 3);
                break;
        }
    }
}
