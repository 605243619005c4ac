/*
 * Shows the new-word notebook for one of three categories, grouped under date headers in an
 * expandable list, with sound playback and an edit mode for deleting many words at once. A tab
 * click sets sign and restyles the tabs. Through initAdapter it then resets edit mode and reloads
 * that category's words into multiItemEntities, the list the adapter was built on. Taps on word
 * rows toggle words into deletes, and ll_delete removes those words from storage and reloads. The
 * last chosen tab is kept in a static field and replayed when the view is built again, and
 * EventBus messages received while the fragment is started can replace the words shown.
 */
package com.example.word.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.word.R;
import com.example.word.adapter.NotebookAdapter;
import com.example.word.bean.NewWordBean;
import com.example.word.bean.TimeBean;
import com.example.word.constant.Constant;
import com.example.word.db.NewWordDb;
import com.example.word.util.LitePalUtil;
import com.example.word.util.MediaPlayUtil;
import com.example.word.util.MessageWrap;
import com.example.word.util.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotebookFragment extends Fragment implements View.OnClickListener {

    private LinearLayout ll_recite;
    private TextView tv_recite;
    private View v_recite;
    private LinearLayout ll_test;
    private TextView tv_test;
    private View v_test;
    private LinearLayout ll_search;
    private TextView tv_search;
    private View v_search;

    private TextView tv_compile;
    private RecyclerView rv;
    private LinearLayout ll_delete;
    private ImageView iv_delete;
    private TextView tv_delete;

    private List<NewWordDb> newWordDbs = new ArrayList<>();
    /**
     * Words chosen for deletion, keyed by spelling; a second add of the same word has no effect.
     */
    private Set<String> deletes = new LinkedHashSet<>();
    /**
     * Date keys in first-seen order, so groups appear in the order in which each date's first word
     * appears in the loaded list.
     */
    private Set<String> dates = new LinkedHashSet<>();
    private NotebookAdapter notebookAdapter;
    /**
     * Rows shown by the adapter: TimeBean headers with their NewWordBean children. The code clears
     * and refills this list in place, then notifies the adapter.
     */
    private ArrayList<MultiItemEntity> multiItemEntities = new ArrayList<>();

    /**
     * Category codes, used both as sign for the storage queries and as the remembered tab in
     * position.
     */
    private class Sort {
        public static final int RECITE = 0;
        public static final int TEST = 1;
        public static final int SEARCH = 2;
    }

    private int sign = Sort.RECITE;
    /**
     * True while at least one word is selected; ll_delete acts only in that case.
     */
    private boolean delete = false;
    /**
     * Static, so the last tab outlives one fragment instance and is reused by the next; -1 means
     * no tab has been chosen yet.
     */
    private static int position = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notebook, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so reception runs only while the fragment is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again leaves edit mode and reloads the current category.
        if (!hidden) {
            initAdapter();
        }
    }

    private void initView(View view) {
        ll_recite = view.findViewById(R.id.ll_recite);
        ll_test = view.findViewById(R.id.ll_test);
        ll_search = view.findViewById(R.id.ll_search);
        tv_recite = view.findViewById(R.id.tv_recite);
        tv_test = view.findViewById(R.id.tv_test);
        tv_search = view.findViewById(R.id.tv_search);
        v_recite = view.findViewById(R.id.v_recite);
        v_test = view.findViewById(R.id.v_test);
        v_search = view.findViewById(R.id.v_search);

        tv_compile = view.findViewById(R.id.tv_compile);
        rv = view.findViewById(R.id.rv);
        ll_delete = view.findViewById(R.id.ll_delete);
        iv_delete = view.findViewById(R.id.iv_delete);
        tv_delete = view.findViewById(R.id.tv_delete);

        ll_recite.setOnClickListener(this);
        ll_test.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        tv_compile.setOnClickListener(this);
        ll_delete.setOnClickListener(this);
        setAdapter();
    }

    private void setAdapter() {
        notebookAdapter = new NotebookAdapter(multiItemEntities);
        rv.setAdapter(notebookAdapter);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        notebookAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Here position indexes multiItemEntities, headers included, and it shadows the
                // static field; the cast expects the click to come from a word row.
                NewWordBean newWordBean = (NewWordBean) multiItemEntities.get(position);
                switch (view.getId()) {
                    case R.id.iv_select:
                        // Selection toggles, and the delete button's look and the delete flag
                        // follow whether any word is still selected.
                        newWordBean.select = !newWordBean.select;
                        if (newWordBean.select) {
                            deletes.add(newWordBean.getVcVocabulary());
                        } else {
                            deletes.remove(newWordBean.getVcVocabulary());
                        }
                        if (deletes.size() == 0) {
                            iv_delete.setBackgroundResource(R.mipmap.delete_no);
                            tv_delete.setTextColor(Color.parseColor("#cccccc"));
                            delete = false;
                        } else {
                            iv_delete.setBackgroundResource(R.mipmap.delete_ok);
                            tv_delete.setTextColor(Color.parseColor("#0378de"));
                            delete = true;
                        }
                        notebookAdapter.notifyDataSetChanged();
                        break;
                    // ll_us and ll_common both play the US recording; ll_uk plays the UK one.
                    case R.id.ll_us:
                    case R.id.ll_common:
                        MediaPlayUtil.play(getActivity(), Constant.LOCALBASEPATHUS,newWordBean.getVcVocabulary());
                        break;
                    case R.id.ll_uk:
                        MediaPlayUtil.play(getActivity(), Constant.LOCALBASEPATHUK,newWordBean.getVcVocabulary());
                        break;
                    default:
                        break;
                }
            }
        });
        rv.setHasFixedSize(false);
        // Replays the remembered tab so its styling and data come back. With no tab chosen yet,
        // the default sign RECITE is loaded directly and the tabs are not restyled.
        switch (position) {
            case Sort.RECITE:
                ll_recite.performClick();
                break;
            case Sort.TEST:
                ll_test.performClick();
                break;
            case Sort.SEARCH:
                ll_search.performClick();
                break;
            default:
                getNewWord();
                break;
        }
    }

    //获取生词
    private void getNewWord() {
        // All three collections are cleared before loading, so a reload does not duplicate rows or
        // headers.
        newWordDbs.clear();
        dates.clear();
        multiItemEntities.clear();
        change(LitePalUtil.getNewWord(sign));
    }

    private void change(List<NewWordDb> list) {
        // Expects the three collections to be cleared already, as getNewWord does.
        newWordDbs.addAll(list);
        if (newWordDbs != null && newWordDbs.size() != 0) {
            for (NewWordDb newWordDb : newWordDbs) {
                // The first ten characters of each date form the group key; every date must be at
                // least that long.
                dates.add(newWordDb.getDate().substring(0, 10));
            }
            for (String s : dates) {
                TimeBean timeBean = new TimeBean();
                timeBean.setTime(s);
                // Each word is checked once per key and added under the header whose key its date
                // starts with, so two dates differing only after character ten share one header.
                for (NewWordDb newWordDb : newWordDbs) {
                    NewWordBean newWordBean = new NewWordBean();
                    if (newWordDb.getDate().startsWith(s)) {
                        newWordBean.setVcVocabulary(newWordDb.getVcVocabulary());
                        newWordBean.setWordChinese(newWordDb.getWordChinese());
                        newWordBean.setCommon(newWordDb.getCommon());
                        newWordBean.setUk(newWordDb.getUk());
                        newWordBean.setUs(newWordDb.getUs());
                        timeBean.addSubItem(newWordBean);
                    }
                }
                multiItemEntities.add(timeBean);
            }
            notebookAdapter.notifyDataSetChanged();
            // Headers start expanded so their words show without a tap.
            notebookAdapter.expandAll();
        } else {
            notebookAdapter.notifyDataSetChanged();
            // An empty result still refreshes the list, which clears the old rows, and a toast is
            // shown.
            ToastUtil.showToast(getActivity(), "没有生词棒棒哒!~~~");
        }
    }

    /**
     * Delivered on the main thread. When result is true, the words replace the current lists,
     * cleared first as in getNewWord, so a reload does not duplicate rows or headers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reception(MessageWrap message) {
        // Builds the same date grouping as change(List) from the message's words; messages whose
        // result is false are ignored.
        if (message.result) {
            newWordDbs.clear();
            dates.clear();
            multiItemEntities.clear();
            newWordDbs.addAll(message.list);
            if (newWordDbs != null && newWordDbs.size() != 0) {
                for (NewWordDb newWordDb : newWordDbs) {
                    dates.add(newWordDb.getDate().substring(0, 10));
                }
                for (String s : dates) {
                    TimeBean timeBean = new TimeBean();
                    timeBean.setTime(s);
                    for (NewWordDb newWordDb : newWordDbs) {
                        NewWordBean newWordBean = new NewWordBean();
                        if (newWordDb.getDate().startsWith(s)) {
                            newWordBean.setVcVocabulary(newWordDb.getVcVocabulary());
                            newWordBean.setWordChinese(newWordDb.getWordChinese());
                            newWordBean.setCommon(newWordDb.getCommon());
                            newWordBean.setUk(newWordDb.getUk());
                            newWordBean.setUs(newWordDb.getUs());
                            timeBean.addSubItem(newWordBean);
                        }
                    }
                    multiItemEntities.add(timeBean);
                }
                notebookAdapter.notifyDataSetChanged();
                notebookAdapter.expandAll();
            } else {
                notebookAdapter.notifyDataSetChanged();
                ToastUtil.showToast(getActivity(), "没有生词棒棒哒!~~~");
            }
        }
    }

    //选中项
    private void change(TextView tv, View view) {
        // Every tab is reset to the plain style, then only tv and its indicator view are
        // highlighted before the list reloads.
        tv_recite.setTextColor(Color.parseColor("#333333"));
        tv_test.setTextColor(Color.parseColor("#333333"));
        tv_search.setTextColor(Color.parseColor("#333333"));
        tv.setTextColor(Color.parseColor("#0080f0"));
        v_recite.setVisibility(View.INVISIBLE);
        v_test.setVisibility(View.INVISIBLE);
        v_search.setVisibility(View.INVISIBLE);
        view.setVisibility(View.VISIBLE);
        initAdapter();
    }

    private void initAdapter() {
        // Edit mode is reset before loading, so selections never carry over to another list.
        initCompile();
        getNewWord();
    }

    //编辑恢复初始化
    private void initCompile() {
        // Hides the delete bar, greys the delete button and empties the selection. It does not
        // clear the select flags on the rows; the cancel branch of tv_compile does that.
        ll_delete.setVisibility(View.GONE);
        iv_delete.setBackgroundResource(R.mipmap.delete_no);
        tv_delete.setTextColor(Color.parseColor("#cccccc"));
        delete = false;
        notebookAdapter.select = false;
        deletes.clear();
        tv_compile.setText("编辑");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_recite:
                sign = Sort.RECITE;
                position = Sort.RECITE;
                change(tv_recite, v_recite);
                break;
            case R.id.ll_test:
                sign = Sort.TEST;
                position = Sort.TEST;
                change(tv_test, v_test);
                break;
            case R.id.ll_search:
                sign = Sort.SEARCH;
                position = Sort.SEARCH;
                change(tv_search, v_search);
                break;
            case R.id.tv_compile:
                // The delete bar's visibility stands for the edit mode: GONE means not editing.
                if (ll_delete.getVisibility() == View.GONE) {
                    ll_delete.setVisibility(View.VISIBLE);
                    notebookAdapter.select = true;
                    tv_compile.setText("取消编辑");
                }else{
                    initCompile();
                    // Items of type 1 are the word rows; their select flags are cleared so the
                    // next edit session starts with nothing selected.
                    for (int i = 0; i < multiItemEntities.size(); i++) {
                        if (multiItemEntities.get(i).getItemType() == 1){
                            ((NewWordBean)multiItemEntities.get(i)).select = false;
                        }
                    }
                }
                // Both branches change what the rows show, so the whole list is redrawn.
                notebookAdapter.notifyDataSetChanged();
                break;
            case R.id.ll_delete:
                // Each selected word is deleted from the current category only, then the list
                // reloads and edit mode ends.
                if (delete) {
                    for (String s : deletes) {
                        LitePalUtil.deleteNewWord(s,sign);
                    }
                    initAdapter();
                }
                break;
            default:
                break;
        }
    }
}
