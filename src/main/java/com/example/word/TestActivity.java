/*
 * Runs one vocabulary test over a word list passed in the intent, showing one question fragment at
 * a time and keeping progress, right and wrong counts in the header. The intent's type picks a
 * single fragment (0, 1 or 2) or, for 3, a rotation in which change() cycles through all three,
 * creating each one lazily and showing it through hideOthersFragment. initNum is the public entry
 * for each answered TestDb: it tallies the answer, records wrong words and redraws the counters.
 * orderOver schedules the next rotation step one second later. over() saves the collected answers
 * as one history record and closes the screen.
 */
package com.example.word;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.word.base.BaseActivity;
import com.example.word.db.HistoryTestDb;
import com.example.word.db.TestDb;
import com.example.word.db.WordDb;
import com.example.word.fragment.TestAcceptFragment;
import com.example.word.fragment.TestSpellGFragment;
import com.example.word.fragment.TestEnglishFragment;
import com.example.word.util.DateUtil;
import com.example.word.util.GsonUtil;
import com.example.word.util.LitePalUtil;
import com.example.word.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class TestActivity extends BaseActivity implements View.OnClickListener {

    //标题
    private TextView tv_title;
    //进度
    private TextView tv_schedule;
    //正确数
    private TextView tv_right;
    //错误数
    private TextView tv_error;
    // 返回
    private LinearLayout ll_back;
    //碎片管理器
    private FragmentManager fragmentManager;
    //事务
    private FragmentTransaction transaction;

    //碎片集合
    private ArrayList<Fragment> fragments;

    //看中文 打英文
    private TestEnglishFragment testEnglishFragment;
    //看中文 写中文
    private TestAcceptFragment testAcceptFragment;
    //补全
    private TestSpellGFragment testSpellGFragment;

    //正确数量
    private int rightNum;
    //错误数量
    private int errorNum;

    //类型 0 看中文打英文 1 听音写中文 2 看中文补单词 3 三种轮换
    public int type = -1;

    //测试单词
    public List<WordDb> wordDbsP = new ArrayList<>();
    //考试汇总
    private List<TestDb> testDbs = new ArrayList<>();
    //历史考试
    private HistoryTestDb historyTestDb = new HistoryTestDb();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        int mCurrentOrientation = getResources().getConfiguration().orientation;
        // Views and fragments are set up only in landscape. In portrait, onCreate stops after
        // inflating the layout, so every field that initView fills stays null.
        switch (mCurrentOrientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                initView();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                break;
        }
    }

    /**
     * The override does not call super and writes nothing to outState, so no fragment or view
     * state goes into the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        tv_title = findViewById(R.id.tv_title);
        tv_schedule = findViewById(R.id.tv_schedule);
        tv_right = findViewById(R.id.tv_right);
        tv_error = findViewById(R.id.tv_error);

        // The list must be put in the intent as a Serializable under "wordDbs". Every index used
        // in initNum and the size used in over refer to it.
        wordDbsP = (List<WordDb>) getIntent().getSerializableExtra("wordDbs");
        LogUtil.i(GsonUtil.GsonString(wordDbsP));
        // This first call runs before type is read below, so type is still -1 and the type 3 shift
        // is skipped. With out 0 the header shows "进度: 1/N" and zero counts.
        initNum(0, true, null);

        ll_back.setOnClickListener(this);
        fragmentManager = getFragmentManager();
        fragments = new ArrayList<>();

        // Values 0, 1 and 2 pick one fixed fragment and 3 starts the rotation. Any other value
        // leaves the container empty.
        type = getIntent().getIntExtra("type", 0);
        tv_title.setText(getIntent().getStringExtra("title"));

        switch (type) {
            case 0:
                testEnglishFragment = new TestEnglishFragment();
                fragments.add(testEnglishFragment);
                hideOthersFragment(testEnglishFragment, true);
                break;
            case 1:
                testAcceptFragment = new TestAcceptFragment();
                fragments.add(testAcceptFragment);
                hideOthersFragment(testAcceptFragment, true);
                break;
            case 2:
                testSpellGFragment = new TestSpellGFragment();
                fragments.add(testSpellGFragment);
                hideOthersFragment(testSpellGFragment, true);
                break;
            case 3:
                change();
                break;
        }
    }

    /**
     * Adds showFragment to the container when add is true, then shows it and hides every other
     * fragment in the list, all in one transaction. Callers append a new fragment to fragments
     * before calling, so the show branch also matches it.
     */
    private void hideOthersFragment(Fragment showFragment, boolean add) {
        transaction = fragmentManager.beginTransaction();
        if (add) {
            transaction.add(R.id.fl, showFragment);
        }
        for (Fragment f : fragments
        ) {
            if (showFragment.equals(f)) {
                transaction.show(f);
            } else {
                transaction.hide(f);
            }
        }
        transaction.commit();
    }

    /**
     * Position in the rotation, from 0 to 2. Only change() reads and advances it.
     */
    private int order = 0;

    /**
     * Shows the fragment for the current order, creating and adding it the first time, then
     * advances order modulo 3. Calls run 0, 1, 2, 0, so the fourth call reuses the first fragment
     * with add false.
     */
    private void change() {
        switch (order) {
            case 0:
                if (testEnglishFragment == null) {
                    testEnglishFragment = new TestEnglishFragment();
                    fragments.add(testEnglishFragment);
                    hideOthersFragment(testEnglishFragment, true);
                } else {
                    hideOthersFragment(testEnglishFragment, false);
                }
                break;
            case 1:
                if (testAcceptFragment == null) {
                    testAcceptFragment = new TestAcceptFragment();
                    fragments.add(testAcceptFragment);
                    hideOthersFragment(testAcceptFragment, true);
                } else {
                    hideOthersFragment(testAcceptFragment, false);
                }
                break;
            case 2:
                if (testSpellGFragment == null) {
                    testSpellGFragment = new TestSpellGFragment();
                    fragments.add(testSpellGFragment);
                    hideOthersFragment(testSpellGFragment, true);
                } else {
                    hideOthersFragment(testSpellGFragment, false);
                }
                break;
        }
        order++;
        if (order == 3) {
            order = 0;
        }
    }

    //换颜色
    private void changeColor(TextView textView, String text, int start, int end, String color) {
        // A malformed color string makes Color.parseColor throw IllegalArgumentException.
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(color));
        // start and end are character offsets into text, and the end is exclusive.
        spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * Counts answered questions. It goes up only when initNum gets a non-null TestDb.
     */
    public int studyNums = 0;
    private WordDb wordDb;

    /**
     * With a TestDb, the method stores it and bumps the right or wrong tally, and a wrong answer
     * also stores its word through LitePalUtil.storageNewWord. In rotation mode out is read as the
     * zero-based index of the answered word, in other modes as one-based. For type 0, out 3 means
     * wordDbsP.get(2).
     */
    public void initNum(int out, boolean correct, TestDb testDb) {
        if (testDb != null) {
            studyNums++;
            testDbs.add(testDb);
            if (correct) {
                rightNum++;
            } else {
                errorNum++;
                if (type == 3) {
                    wordDb = wordDbsP.get(out);
                } else {
                    wordDb = wordDbsP.get(out - 1);
                }
                LitePalUtil.storageNewWord(wordDb.getVcVocabulary(), wordDb.getWordChinese(), wordDb.getVcPhoneticUk(), wordDb.getVcPhoneticUs(), wordDb.getVcPronunciation(), 1);
            }
        }

        // Rotation mode shifts out by one here, so both index conventions reach the same displayed
        // number below. Type 3 with out 2 and type 0 with out 3 both show 4.
        if (type == 3) {
            out++;
        }

        // Labels are redrawn only while a next word exists. When out equals the list size, as
        // after the last of 20 answers, the header keeps its previous text.
        if (out != wordDbsP.size()) {
            out++;
            String schedule = "进度: " + out + "/" + wordDbsP.size();
            String right = "正确: " + rightNum;
            String error = "错误: " + errorNum;
            // "进度: " and the other prefixes are four characters long, so a span from 4 to 4 plus
            // the digit count colors just the number. For example, out 12 colors offsets 4 to 6.
            changeColor(tv_schedule, schedule, 4, String.valueOf(out).length() + 4, "#0080f0");
            changeColor(tv_right, right, 4, String.valueOf(rightNum).length() + 4, "#0080f0");
            changeColor(tv_error, error, 4, String.valueOf(errorNum).length() + 4, "#fc675c");
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so it uses that thread's
     * looper and the delayed change() runs on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Waits 1000 ms before showing the next fragment in the rotation.
     */
    public void orderOver() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                change();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A switch still pending would commit a fragment transaction on the destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Saves every collected TestDb, then one HistoryTestDb that links them, then deletes TestDb
     * rows that are left without a history id.
     */
    public void over() {
        LitePal.saveAll(testDbs);

        historyTestDb.setBookName(getIntent().getStringExtra("bookName"));
        // The timestamp is passed in seconds, not milliseconds.
        historyTestDb.setDate(DateUtil.timeConvertYMDHms(System.currentTimeMillis() / 1000));
        historyTestDb.setWordNum(wordDbsP.size());
        // Integer percentage rounded down: 17 right of 20 gives 85 and 2 of 3 gives 66. An empty
        // word list makes this divide by zero and throw ArithmeticException.
        historyTestDb.setScore((100 * rightNum) / wordDbsP.size());
        historyTestDb.setType(type);
        historyTestDb.setTitle(tv_title.getText().toString());
        historyTestDb.setUpdate(1);

        historyTestDb.getTestDbs().addAll(testDbs);
        historyTestDb.save();

        LitePal.deleteAll(TestDb.class, "historytestdb_id is null");

        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
