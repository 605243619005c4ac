/*
 * Hosts two child fragments, AcceptFragment and SpellFragment, behind a pair of tab rows, and
 * switches between them. Tapping a tab runs onClick, which restyles both tabs, records the choice
 * in the static position, creates the child on first use and passes it to hideOthersFragment. That
 * method adds a new child to the frame, shows it and hides every other child in the fragments
 * list. initView picks the starting tab by simulating a click, so a rebuilt view returns to the
 * last chosen tab.
 */
package com.example.word.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.word.R;

import java.util.ArrayList;

public class ReviewFragment extends Fragment implements View.OnClickListener {
    private LinearLayout ll_accept;
    private LinearLayout ll_spell;
    private View v_accept;
    private View v_spell;

    private TextView tv_accept;
    private TextView tv_spell;

    private AcceptFragment acceptFragment;
    private SpellFragment spellFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private ArrayList<Fragment> fragments;

    /**
     * Static, so every instance shares it and it outlives any one of them; 1 selects the spell
     * tab, and any other value selects the accept tab.
     */
    public static int position = 0;

    private TextView tv_plan;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_review, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        ll_accept = view.findViewById(R.id.ll_accept);
        ll_spell = view.findViewById(R.id.ll_spell);
        v_accept = view.findViewById(R.id.v_accept);
        v_spell = view.findViewById(R.id.v_spell);
        tv_accept = view.findViewById(R.id.tv_accept);
        tv_spell = view.findViewById(R.id.tv_spell);
        tv_plan = view.findViewById(R.id.tv_plan);

        ll_accept.setOnClickListener(this);
        ll_spell.setOnClickListener(this);

        // The manager and the list must exist before performClick below, because the click handler
        // uses both straight away.
        fragmentManager = getFragmentManager();
        fragments = new ArrayList<>();

        if (position == 1){
            ll_spell.performClick();
        }else {
            ll_accept.performClick();
        }
    }

    // 隐藏除传参以外的所有Fragment，如果fragment没有被添加父布局就添加
    private void hideOthersFragment(Fragment fragment, boolean addFragment) {
        transaction = fragmentManager.beginTransaction();
        if (addFragment) {  // 就是添加父布局
            transaction.add(R.id.flr, fragment);
        }
        // 遍历集合
        for (Fragment f : fragments) {
            if (fragment.equals(f)) {
                transaction.show(f);
            } else {
                transaction.hide(f);
            }
        }
        transaction.commit();
    }

    public void initNum(int now, int max) {
        // 第一个参数为源字符串，第二个参数为改变颜色的结束位置
        changeColor("进度: " + now + "/" + max, String.valueOf(now).length() + 4);
    }

    //将tv_plan中的数字颜色变为蓝色
    private void changeColor(String allStr,int endIndex) {
        SpannableString spannableString = new SpannableString(allStr);
        // 创建一个 ForegroundColorSpan 对象，并且传递要应用的颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0080f0"));
        // 将指定范围内的文本设置为颜色
        spannableString.setSpan(colorSpan, 4, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_plan.setText(spannableString);
    }

    /**
     * Writes nothing to outState; the selected tab is carried only by the static position.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_accept:
                v_accept.setVisibility(View.VISIBLE);
                v_spell.setVisibility(View.INVISIBLE);

                tv_accept.setTextColor(Color.parseColor("#0172ff"));
                tv_spell.setTextColor(Color.parseColor("#999999"));

                position = 0;  // 标识当前是接受
                // Each child is created on its first tap and reused afterwards, so it is added to
                // the container only once.
                if (acceptFragment == null) {
                    acceptFragment = new AcceptFragment();
                    fragments.add(acceptFragment);
                    hideOthersFragment(acceptFragment, true);
                } else {
                    hideOthersFragment(acceptFragment, false);
                }
                break;
            case R.id.ll_spell:
                v_accept.setVisibility(View.INVISIBLE);
                v_spell.setVisibility(View.VISIBLE);

                tv_accept.setTextColor(Color.parseColor("#999999"));
                tv_spell.setTextColor(Color.parseColor("#0172ff"));

                position = 1; // 标识当前是拼写
                if (spellFragment == null) {
                    spellFragment = new SpellFragment();
                    fragments.add(spellFragment);
                    hideOthersFragment(spellFragment, true);
                } else {
                    hideOthersFragment(spellFragment, false);
                }
                break;
            default:
                break;
        }
    }
}
