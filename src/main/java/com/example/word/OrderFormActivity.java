/*
 * Shows the user's order records in a list split into three tabs by order state. It reads the
 * records from local storage through LitePalUtil and falls back to the server only when the
 * starting tab has nothing stored. Every refresh path (tab switch, search, server load and delete)
 * clears orderFormBeans and refills it from LitePalUtil before notifying orderFormAdapter, so
 * local storage decides what is shown. Tapping a row whose state is 0 remembers its orderId and
 * reveals the delete panel. Confirming sends the delete to the server and, after a successful
 * reply, removes the local record as well.
 */
package com.example.word;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.word.adapter.OrderFormAdapter;
import com.example.word.bean.OrderFormBean;
import com.example.word.constant.Constant;
import com.example.word.db.PriceRecordDb;
import com.example.word.util.GsonUtil;
import com.example.word.util.LitePalUtil;
import com.example.word.util.LogUtil;
import com.example.word.util.LoginUtil;
import com.example.word.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class OrderFormActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private EditText et_name;
    private ImageView iv_search;
    private TextView tv_type_0;
    private TextView tv_type_1;
    private TextView tv_type_2;
    private TextView tv_delete;
    private RecyclerView rv;
    private LinearLayout ll_delete;

    private OrderFormAdapter orderFormAdapter;
    /**
     * Rows handed to orderFormAdapter in setAdapter; every refresh clears and refills this same
     * list in place, and it is never reassigned.
     */
    private List<PriceRecordDb> orderFormBeans = new ArrayList<>();
    /**
     * Selected tab, set to 0, 1 or 2 by onClick; it starts at 1, so records of state 1 are the
     * first ones loaded.
     */
    private int orderState = 1;
    /**
     * Order picked for deletion by onItemClick and sent by delete(); it stays null until a state-0
     * row is tapped.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_form);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        et_name = findViewById(R.id.et_name);
        iv_search = findViewById(R.id.iv_search);
        tv_type_0 = findViewById(R.id.tv_type_0);
        tv_type_1 = findViewById(R.id.tv_type_1);
        tv_type_2 = findViewById(R.id.tv_type_2);
        ll_delete = findViewById(R.id.ll_delete);
        tv_delete = findViewById(R.id.tv_delete);
        rv = findViewById(R.id.rv);
        ll_back.setOnClickListener(this);
        tv_type_0.setOnClickListener(this);
        tv_type_1.setOnClickListener(this);
        tv_type_2.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        ll_delete.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        orderFormBeans.clear();
        orderFormBeans.addAll(LitePalUtil.getPriceRecords(orderState));
        // Only an empty local result triggers a server fetch. Its callback arrives later on the
        // main thread, after setAdapter below has created the orderFormAdapter that the callback
        // notifies.
        if (orderFormBeans.size() == 0) {
            getOrderForm();
        }
        setAdapter();
    }

    private void setAdapter() {
        orderFormAdapter = new OrderFormAdapter(R.layout.item_order, orderFormBeans);
        rv.setAdapter(orderFormAdapter);
        rv.setLayoutManager(new LinearLayoutManager(this));
        orderFormAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only state-0 orders can be picked for deletion; taps on other rows do nothing
                // and leave any earlier orderId in place.
                if (orderFormBeans.get(position).getOrderState() == 0) {
                    orderId = orderFormBeans.get(position).getOrderId();
                    ll_delete.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    private void initRecord() {
        // All three tabs are reset to grey first, so only the selected one ends up highlighted; an
        // orderState outside 0 to 2 would leave none highlighted.
        tv_type_0.setTextColor(Color.parseColor("#999999"));
        tv_type_1.setTextColor(Color.parseColor("#999999"));
        tv_type_2.setTextColor(Color.parseColor("#999999"));
        switch (orderState) {
            case 0:
                tv_type_0.setTextColor(Color.parseColor("#0080f0"));
                break;
            case 1:
                tv_type_1.setTextColor(Color.parseColor("#0080f0"));
                break;
            case 2:
                tv_type_2.setTextColor(Color.parseColor("#0080f0"));
                break;
        }
        orderFormBeans.clear();
        // Reads only local storage. Unlike initView, an empty result here shows the no-records
        // toast instead of asking the server.
        orderFormBeans.addAll(LitePalUtil.getPriceRecords(orderState));
        if (orderFormBeans.size() == 0) {
            ToastUtil.showToast(this, "暂无订单记录");
        }
        orderFormAdapter.notifyDataSetChanged();
    }

    // 删除订单
    @SuppressLint("NotifyDataSetChanged")
    private void delete() {
        // Sends orderId with the token header. The local record is removed only after the reply
        // passes LoginUtil.checkSession, so a failed request leaves the list unchanged.
        OkGo.<String>post(Constant.DELUSERORDER).tag(this)
                .headers("token", Constant.TOKEN)
                .params("orderId", orderId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtil.i("------------" + response.body());
                        if (LoginUtil.checkSession(OrderFormActivity.this, response.body())) {
                            ToastUtil.showToast(OrderFormActivity.this, "删除成功");
                            // The stored copy is deleted first, then the list is rebuilt from
                            // storage, so the row disappears without another network call.
                            LitePalUtil.deletePriceRecord(orderId);
                            ll_delete.setVisibility(View.GONE);
                            orderFormBeans.clear();
                            orderFormBeans.addAll(LitePalUtil.getPriceRecords(orderState));
                            orderFormAdapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtil.i("onError=" + response.getException());
                        // The panel is hidden on failure too, so the user has to tap the row again
                        // to retry.
                        ll_delete.setVisibility(View.GONE);
                    }
                });
    }

    // 查询用户订单
    @SuppressLint("NotifyDataSetChanged")
    private void getOrderForm() {
        // Requests page 1 with a page size of 100000, so one request returns the whole list. No
        // state is sent, so filtering by tab happens in the local query afterwards.
        OkGo.<String>get(Constant.QUERYUSERORDER)
                .tag(this)
                .headers("token", Constant.TOKEN)
                .params("uid", LitePalUtil.getUser().getUid())
                .params("page", 1)
                .params("pageSize", 100000)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtil.i("===-----------" + response.body());
                        if (LoginUtil.checkSession(OrderFormActivity.this, response.body())) {
                            OrderFormBean orderFormBean = GsonUtil.GsonToBean(response.body(), OrderFormBean.class);
                            List<PriceRecordDb> temp = orderFormBean.getData().getUserOrders();
                            if (temp.size() == 0) {
                                ToastUtil.showToast(OrderFormActivity.this, "暂无订单记录");
                            } else {
                                // Server records are saved locally before the reload, because the
                                // list is always rebuilt from LitePalUtil rather than from temp.
                                LitePalUtil.storagePriceRecord(temp);
                                orderFormBeans.clear();
                                orderFormBeans.addAll(LitePalUtil.getPriceRecords(orderState));
                                orderFormAdapter.notifyDataSetChanged();
                            }

                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtil.i("onError=" + response.getException());
                        ToastUtil.showToast(OrderFormActivity.this, "网络异常 请稍后再试");
                    }
                });
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_search:
                orderFormBeans.clear();
                // Search combines the typed text with the current tab's state. Switching tabs
                // afterwards drops the filter, because initRecord reloads without the text.
                orderFormBeans.addAll(LitePalUtil.getPriceRecord(et_name.getText().toString(), orderState));
                orderFormAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_type_0:
                orderState = 0;
                initRecord();
                break;
            case R.id.tv_type_1:
                orderState = 1;
                initRecord();
                break;
            case R.id.tv_type_2:
                orderState = 2;
                initRecord();
                break;
            // Tapping the panel outside tv_delete only hides it, which cancels the deletion.
            case R.id.ll_delete:
                ll_delete.setVisibility(View.GONE);
                break;
            case R.id.tv_delete:
                delete();
                break;
        }
    }
}
