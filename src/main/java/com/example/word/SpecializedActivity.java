/*
 * Runs a word study or review session by swapping stage fragments (preparation, recognition,
 * spelling) into one container. The intent's type picks the word source: yesterday's study
 * records, the next batch from the book's saved position, new words, or a whole review unit. The
 * public methods form the session API: getNumWord loads the word list, initNum updates the unit
 * and progress header, changeOver saves progress at the end, record stores review progress, and
 * again or restart rebuild the session from the preparation stage. For review, a ReviewDb row
 * matched by the book's bkId carries unit, word, stage and mode, so onPause can save it and
 * initView can resume the stored mode.
 */
package com.example.word;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.word.adapter.UnitAdapter;
import com.example.word.base.BaseActivity;
import com.example.word.db.BookDb;
import com.example.word.db.ReviewDb;
import com.example.word.db.SpecializedDb;
import com.example.word.db.StudyWordGDb;
import com.example.word.db.UnitDb;
import com.example.word.db.WordDb;
import com.example.word.fragment.AcceptGFragment;
import com.example.word.fragment.PrepareStudyGFragment;
import com.example.word.fragment.SpellGFragment;
import com.example.word.util.LitePalUtil;
import com.example.word.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * 所有单词学习页
 */

public class SpecializedActivity extends BaseActivity implements View.OnClickListener {
    private BookDb bookDb;
    private PrepareStudyGFragment prepareStudyGFragment;
    private AcceptGFragment acceptGFragment;
    private SpellGFragment spellGFragment;
    private TextView tv_unit; //当前学习章节
    private TextView tv_title; //当前模式名称
    private TextView tv_schedule; //当前进度
    private TextView tv_select; //选择章节
    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;
    /**
     * Words per batch in normal study, read from the user's setting in onCreate; a setting of 0
     * falls back to 5.
     */
    private int studyNum; //每组学习单词数
    private List<UnitDb> unitDbs = new ArrayList<>(); //全部单元
    private List<UnitDb> usableUnitDbs = new ArrayList<>(); //可使用单元
    private List<WordDb> list = new ArrayList<>(); //学习列表
    private int unitNum; //当前单元
    private int wordNum; //当前单词
    private String lastUnit; //最后学习单元
    private String lastWord; //最后学习单词
    private PopupWindow popupWindow;
    private List<StudyWordGDb> studyWordGDbs = new ArrayList<>();
    private UnitAdapter unitAdapter;
    /**
     * Index in usableUnitDbs of the unit highlighted in the unit picker; item clicks write it and
     * confirm reads it.
     */
    private int selectPosition;
    /**
     * Current stage: 0 preparation, 1 recognition, 2 spelling. change sets it, it is stored as the
     * review record's type, and onPause uses it to pick which fragment saves progress.
     */
    private int tag;
    private SpecializedDb specializedDb;
    public int type; //-1 昨日单词, 0 单词学习, 1 生词复习, 2 单词复习
    /**
     * Set true in initView only when type is 2 and a review record exists; never reset in this
     * class.
     */
    public boolean record; //是否记录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specialized);
        // All setup is done only in landscape; in other orientations no views are bound and no
        // fragment is added.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            studyNum = LitePalUtil.getUser().getStudyNum();
            if (studyNum == 0)
                studyNum = 5;
            initView();
        }
    }

    /**
     * Does not call super, so the framework writes no view or fragment state into the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        tv_unit = findViewById(R.id.tv_unit);
        tv_title = findViewById(R.id.tv_title);
        tv_schedule = findViewById(R.id.tv_schedule);
        tv_select = findViewById(R.id.tv_select);
        tv_select.setOnClickListener(this);
        bookDb = LitePalUtil.getStudyBook();
        fragmentManager = getFragmentManager();
        fragments = new ArrayList<>();
        type = getIntent().getIntExtra("type", 0);
        // Only type -1 fills studyWordGDbs, and getNumWord checks that list before its type
        // switch.
        if (type == -1) {
            studyWordGDbs = LitePalUtil.getYesterdayStudyWord(); //查询昨日学习单词
        } else if (type == 1 || type == 2) {
            // The unit picker button is shown only for word review (type 2); new-word review hides
            // it.
            tv_select.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
            tv_title.setText("复习重温");
        }
        if (type == 2) {
            ReviewDb reviewDb = LitePalUtil.getReviewRecord();
            if (reviewDb != null) {
                record = true; //存在记录
                // Resumes at the stage saved in the review record, so an interrupted review
                // reopens in the same mode.
                change(reviewDb.getType());
            } else {
                change(0);
            }
        } else {
            change(0);
        }
    }

    /**
     * 重新开始
     */
    public void again() {
        // Removes every tracked fragment in one transaction and empties the list, so the next
        // hideOthersFragment loop no longer touches them.
        transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.remove(fragment);
        }
        transaction.commit();
        fragments.clear();
        // The count is read once before the loop, and each popBackStack call pops one of the
        // entries counted at the start.
        for (int i = 0, count = fragmentManager.getBackStackEntryCount(); i < count; i++) {
            fragmentManager.popBackStack();
        }
        // Restarts the session at the preparation stage with a fresh fragment.
        change(0);
    }

    /**
     * 改变学习模式
     */
    public void change(int tag) {
        this.tag = tag;
        // Resets the header to progress 1 using whatever lastUnit and list hold at this moment,
        // before the new fragment is shown.
        initNum(1);
        // Each call creates a new fragment instance; earlier ones stay added but hidden. A tag
        // outside 0 to 2 adds nothing.
        switch (tag) {
            case 0: //准备学习
                prepareStudyGFragment = new PrepareStudyGFragment();
                fragments.add(prepareStudyGFragment);
                hideOthersFragment(prepareStudyGFragment);
                break;
            case 1: //认读
                acceptGFragment = new AcceptGFragment();
                fragments.add(acceptGFragment);
                hideOthersFragment(acceptGFragment);
                break;
            case 2: //拼写
                spellGFragment = new SpellGFragment();
                fragments.add(spellGFragment);
                hideOthersFragment(spellGFragment);
                break;
        }
    }

    /**
     * 隐藏其他页
     */
    private void hideOthersFragment(Fragment fragment) {
        // The fragment must already be in fragments: one transaction adds it to the container,
        // shows it and hides every other tracked fragment.
        transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fl, fragment);
        for (Fragment fragment1 : fragments) {
            if (fragment.equals(fragment1)) {
                transaction.show(fragment1);
            } else {
                transaction.hide(fragment1);
            }
        }
        transaction.commit();
    }

    /**
     * 文本变色
     */
    private void changeColor(TextView textView, String content, int start, int end) {
        SpannableString string = new SpannableString(content);
        // Colors the characters from start up to but not including end; indexes outside content
        // make setSpan throw. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncolored.
        string.setSpan(new ForegroundColorSpan(Color.parseColor("#0080f0")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(string);
    }

    /**
     * 获取当前书籍
     */
    public BookDb getBookDb() {
        return bookDb;
    }

    /**
     * 获取特定数量单词
     */
    public List<WordDb> getNumWord() {
        // A non-empty yesterday list takes priority over the type switch; it is rebuilt from word
        // lookups on each call.
        if (studyWordGDbs.size() != 0) {
            lastUnit = "温故知新";
            list.clear();
            for (StudyWordGDb studyWordGDb : studyWordGDbs) {
                list.add(LitePalUtil.getWord(studyWordGDb.getWord()));
            }
        } else {
            switch (type) {
                case 0: //普通学习
                    // The saved position is the last word already studied, stored as unit and word
                    // strings and mapped back to indexes through equality with freshly looked-up
                    // records.
                    specializedDb = LitePalUtil.getStudyBook().getSpecialized();
                    unitDbs = specializedDb.getUnits();
                    lastUnit = specializedDb.getUnit();
                    lastWord = specializedDb.getWord();
                    //获取现在学习位置
                    unitNum = unitDbs.indexOf(LitePalUtil.getUnit(lastUnit));
                    list = unitDbs.get(unitNum).getWord(); //该单元单词
                    wordNum = list.indexOf(LitePalUtil.getWord(lastWord));
                    // Unit 0, word 0 counts as the starting point, so the batch begins at that
                    // word. Any other position means the saved word is done, so the batch begins
                    // one word later. Example: studyNum 5, a unit of 12 words and a saved word at
                    // index 9 give wordNum 10 and subList(10, 12), a batch of 2.
                    if (unitNum == 0 && wordNum == 0) {
                        list = list.subList(wordNum, wordNum + studyNum > list.size() ? list.size() : wordNum + studyNum);
                    } else {
                        //进入下一词
                        wordNum++;
                        //进入下一单元
                        if (wordNum >= list.size()) {
                            // Moving past the unit's last word marks the unit practice = 1, which
                            // unlocks it for word review, before the next unit is checked.
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("practice", 1);
                            LitePal.updateAll(UnitDb.class, contentValues, "id = ?", String.valueOf(unitDbs.get(unitNum).getId())); //更新练习解锁状态
                            unitNum++;
                            //全部单元完成
                            if (unitNum == unitDbs.size()) {
                                // Past the last unit, the saved position is reset and the session
                                // rebuilt, and the caller gets null rather than a list.
                                ToastUtil.showToast(this, "该课本已学完, 已经重置为开始状态");
                                restart();
                                return null;
                            }
                            //判断是否进入新章节
                            if (unitDbs.get(unitNum).getPresent() == 0) {
                                // A next unit with present 0 ends the activity; the caller gets an
                                // empty list here, unlike the null above.
                                ToastUtil.showToast(this, "无法进入新章节, 请先通过测试");
                                finish();
                                return new ArrayList<>();
                            }
                            // A new unit starts at its first word, so the batch is its first
                            // studyNum words, or fewer if the unit is shorter.
                            wordNum = 0;
                            lastUnit = unitDbs.get(unitNum).getUnit();
                            list = unitDbs.get(unitNum).getWord(); //该单元单词
                            list = list.subList(wordNum, wordNum + studyNum > list.size() ? list.size() : wordNum + studyNum);
                        } else {
                            // The end index is clamped to the list size, so a unit's last batch
                            // may be short; the result is a subList view of the unit's word list.
                            list = list.subList(wordNum, wordNum + studyNum > list.size() ? list.size() : wordNum + studyNum);
                        }
                    }
                    break;
                case 1: //生词复习
                    // New-word review loads every stored new word; an empty result closes the
                    // activity and returns null.
                    lastUnit = "生词复习";
                    list.clear();
                    List<StudyWordGDb> newWordForms = LitePalUtil.getNewWordG(); //查询生词
                    for (StudyWordGDb studyWordGDb : newWordForms) {
                        list.add(LitePalUtil.getWord(studyWordGDb.getWord()));
                    }
                    if (list.size() == 0) {
                        ToastUtil.showToast(this, "没有生词, 学习新知识吧");
                        finish();
                        return null;
                    }
                    break;
                // Any type that is not 0 or 1 and gets here, including 2, reviews a whole unit
                // instead of a batch.
                default: //单词复习
                    specializedDb = LitePalUtil.getStudyBook().getSpecialized();
                    unitDbs = specializedDb.getUnits(); //获取全部单元
                    usableUnitDbs.clear();
                    for (UnitDb unitDb : unitDbs) {
                        // Only units that are both passed (present 1) and practiced (practice 1)
                        // can be reviewed.
                        if (unitDb.getPresent() == 1 && unitDb.getPractice() == 1) {
                            usableUnitDbs.add(unitDb);
                        }
                    }
                    if (usableUnitDbs.size() == 0) {
                        ToastUtil.showToast(this, "请先进行练习吧, 还没有可复习的单元呢.");
                        finish();
                        return null;
                    }
                    //查找近期复习记录
                    ReviewDb reviewDb = LitePalUtil.getReviewRecord();
                    // Without a record, unitNum keeps its previous value (0 on first load). A
                    // record whose unit is not among the usable ones gives -1, which falls back to
                    // the last usable unit.
                    if (reviewDb != null) {
                        unitNum = usableUnitDbs.indexOf(LitePalUtil.getUnit(reviewDb.getUnitName()));
                    }
                    if (unitNum < 0)
                        unitNum = usableUnitDbs.size() - 1;
                    lastUnit = usableUnitDbs.get(unitNum).getUnit();
                    // The whole unit is returned, not a studyNum batch.
                    list = usableUnitDbs.get(unitNum).getWord(); //该单元单词
                    break;
            }
        }
        return list;
    }

    /**
     * Counts progress against the current list size; completeNum is 1-based, since change passes 1
     * for a new stage.
     */
    public void initNum(int completeNum) {
        String unitString = "当前学习章节: " + lastUnit;
        String scheduleString = "进度: " + completeNum + "/" + list.size();
        // Offset 8 skips the eight-character label, colon and space included, so only the unit
        // name is colored; offset 4 does the same for the progress label. Example: completeNum 3
        // with 10 words gives 进度: 3/10 with span 4 to 5, coloring just the 3.
        changeColor(tv_unit, unitString, 8, unitString.length());
        changeColor(tv_schedule, scheduleString, 4, 4 + String.valueOf(completeNum).length());
    }

    /**
     * 手动修改数量
     */
    public void initNum(int completeNum, int size) {
        // Same layout as above, for callers whose total differs from list.size().
        String unitString = "当前学习章节: " + lastUnit;
        String scheduleString = "进度: " + completeNum + "/" + size;
        changeColor(tv_unit, unitString, 8, unitString.length());
        changeColor(tv_schedule, scheduleString, 4, 4 + String.valueOf(completeNum).length());
    }

    /**
     * 完成学习
     */
    public void changeOver() {
        // Each of yesterday's words is updated with the book's bkId and type -1.
        if (type == -1) { //昨日单词复习
            for (WordDb wordDb : list) {
                LitePalUtil.changeYesterdayWord(bookDb.getBkId(), wordDb.getVcVocabulary(), type);
            }
            ToastUtil.showToast(this, "昨日学习单词复习完毕");
        } else if (type == 0) {
            // Saves the batch's last word as the position, so the next getNumWord starts right
            // after it. Requires a non-empty list.
            LitePalUtil.changeLastUnitG(bookDb.getId(), lastUnit); //更改目前学习单元
            LitePalUtil.changeLastWordG(bookDb.getId(), list.get(list.size() - 1).getVcVocabulary()); //更改目前学习单词
            // If that word is also the unit's last word, the unit is marked practice = 1 now, so
            // review unlocks without waiting for the next batch's rollover.
            if (unitDbs.get(unitNum).getWord().get(unitDbs.get(unitNum).getWord().size() - 1).getVcVocabulary().equals(list.get(list.size() - 1).getVcVocabulary())) { //判断是否最后一个
                ContentValues contentValues = new ContentValues();
                contentValues.put("practice", 1);
                LitePal.updateAll(UnitDb.class, contentValues, "id = ?", String.valueOf(unitDbs.get(unitNum).getId())); //更新练习解锁状态
            }
            ToastUtil.showToast(this, "本轮单词学习完毕");
        } else {
            // New-word and word review only report completion here; review progress goes through
            // record.
            ToastUtil.showToast(this, "单词复习完毕");
        }
    }

    /**
     * 重新开始
     */
    public void restart() {
        // Resets the position to the first word of the first unit, which getNumWord treats as the
        // start and includes in the batch; this needs at least one unit holding at least one word.
        LitePalUtil.changeLastUnitG(bookDb.getId(), unitDbs.get(0).getUnit()); //更改目前学习单元为初始
        LitePalUtil.changeLastWordG(bookDb.getId(), unitDbs.get(0).getWord().get(0).getVcVocabulary()); //更改目前学习单词为初始
        again();
    }

    /**
     * 弹出单元选择
     */
    private void showPop() {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_select_unit, null);
        // Wrap-content popup, centered over the activity window.
        popupWindow = new PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popView);
        popupWindow.setBackgroundDrawable(null); //设置背景透明
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(true);
        popupWindow.showAtLocation(tv_select, Gravity.CENTER, 0, 0);
        //背景变暗
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity to 70% alpha while the popup is open; the dismiss listener restores it
        // however the popup closes.
        lp.alpha = 0.7f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        LinearLayout ll_close = popView.findViewById(R.id.ll_close);
        RecyclerView rv = popView.findViewById(R.id.rv);
        TextView tv_confirm = popView.findViewById(R.id.tv_confirm);
        //初始化
        for (UnitDb unitDb : usableUnitDbs) {
            // Only the unit under review is pre-selected. unitNum indexes usableUnitDbs here,
            // which holds only in word review, the one mode that shows this button.
            unitDb.select = false;
        }
        usableUnitDbs.get(unitNum).select = true;
        selectPosition = unitNum;
        unitAdapter = new UnitAdapter(R.layout.item_unit, usableUnitDbs);
        rv.setAdapter(unitAdapter);
        // Five units per row.
        rv.setLayoutManager(new GridLayoutManager(this, 5));
        unitAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Units whose present or practice flag is 0 cannot be picked, and the previous
                // selection stays.
                if (usableUnitDbs.get(position).getPresent() == 0 || usableUnitDbs.get(position).getPractice() == 0) { //判断是否解锁
                    ToastUtil.showToast(SpecializedActivity.this, "单元未解锁");
                    return;
                }
                for (UnitDb unitDb : usableUnitDbs) { //初始化选择
                    unitDb.select = false;
                }
                selectPosition = position;
                usableUnitDbs.get(position).select = true;
                unitAdapter.notifyDataSetChanged();
            }
        });
        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Creates or updates the book's review record so it points at the start of the
                // chosen unit (empty word, stage 0), keeping the current stage as its type.
                if (LitePalUtil.getReviewRecord() == null) {
                    ReviewDb reviewDb = new ReviewDb();
                    reviewDb.setBookId(bookDb.getBkId());
                    reviewDb.setUnitName(usableUnitDbs.get(selectPosition).getUnit());
                    reviewDb.setWord("");
                    reviewDb.setType(tag);
                    reviewDb.setStage(0);
                    reviewDb.save();
                } else {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("unitName", usableUnitDbs.get(selectPosition).getUnit());
                    contentValues.put("word", "");
                    contentValues.put("stage", 0);
                    contentValues.put("type", tag);
                    LitePal.updateAll(ReviewDb.class, contentValues, "bookId = ?", bookDb.getBkId());
                }
                // again rebuilds the session; getNumWord reads this record when it next runs, so
                // it loads the chosen unit.
                again(); //切换学习内容
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //背景恢复明亮
                lp.alpha = 1f;
                // Restores full brightness once the popup closes.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 记录复习进度
     */
    public void record(String word, int stage) {
        // An empty word with stage -1 clears progress by deleting the record, if one exists; any
        // other input inserts or updates it with the current unit and stage.
        if (TextUtils.isEmpty(word) && stage == -1) {
            if (LitePalUtil.getReviewRecord() != null)
                LitePalUtil.getReviewRecord().delete();
        } else {
            if (LitePalUtil.getReviewRecord() == null) {
                ReviewDb reviewDb = new ReviewDb();
                reviewDb.setBookId(bookDb.getBkId());
                reviewDb.setUnitName(lastUnit);
                reviewDb.setWord(word);
                reviewDb.setType(tag);
                reviewDb.setStage(stage);
                reviewDb.save();
            } else {
                ContentValues contentValues = new ContentValues();
                contentValues.put("unitName", lastUnit);
                contentValues.put("word", word);
                contentValues.put("stage", stage);
                contentValues.put("type", tag);
                // The update matches on bookId, the same bkId value the insert above stores.
                LitePal.updateAll(ReviewDb.class, contentValues, "bookId = ?", bookDb.getBkId());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only word review saves progress on pause; tag selects the fragment created by the last
        // change call.
        if (type == 2) {
            switch (tag) {
                case 0:
                    prepareStudyGFragment.record();
                    break;
                case 1:
                    acceptGFragment.record();
                    break;
                case 2:
                    spellGFragment.record();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                // Leaving yesterday's review through this button returns result code 2 to the
                // caller.
                if (type == -1)
                    setResult(2, new Intent());
                finish();
                break;
            case R.id.tv_select:
                showPop();
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During yesterday's review the hardware back key is swallowed, leaving ll_back as the way
        // out; other keys and other types pass through.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            if (type == -1) { //禁止退出
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
