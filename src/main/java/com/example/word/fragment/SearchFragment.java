/*
 * Looks up words as the user types and shows one chosen word in detail. Each non-empty text change
 * runs search, which refills searchWordDbs from LitePalUtil and refreshes DimAdapter. Tapping a
 * row stores that entry in searchWordDb, plays its audio, fills the detail panel and swaps the
 * list for the panel. The audio rows and the add button then act on that stored entry. init clears
 * the query, the list and the panel; it runs from the clear button and whenever the fragment is
 * shown again.
 */
package com.example.word.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.word.R;
import com.example.word.adapter.DimAdapter;
import com.example.word.constant.Constant;
import com.example.word.db.SearchWordDb;
import com.example.word.util.LitePalUtil;
import com.example.word.util.MediaPlayUtil;
import com.example.word.util.ShakeUtil;
import com.example.word.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment implements View.OnClickListener {
    private EditText et;
    private ImageView iv_clear;

    private LinearLayout ll_detail;
    private TextView tv_word;
    private LinearLayout ll_uk;
    private LinearLayout ll_us;
    private LinearLayout ll_common;
    private TextView tv_uk;
    private TextView tv_us;
    private TextView tv_common;
    private TextView tv_chinese;
    private TextView tv_add;

    private RecyclerView rv;
    private DimAdapter dimAdapter;
    private List<SearchWordDb> searchWordDbs;
    private SearchWordDb searchWordDb;  // 传递详情信息
    private String word;

    /**
     * Starting with an empty list and an empty entry gives the adapter a non-null list. It also
     * lets the audio and add handlers run before any row has been chosen.
     */
    public SearchFragment() {
        searchWordDbs = new ArrayList<>();
        searchWordDb = new SearchWordDb();
        word = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        et = view.findViewById(R.id.et);
        iv_clear = view.findViewById(R.id.iv_clear);
        ll_detail = view.findViewById(R.id.ll_detail);
        tv_word = view.findViewById(R.id.tv_word);
        ll_uk = view.findViewById(R.id.ll_uk);
        ll_us = view.findViewById(R.id.ll_us);
        ll_common = view.findViewById(R.id.ll_common);
        tv_uk = view.findViewById(R.id.tv_uk);
        tv_us = view.findViewById(R.id.tv_us);
        tv_common = view.findViewById(R.id.tv_common);
        tv_chinese = view.findViewById(R.id.tv_chinese);
        tv_add = view.findViewById(R.id.tv_add);
        rv = view.findViewById(R.id.rv);

        // watcher is a field initializer, so it already exists by the time this line runs.
        et.addTextChangedListener(watcher);

        iv_clear.setOnClickListener(this);

        ll_common.setOnClickListener(this);
        ll_uk.setOnClickListener(this);
        ll_us.setOnClickListener(this);
        tv_add.setOnClickListener(this);  // 加入生词库

        setAdapter();
    }

    // Fragment重新显示时重置界面
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the shown case resets the view; being hidden leaves it as it is.
        if (!hidden){
            init();
        }
    }

    private void setAdapter() {
        // The adapter holds searchWordDbs itself, so search must change that list in place rather
        // than replace it.
        dimAdapter = new DimAdapter(R.layout.item_word, searchWordDbs, this);
        rv.setAdapter(dimAdapter);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        // item监听
        dimAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the same list the adapter displays, so the stored entry matches
                // the tapped row.
                searchWordDb = searchWordDbs.get(position);
                hideKeyboard(et);
                MediaPlayUtil.play(getActivity(), Constant.LOCALBASEPATHUS, searchWordDb.getWordName());
                tv_word.setText(searchWordDb.getWordName());
                // Each ";" gets a line break after it. A trailing ";" then leaves ";\n" at the
                // end, which the two-character cut removes, so "n. 苹果;" becomes "n. 苹果".
                String s = searchWordDb.getWordTranslation().replace(";", ";\n");
                if (s.endsWith("\n")) {
                    s = s.substring(0, s.length()-2);
                }
                tv_chinese.setText(s);
                // With no common pronunciation, the British and American rows are shown; otherwise
                // only the common row is.
                if (searchWordDb.getCommon() == null || TextUtils.isEmpty(searchWordDb.getCommon())) {
                    ll_common.setVisibility(View.GONE);
                    ll_uk.setVisibility(View.VISIBLE);
                    ll_us.setVisibility(View.VISIBLE);
                    tv_uk.setText("英式: " + searchWordDb.getUk());
                    tv_us.setText("美式: " + searchWordDb.getUs());
                } else {
                    ll_common.setVisibility(View.VISIBLE);
                    ll_uk.setVisibility(View.GONE);
                    ll_us.setVisibility(View.GONE);
                    tv_common.setText("通用: " + searchWordDb.getCommon());
                }
                ll_detail.setVisibility(View.VISIBLE);
                rv.setVisibility(View.GONE);
            }
        });
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Empty text runs no query, so the list and panel keep their current state; clearing
            // is left to init.
            word = et.getText().toString();
            if (!TextUtils.isEmpty(word)) {  // 不为空
                ll_detail.setVisibility(View.GONE);
                rv.setVisibility(View.VISIBLE);
                search();  // 查询单词
            }
        }
    };

    public static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 requests a plain hide with no extra conditions.
        if (imm.isActive()) {  // 无论键盘是否显示都强制隐藏键盘
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    private void search() {
        // Clearing before addAll keeps results from the previous query from lingering.
        searchWordDbs.clear();
        searchWordDbs.addAll(LitePalUtil.searchWords(word));
        dimAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the current query text, as set by afterTextChanged and emptied by init.
     */
    public String word() {
        return word;
    }

    private void init() {
        // Setting empty text fires afterTextChanged, which ignores empty input, so no query runs
        // here.
        et.setText("");
        word = "";
        ll_detail.setVisibility(View.GONE);
        searchWordDbs.clear();
        dimAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                init();
                break;
            case R.id.ll_common:
                // The common row uses the same American audio path as the us row.
                MediaPlayUtil.play(getActivity(), Constant.LOCALBASEPATHUS, searchWordDb.getWordName());
                break;
            case R.id.ll_uk:
                MediaPlayUtil.play(getActivity(), Constant.LOCALBASEPATHUK, searchWordDb.getWordName());
                break;
            case R.id.ll_us:
                MediaPlayUtil.play(getActivity(), Constant.LOCALBASEPATHUS, searchWordDb.getWordName());
                break;
            case R.id.tv_add:  // 加入单词生词库
                // isFastClick suppresses rapid repeat taps, so one burst of presses tries to store
                // the word at most once.
                if (!ShakeUtil.isFastClick()) {  // 防抖
                    // A true result is reported as newly added; false is reported as already in
                    // the list.
                    if (LitePalUtil.storageNewWord(searchWordDb.getWordName(), searchWordDb.getWordTranslation(),
                            searchWordDb.getUk(), searchWordDb.getUs(), searchWordDb.getCommon(), 2)) {
                        ToastUtil.showToast(getActivity(), "加入生词库成功");
                    } else {
                        ToastUtil.showToast(getActivity(), "已加入, 无需重复添加");
                    }
                }
                break;
            default:
                break;
        }
    }
}
