/*
 * Builds the recite home screen: a header naming the book being studied, a specialized-practice
 * card with word totals and progress, a review card with the count of practised units and the
 * current unit, and a paged notice list. Book data comes from LitePalUtil in init. init runs when
 * the view is made, and onResume runs it again after a card tap has set the init flag, so the
 * numbers refresh on return. Notices load through OkGo in pages of 10; pull-to-refresh resets to
 * page 1 and load-more advances page. The review card opens a two-option popup whose choice
 * becomes the type extra for SpecializedActivity.
 */
package com.example.word.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.word.AllCourseActivity;
import com.example.word.NoticeDetailsActivity;
import com.example.word.R;
import com.example.word.SpecializedActivity;
import com.example.word.adapter.NoticeAdapter;
import com.example.word.bean.NoticeBean;
import com.example.word.bean.OrderFormBean;
import com.example.word.constant.Constant;
import com.example.word.db.BookDb;
import com.example.word.db.PriceRecordDb;
import com.example.word.db.ReviewDb;
import com.example.word.db.UnitDb;
import com.example.word.util.DateUtil;
import com.example.word.util.GsonUtil;
import com.example.word.util.LitePalUtil;
import com.example.word.util.LogUtil;
import com.example.word.util.LoginUtil;
import com.example.word.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReciteFragment extends Fragment implements View.OnClickListener {

    private TextView tv_name;
    private TextView tv_change;
    private RelativeLayout rl_specialized;
    private RelativeLayout rl_review;
    private TextView tv_specialized_book_name;
    private TextView tv_specialized_word_num;
    private TextView tv_specialized_study_num;
    private TextView tv_specialized_percent;
    private ProgressBar pb_specialized;
    private TextView tv_review_book_name;
    private TextView tv_review_word_num;
    private TextView tv_review_study_num;
    private BookDb bookDb;

    private NoticeAdapter noticeAdapter;
    /**
     * Set by every tap in onClick and consumed by onResume, so the book numbers are reloaded once
     * after coming back from a screen this fragment started.
     */
    private boolean init = false;
    /**
     * Backing list shared with noticeAdapter. It is changed in place with clear and addAll and
     * never reassigned, so the adapter keeps seeing the same list.
     */
    private List<NoticeBean.DataBean.RecordsBean> noticeBeans = new ArrayList<>();
    private RecyclerView rv;
    private RefreshLayout srl;
    /**
     * One-based page number of the latest notice request. Refresh resets it to 1, load-more
     * increments it before asking, and a failed request decrements it.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recite, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tv_name = view.findViewById(R.id.tv_name);
        tv_change = view.findViewById(R.id.tv_change);
        rl_specialized = view.findViewById(R.id.rl_specialized);
        rl_review = view.findViewById(R.id.rl_review);
        tv_specialized_book_name = view.findViewById(R.id.tv_specialized_book_name);
        tv_specialized_word_num = view.findViewById(R.id.tv_specialized_word_num);
        tv_specialized_study_num = view.findViewById(R.id.tv_specialized_study_num);
        tv_specialized_percent = view.findViewById(R.id.tv_specialized_percent);
        pb_specialized = view.findViewById(R.id.pb_specialized);
        tv_review_book_name = view.findViewById(R.id.tv_review_book_name);
        tv_review_word_num = view.findViewById(R.id.tv_review_word_num);
        tv_review_study_num = view.findViewById(R.id.tv_review_study_num);
        srl = view.findViewById(R.id.srl);
        rv = view.findViewById(R.id.rv);

        tv_change.setOnClickListener(this);
        rl_specialized.setOnClickListener(this);
        rl_review.setOnClickListener(this);

        // setAdapter must run before getNotices, because the request callback calls
        // notifyDataSetChanged on noticeAdapter.
        init();
        setAdapter();
        getNotices();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first onResume after creation does nothing here, because initView has already run
        // init and the flag starts false.
        if (init) {
            init();
            init = false;
        }

    }

    /**
     * Wires the refresh layout and the RecyclerView. Auto load-more is on, but not while the
     * content does not fill the screen, so a short first page does not trigger further requests by
     * itself.
     */
    private void setAdapter() {
        srl.setEnableRefresh(true);
        srl.setEnableLoadMore(true);
        srl.setEnableAutoLoadMore(true);
        srl.setEnableLoadMoreWhenContentNotFull(false);
        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The spinner is closed after a fixed 300 ms, whenever the request itself
                // finishes.
                refreshLayout.finishRefresh(300);
                page = 1;
                // The list is emptied and the adapter notified before the request, so the view
                // never shows stale rows against a cleared list; the response then appends page 1.
                noticeBeans.clear();
                noticeAdapter.notifyDataSetChanged();
                getNotices();
            }
        });
        srl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(300);
                page++;
                getNotices();
            }
        });

        noticeAdapter = new NoticeAdapter(R.layout.item_notice, noticeBeans, getActivity());
        rv.setAdapter(noticeAdapter);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        noticeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes noticeBeans directly, which matches because the adapter was
                // built on this same list.
                startActivity(new Intent(getActivity(), NoticeDetailsActivity.class).putExtra("title", noticeBeans.get(position).getContentName())
                        .putExtra("content", noticeBeans.get(position).getDetails()));
            }
        });
    }

    /**
     * Fills the header and both cards from the book marked for study. With no study book it
     * returns at once and the views keep whatever text they already had.
     */
    private void init() {
        bookDb = LitePalUtil.getStudyBook();
        if (bookDb == null) {
            return;
        }
        String bookType = LitePalUtil.getBookType(bookDb.getBkParentId());

        // For the literal type compared here, or an empty type, only the book name is shown. Any
        // other type looks up its price record and appends the time left until that record's end
        // time, as formatted by DateUtil.getDatePoor.
        if (bookType.equals("小学")) {
            tv_name.setText("正在学习: " + bookDb.getBkName());
        } else if (bookType.equals("")) {
            tv_name.setText("正在学习: " + bookDb.getBkName());
        } else {
            PriceRecordDb priceRecord = LitePalUtil.getPriceRecord(bookType);
            String time = priceRecord.getEndTime();
            long timestamp = DateUtil.getTimestamp(time);
            String datePoor = DateUtil.getDatePoor(timestamp);
            tv_name.setText("正在学习: " + bookDb.getBkName() + "      距离到期时间还有  " + datePoor);
        }

        tv_specialized_book_name.setText(bookDb.getBkName());
        tv_review_book_name.setText(bookDb.getBkName());
        tv_specialized_word_num.setText("总单词量: " + bookDb.getBkItemNum());
        // Count of learned words for this book id; it feeds the coloured label, the percentage and
        // the progress value below.
        int studyWordG = LitePalUtil.getStudyWordGNum(bookDb.getBkId());
        changeColor(tv_specialized_study_num, studyWordG);

        String str = "";
        int unitCount = 0;
        // When the book has no specialized units, AllCourseActivity is started with study 0 and
        // the host activity is finished. The rest of init, including the review card and the
        // progress bar, is skipped.
        if (bookDb.getSpecialized() == null || bookDb.getSpecialized().getUnits() == null) {
            LogUtil.i("----------------------5");
            startActivity(new Intent(getActivity(), AllCourseActivity.class).putExtra("study", 0));
            getActivity().finish();
            return;
        } else {
            // A unit counts as practised when both present and practice equal 1. With no review
            // record, the unit label is the last such unit in list order; with a record, it is the
            // record's unit name, and the count is still taken from the units.
            ReviewDb reviewRecord = LitePalUtil.getReviewRecord();
            if (reviewRecord == null) {
                for (UnitDb unitDb : bookDb.getSpecialized().getUnits()) {
                    if (unitDb.getPresent() == 1 && unitDb.getPractice() == 1) {
                        unitCount++;
                        str = unitDb.getUnit();
                    }
                }
            } else {
                for (UnitDb unitDb : bookDb.getSpecialized().getUnits()) {
                    if (unitDb.getPresent() == 1 && unitDb.getPractice() == 1) {
                        unitCount++;
                    }
                }
                str = reviewRecord.getUnitName();
            }

            tv_review_word_num.setText("专项练习已学单元: " + unitCount + "(个)");

            // An empty unit name falls back to a fixed prompt string so the label never ends bare.
            if (TextUtils.isEmpty(str)) {
                str = "请先练习";
            }
            changeColors(tv_review_study_num, str);
        }


        // Example: 25 learned of 200 words gives 0.125, shown as 12.50%, and the bar gets max 200
        // with progress 25.
        tv_specialized_percent.setText(getPercent(studyWordG, bookDb.getBkItemNum()));
        pb_specialized.setMax(bookDb.getBkItemNum());
        pb_specialized.setProgress(studyWordG);
    }

    /**
     * Colours only the number: the prefix is four characters, a colon and a space, 6 characters in
     * all, so the span runs from index 6 to the end.
     */
    private void changeColor(TextView textView, int num) {
        SpannableString mSpannableString = new SpannableString("已学词量: " + num);
        ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#005bea"));
        mSpannableString.setSpan(mForegroundColorSpan, 6, mSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(mSpannableString);
    }

    /**
     * Same scheme for the unit label: its prefix is eight characters, a colon and a space, so
     * colouring starts at index 10 and covers only name.
     */
    private void changeColors(TextView textView, String name) {
        SpannableString mSpannableString = new SpannableString("复习重温在学单元: " + name);
        ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#005bea"));
        mSpannableString.setSpan(mForegroundColorSpan, 10, mSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(mSpannableString);
    }

    /**
     * Both operands are turned into doubles so integer division cannot truncate. With n of 0 the
     * result is infinity or NaN, which DecimalFormat prints as its symbol for that value rather
     * than throwing.
     */
    private String getPercent(int m, int n) {
        //结果取两位小数
        DecimalFormat df = new DecimalFormat("0.00%");
        return df.format(m * 1.0 / (n * 1.0));
    }


    /**
     * Fetches one page of 10 notices using the current page. Records are appended only when status
     * is 200; otherwise, or on a network error, page steps back so that page is asked for again.
     * Parse errors are printed and the list is left unchanged.
     */
    private void getNotices() {
        OkGo.<String>get(Constant.SELECTBYGROUPID)
                .tag(this)
                .params("groupId", Constant.GROUPID)
                .params("pageCount", page)
                .params("pageSize", 10)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtil.i("==-----------" + response.body());
                        try {
                            // status is read with org.json before the Gson model is built, so a
                            // non-200 body is never mapped. getInt throws when the key is missing,
                            // which lands in the catch with page unchanged.
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("status");
                            if (code == 200) {
                                NoticeBean noticeBean = GsonUtil.GsonToBean(response.body(), NoticeBean.class);
                                // Records are appended, not replaced, so each load-more page adds
                                // to what is shown; refresh relies on the list having been cleared
                                // first.
                                noticeBeans.addAll(noticeBean.getData().getRecords());
                                noticeAdapter.notifyDataSetChanged();
                            } else {
                                page--; // not loaded: the next load-more asks for this page again
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtil.i("onError=" + response.getException());
                        page--; // not loaded: the next load-more asks for this page again
                    }
                });
    }


    /*******************************************************订单查询******************************************************************/

    private void getOrderForm() {
        // Fetches all of the user's orders in one request, as page 1 with size 100000, sending the
        // token as a header.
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
                        // checkSession judges the body before it is parsed. Orders are stored and
                        // isAtPresentUse runs only for a non-empty list, so an empty result leaves
                        // this method writing nothing.
                        if (LoginUtil.checkSession(getActivity(), response.body())) {
                            OrderFormBean orderFormBean = GsonUtil.GsonToBean(response.body(), OrderFormBean.class);
                            List<PriceRecordDb> userOrders = orderFormBean.getData().getUserOrders();
                            if (userOrders.size() != 0) {
                                LitePalUtil.storagePriceRecord(userOrders);
                                LitePalUtil.isAtPresentUse();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtil.i("onError=" + response.getException());
                        ToastUtil.showToast(getActivity(), "网络异常 请稍后再试");
                    }

                });
    }

    /*******************************************************
     * 弹框
     ****************************************************************************/

    private int type;

    /**
     * Shows a centred, focusable popup with two choices and dims the activity window to alpha 0.7
     * while it is open. type is reset to 1, the value the first option sets, on every opening, and
     * the confirm button passes it to SpecializedActivity.
     */
    private void showPop() {
        type = 1;
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_select, null);
        final PopupWindow popW = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popW.setContentView(view);
        popW.setBackgroundDrawable(null);
        popW.setOutsideTouchable(true);  //点击外部popupwindow消失
        popW.setFocusable(true);//点击popupwindow外让其消失
        popW.setClippingEnabled(true);
        popW.showAtLocation(tv_name, Gravity.CENTER,0, 0);
        // lp is captured as final so the dismiss listener resets the same attributes object that
        // was dimmed here.
        final WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.7f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);

        LinearLayout ll_close = view.findViewById(R.id.ll_close);
        LinearLayout ll_0 = view.findViewById(R.id.ll_0);
        LinearLayout ll_1 = view.findViewById(R.id.ll_1);
        ImageView iv_select_0 = view.findViewById(R.id.iv_select_0);
        ImageView iv_select_1 = view.findViewById(R.id.iv_select_1);
        TextView tv_name_0 = view.findViewById(R.id.tv_name_0);
        TextView tv_name_1 = view.findViewById(R.id.tv_name_1);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);

        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popW.dismiss();
            }
        });

        // Each option swaps the two check images and text colours so only one looks selected, and
        // stores its value in type: 1 here, 2 for the other.
        ll_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_select_0.setBackgroundResource(R.mipmap.unit_ok);
                iv_select_1.setBackgroundResource(R.mipmap.unit_no);
                tv_name_0.setTextColor(Color.parseColor("#0080f0"));
                tv_name_1.setTextColor(Color.parseColor("#999999"));
                type = 1;
            }
        });

        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_select_1.setBackgroundResource(R.mipmap.unit_ok);
                iv_select_0.setBackgroundResource(R.mipmap.unit_no);
                tv_name_1.setTextColor(Color.parseColor("#0080f0"));
                tv_name_0.setTextColor(Color.parseColor("#999999"));
                type = 2;
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started before dismiss; the dismiss listener then restores alpha
                // 1 and clears the dim flag, just as closing or an outside tap does.
                startActivity(new Intent(getActivity(), SpecializedActivity.class).putExtra("type", type));
                popW.dismiss();
            }
        });

        popW.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // init is set for every tap, including the review card whose popup may be closed without
        // leaving; the flag then waits for the next onResume. The specialized card sends type 0,
        // apart from the popup's 1 and 2.
        init = true;
        switch (v.getId()) {
            case R.id.tv_change:
                LogUtil.i("----------------------6");
                startActivity(new Intent(getActivity(), AllCourseActivity.class).putExtra("study", 1));
                break;
            case R.id.rl_specialized:
                startActivity(new Intent(getActivity(), SpecializedActivity.class).putExtra("type", 0));
                break;
            case R.id.rl_review:
                showPop();
                break;
        }
    }

}
