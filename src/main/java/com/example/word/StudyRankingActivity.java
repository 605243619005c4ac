/*
 * Shows a ranking of studied word counts for the current user, with one tab for today's ranking
 * and one for the accumulated ranking, both loaded from the server with OkGo. Each parsed query
 * result rebuilds countViewBeans with the user's own entry first, followed by the server's list,
 * and refreshes the shared adapter. The update button first uploads the locally stored learned
 * words and then reloads the selected tab through initRecord. orderState records which tab is
 * selected and decides which query initRecord runs. The loading panel ll is shown by the update
 * button and hidden by the error callbacks and by a parsed query result.
 */
package com.example.word;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.word.adapter.StudyRankingAdapter;
import com.example.word.bean.RankingBean;
import com.example.word.bean.RankingTodayBean;
import com.example.word.bean.RankingTotalBean;
import com.example.word.constant.Constant;
import com.example.word.util.DateUtil;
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

public class StudyRankingActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout ll_back;//返回
    private TextView tv_update;//数据更新
    private TextView tv_today;//当日记录
    private TextView tv_total;//累积记录
    private RecyclerView rv;//排名展示
    private StudyRankingAdapter studyRankingAdapter;
    /**
     * The adapter holds this list by reference, so the callbacks change it in place and call
     * notifyDataSetChanged instead of replacing it.
     */
    private List<RankingBean> countViewBeans = new ArrayList<>();//排名（当日/总排名）
    private int orderState = 0;//当日记录 = 0,累积记录 = 1;
    /**
     * Loading panel. The update button makes it visible, and query results and errors hide it.
     */
    private LinearLayout ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_ranking);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests still in flight are cancelled by their tag, so no callback reaches this screen.
        OkGo.getInstance().cancelTag(this);
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        tv_update = findViewById(R.id.tv_update);
        tv_today = findViewById(R.id.tv_today);
        tv_total = findViewById(R.id.tv_total);
        rv = findViewById(R.id.rv);
        ll = findViewById(R.id.ll);
        ll_back.setOnClickListener(StudyRankingActivity.this);
        tv_update.setOnClickListener(StudyRankingActivity.this);
        tv_today.setOnClickListener(StudyRankingActivity.this);
        tv_total.setOnClickListener(StudyRankingActivity.this);
        // No case in onClick matches rv's id, so clicks on the list itself do nothing here; the
        // item listener below also has an empty body.
        rv.setOnClickListener(StudyRankingActivity.this);
        setAdapter();
        // The first load always shows today's ranking, matching orderState's initial 0. No tab
        // color is set here.
        selectByCondition();
    }

    private void setAdapter() {
        studyRankingAdapter = new StudyRankingAdapter(R.layout.item_study_ranking, countViewBeans, StudyRankingActivity.this);
        rv.setAdapter(studyRankingAdapter);
        rv.setLayoutManager(new LinearLayoutManager(StudyRankingActivity.this));
        studyRankingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_update:
                // The panel stays visible through the upload and the reload that follows it, until
                // a callback hides it.
                ll.setVisibility(View.VISIBLE);
                loadUserLearnWord();
                break;
            case R.id.tv_today:
                orderState = 0;
                initRecord();
                break;
            case R.id.tv_total:
                orderState = 1;
                initRecord();
                break;
        }
    }

    private void initRecord() {
        // Both tabs are greyed first, then only the selected one is colored and its query is sent,
        // so tapping the same tab again resends the request.
        tv_today.setTextColor(Color.parseColor("#999999"));
        tv_total.setTextColor(Color.parseColor("#999999"));
        switch (orderState) {
            case 0:
                tv_today.setTextColor(Color.parseColor("#0080f0"));
                selectByCondition();
                break;
            case 1:
                tv_total.setTextColor(Color.parseColor("#0080f0"));
                selectByPage();
                break;
        }
    }

    //当日排名
    private void selectByCondition() {
        // tag(this) lets onDestroy cancel this request. It asks for the first page of 10 entries
        // for the local user on today's year-month-day date, with the token header.
        OkGo.<String>get(Constant.SELECTBYCONDITION).tag(this).headers("token", Constant.TOKEN)
                .params("userName", LitePalUtil.getUser().getName())
                .params("time", DateUtil.timeConvertYMD(System.currentTimeMillis() / 1000))
                .params("page", 1)
                .params("pageSize", 10)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtil.i("0------------" + response.body());
                        // When checkSession returns false the body is not parsed, and the list
                        // and the loading panel are left unchanged.
                        if (!LoginUtil.checkSession(StudyRankingActivity.this,response.body())){
                            return;
                        }
                        RankingTodayBean rankingBean = GsonUtil.GsonToBean(response.body(), RankingTodayBean.class);
                        // The list is cleared only after parsing, so the old entries stay on
                        // screen until new data arrives.
                        countViewBeans.clear();
                        // The user's own entry combines the server's count and ranking with the
                        // local user's head image and nickname. It always sits at position 0,
                        // ahead of the server's list.
                        RankingBean rankingBean1 = new RankingBean();
                        rankingBean1.setCount(rankingBean.getData().getUserCount());
                        rankingBean1.setImg(LitePalUtil.getUser().getHeadImg());
                        rankingBean1.setUserName(LitePalUtil.getUser().getNickName());
                        rankingBean1.setRanking(rankingBean.getData().getRanking());
                        countViewBeans.add(rankingBean1);
                        countViewBeans.addAll(rankingBean.getData().getCountView());
                        studyRankingAdapter.notifyDataSetChanged();
                        ll.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtil.i("onError=" + response.getException());
                        ll.setVisibility(View.GONE);
                    }
                });
    }

    //总排名
    private void selectByPage() {
        // Same user, page and page size as the daily query but with no date parameter, sent to the
        // accumulated-ranking endpoint.
        OkGo.<String>get(Constant.SELECTBYPAGE).tag(this).headers("token", Constant.TOKEN)
                .params("userName", LitePalUtil.getUser().getName())
                .params("page", 1)
                .params("pageSize", 10)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtil.i("1------------" + response.body());
                        if (!LoginUtil.checkSession(StudyRankingActivity.this,response.body())){
                            return;
                        }
                        RankingTotalBean rankingTotalBean = GsonUtil.GsonToBean(response.body(), RankingTotalBean.class);
                        countViewBeans.clear();
                        RankingBean rankingBean1 = new RankingBean();
                        rankingBean1.setCount(rankingTotalBean.getData().getUserCount());
                        rankingBean1.setImg(LitePalUtil.getUser().getHeadImg());
                        rankingBean1.setUserName(LitePalUtil.getUser().getNickName());
                        rankingBean1.setRanking(rankingTotalBean.getData().getRanking());
                        countViewBeans.add(rankingBean1);
                        // Here the list comes from getUserWordCountViews instead of getCountView;
                        // otherwise it is rebuilt the same way as in the daily query.
                        countViewBeans.addAll(rankingTotalBean.getData().getUserWordCountViews());
                        studyRankingAdapter.notifyDataSetChanged();
                        ll.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtil.i("onError=" + response.getException());
                        ll.setVisibility(View.GONE);
                    }
                });
    }

    //用户已经学习的单词上传服务器
    private void loadUserLearnWord() {
        // Raw list of locally stored learned words. It is serialized to JSON twice, once for the
        // log and once as the jsonStr parameter.
        List studyWordGs = LitePalUtil.getStudyWordGs();
        LogUtil.i(GsonUtil.GsonString(studyWordGs));
        // With nothing to upload, no request is sent; initRecord reloads the current tab, and that
        // query's callback hides the panel.
        if (studyWordGs == null || studyWordGs.size() == 0) {
            LogUtil.i("无需更新");
            initRecord();
            return;
        }
        OkGo.<String>post(Constant.LOADUSERLEARNWORD).tag(this).headers("token", Constant.TOKEN)
                .params("uid", LitePalUtil.getUser().getUid())
                .params("jsonStr", GsonUtil.GsonString(studyWordGs))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (!LoginUtil.checkSession(StudyRankingActivity.this,response.body())){
                            return;
                        }
                        LogUtil.i("上传已学单词完成------------" + response.body());
                        // Local words are re-initialized only after checkSession accepts the
                        // response, and then the selected tab is reloaded.
                        LitePalUtil.initStudyWord();
                        initRecord();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtil.i("onError=" + response.getException());
                        // On failure a toast is shown and the panel is hidden, without reloading
                        // the ranking or touching the local words.
                        ToastUtil.showToast(StudyRankingActivity.this, "数据已是最新");
                        ll.setVisibility(View.GONE);
                    }
                });
    }

}
