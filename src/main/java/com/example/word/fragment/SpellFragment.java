/*
 * Runs a timed spelling drill. Each letter of the current word is offered as a pair: the right
 * letter and a random wrong one. The learner picks one per slot from left to right, and the word
 * is scored when the last slot is picked or the countdown reaches zero. initView loads the units,
 * the saved unit and word position and the stored error words, then setAdapter and init start the
 * first word. The next button goes to onClick, which either replays a due error word through
 * initNew or moves on through init, switching units when the label asks for it. result() checks
 * the picks and updates stored progress, studied words and error words; the flags result, error
 * and over shape clicks, saving and labels.
 */
package com.example.word.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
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
import com.example.word.R;
import com.example.word.StudyActivity;
import com.example.word.adapter.SpellAdapter;
import com.example.word.adapter.UnitAdapter;
import com.example.word.bean.ErrorWordBean;
import com.example.word.bean.SpellBean;
import com.example.word.constant.Constant;
import com.example.word.db.BookDb;
import com.example.word.db.BookWayDb;
import com.example.word.db.ErrorDb;
import com.example.word.db.UnitDb;
import com.example.word.db.WordDb;
import com.example.word.util.LitePalUtil;
import com.example.word.util.LogUtil;
import com.example.word.util.MediaPlayUtil;
import com.example.word.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SpellFragment extends Fragment implements View.OnClickListener {
    private TextView tv_count_down;
    private TextView tv_chinese;
    private TextView tv_play;
    private TextView tv_next;
    private RecyclerView rv;
    /**
     * One entry per letter of the current word, shared with SpellAdapter and rebuilt by initRv.
     */
    private List<SpellBean> spellBeans = new ArrayList<>();
    private SpellAdapter spellAdapter;
    private Random rand = new Random();
    /**
     * Pool for wrong letters: the 26 lowercase letters plus a space, so getRandom always has at
     * least 26 candidates that differ from any given letter.
     */
    private String[] letters = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l",
            "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z", " "};
    private LinearLayout ll_next;
    /**
     * True once the current word has been scored; it blocks further letter picks and the countdown
     * restart in onHiddenChanged, and initRv clears it for the next word.
     */
    public boolean result = false;
    private CountDownTimer timer;
    private WordDb wordDb;
    /**
     * Study mode read from StudyActivity.tag; value 3 switches to one merged list of every unit's
     * words.
     */
    private int type;
    private BookDb bookDb;
    private BookWayDb bookWayDb;
    private UnitDb unitDb;
    //    全部内容
    private List<UnitDb> unitDbs = new ArrayList<>();
    /**
     * Words of the current unit, or of every unit in mode 3; studyNum indexes into this list.
     */
    private List<WordDb> wordDbs = new ArrayList<>();
    //    当前单元
    private int unitNum = 0;
    //学习进度
    private int studyNum = 0;
    private PopupWindow popupWindow;
    private UnitAdapter unitAdapter;
    /**
     * Unit index picked in the popup; it is copied into unitNum only when confirm is pressed.
     */
    private int selectPosition = 0;
    private List<ErrorDb> errorDbs = new ArrayList<>();
    /**
     * Slots for wrongly answered words: a slot with have true holds a word, and num counts next
     * presses since it was last shown, with 2 meaning it is due for replay.
     */
    private List<ErrorWordBean> errorWordBeans = new ArrayList<>();
    /**
     * Set while an error word is being replayed, so a correct answer then does not overwrite the
     * saved last word position.
     */
    private boolean error = false;
    /**
     * Set once the last word of the last unit, or of the merged list, is reached; from then on
     * pending error words become due at once and the label can turn to finished.
     */
    private boolean over = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spells, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Progress is reported with initFNum here for every type, while init uses initNum for the
        // unit-based types.
        if (!hidden) {
            ((StudyActivity) getActivity()).initFNum(studyNum, wordDbs.size());
            // A word already scored keeps its result and gets no new countdown.
            if (result) {
                return;
            }
            if (timer != null) {
                timer.cancel();
            }
            // Same countdown as in init(). Showing the fragment again gives the current unscored
            // word the full 16 s.
            timer = new CountDownTimer(16 * 1000 + 2000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long time = millisUntilFinished / 1000 - 2;
                    tv_count_down.setText(time + "S");
                    if (time == 0) {
                        result();
                        spellAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            timer.start();

        }
    }

    private void initView(View view) {
        tv_count_down = view.findViewById(R.id.tv_count_down);
        tv_chinese = view.findViewById(R.id.tv_chinese);
        tv_play = view.findViewById(R.id.tv_play);
        tv_next = view.findViewById(R.id.tv_next);
        ll_next = view.findViewById(R.id.ll_next);
        rv = view.findViewById(R.id.rv);
        tv_play.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        type = ((StudyActivity) getActivity()).tag;
        bookDb = ((StudyActivity) getActivity()).getBookDb();
        bookWayDb = bookDb.getWay(type);
        unitDbs.addAll(bookWayDb.getUnits());
        // Mode 3 keeps its error words under key type + 2, the same key result() uses to store and
        // delete them.
        if (type == 3) {
            errorDbs.addAll(LitePalUtil.getAllErrorWord(bookDb.getBkId(), type + 2));
        } else {
            errorDbs.addAll(LitePalUtil.getAllErrorWord(bookDb.getBkId(), type));
        }
//        生词删除的添加
        if (errorDbs.size() == 0) {
            for (int i = 0; i < 3; i++) {
                errorWordBeans.add(new ErrorWordBean());
            }
        } else {
            for (ErrorDb e : errorDbs) {
                ErrorWordBean errorWordBean = new ErrorWordBean();
                errorWordBean.have = true;
                // num 2 marks each loaded error word as due, so the first next press replays one
                // of them before any new word.
                errorWordBean.num = 2;
                WordDb wordDb = LitePalUtil.getWord(e.getWord());
                // Entries whose word can no longer be found are deleted from storage and get no
                // slot.
                if (wordDb == null) {
                    e.delete();
                } else {
                    errorWordBean.setWordDb(wordDb);
                    errorWordBeans.add(errorWordBean);
                }
            }
            // None, one or two remaining entries are topped up to three with empty slots; three or
            // more are kept as they are.
            switch (errorWordBeans.size()) {
                case 0:
                    errorWordBeans.add(new ErrorWordBean());
                    // falls through: case 1 adds the other two
                case 1:
                    errorWordBeans.add(new ErrorWordBean());
                    errorWordBeans.add(new ErrorWordBean());
                    break;
                case 2:
                    errorWordBeans.add(new ErrorWordBean());
                    break;
            }
        }

        if (type == 3) {
            for (UnitDb unitDb : unitDbs) {
                wordDbs.addAll(unitDb.getWord());
            }
            //      单元
            unitNum = unitDbs.size();
//            单词
            if (LitePalUtil.getWord(bookWayDb.getWord()) == null) {
                studyNum = 0;
            } else {
                studyNum = wordDbs.indexOf(LitePalUtil.getWord(bookWayDb.getWord()));
            }
            // A saved word missing from the merged list falls back to the first word.
            studyNum = studyNum == -1 ? 0 : studyNum;
        } else {
            //        单元
            if (LitePalUtil.getUnit(bookWayDb.getUnit()) == null) {
                unitNum = 0;
            } else {
                // Restores the saved unit; if indexOf returns -1 because the unit is not in the
                // list, the next line falls back to the first unit.
                unitNum = unitDbs.indexOf(LitePalUtil.getUnit(bookWayDb.getUnit()));
            }
            unitNum = unitNum == -1 ? 0 : unitNum;
            unitDb = unitDbs.get(unitNum);
            wordDbs.addAll(unitDb.getWord());
//            单词
            if (LitePalUtil.getWord(bookWayDb.getWord()) == null) {
                studyNum = 0;
            } else {
                studyNum = wordDbs.indexOf(LitePalUtil.getWord(bookWayDb.getWord()));
            }
            studyNum = studyNum == -1 ? 0 : studyNum;
        }

        setAdapter();
        init();

    }

    /**
     * Letter slots sit in one horizontal row, one item per character of the word.
     */
    private void setAdapter() {
        spellAdapter = new SpellAdapter(R.layout.item_spell, spellBeans, this);
        rv.setAdapter(spellAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(manager);
        spellAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (result) {
                    return;
                }
                // A slot can be picked only after the one before it, so every earlier slot has a
                // choice by the time the last one is picked; earlier choices can still be changed.
                if (position != 0 && spellBeans.get(position - 1).getSelect() == 0) {
                    return;
                }
                switch (view.getId()) {
                    // tv_top stores 1 and tv_down stores -1; result() compares these with the
                    // slot's randoms value.
                    case R.id.tv_top:
                        spellBeans.get(position).setSelect(1);
                        break;
                    case R.id.tv_down:
                        spellBeans.get(position).setSelect(-1);
                        break;
                }
                // Picking the last slot scores the word at once without waiting for the countdown.
                if (position == spellBeans.size() - 1) {
                    result();
                }
                spellAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * True when no slot holds a pending error word, including when every slot is empty.
     */
    private boolean overError() {
        for (ErrorWordBean bean : errorWordBeans) {
            if (bean.have) {
                return false;
            }
        }
        return true;
    }

    private void init() {
        error = false;
        // A saved position past the end is clamped to the last word.
        if (studyNum >= wordDbs.size()) {
            studyNum = wordDbs.size() - 1;
        }
        // The word is read first and studyNum incremented after, so studyNum becomes the 1-based
        // count of words shown. Example: with 10 words and studyNum 9, word 10 is shown and
        // studyNum becomes 10, equal to the size, so the end-of-list labels below apply.
        wordDb = wordDbs.get(studyNum);
        studyNum++;
        if (wordDbs.size() == studyNum) {
            // On the last unit the label is finished only when no error words are pending;
            // otherwise it stays next so the pending words get replayed. over is set in both
            // cases.
            if (unitNum == unitDbs.size() - 1) {
                if (overError()) {
                    tv_next.setText("完结");
                    over = true;
                } else {
                    tv_next.setText("下一个");
                    over = true;
                }
            } else {
                tv_next.setText("下一章");
            }
            // In mode 3 this block overrides whatever label the unit check above chose.
            if (type == 3) {
                if (overError()) {
                    tv_next.setText("完结");
                    over = true;
                } else {
                    tv_next.setText("下一个");
                    over = true;
                }
            }
        } else {
            tv_next.setText("下一个");
        }
        if (type != 3) {
            ((StudyActivity) getActivity()).initNum(unitDb.getUnit(), studyNum, wordDbs.size());
        } else {
            ((StudyActivity) getActivity()).initFNum(studyNum, wordDbs.size());
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(16 * 1000 + 2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: millisUntilFinished from 2000 to 2999 gives 2 - 2 = 0, so the word is
                // scored about 2 s before the 18 s timer would end. result() cancels the timer, so
                // onFinish has nothing to do.
                long time = millisUntilFinished / 1000 - 2;
                tv_count_down.setText(time + "S");
                if (time == 0) {
                    result();
                    spellAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {

            }
        };
        timer.start();
        String chinese = wordDb.getWordChinese();
        // Only the first meaning, up to the first semicolon, is shown here; initNew shows all
        // meanings, one per line.
        if (chinese.contains(";")) {
            chinese = wordDb.getWordChinese().substring(0, wordDb.getWordChinese().indexOf(";"));
        }
        tv_chinese.setText(chinese);
        initRv();
        MediaPlayUtil.play(getActivity(), Constant.LOCALBASEPATHUS, wordDb.getVcVocabulary());
    }

    /**
     * Sets up a replay of an error word without touching studyNum, so the next init resumes the
     * regular list where it stopped.
     */
    private void initNew(WordDb wordDb) {
        error = true;
        this.wordDb = wordDb;
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(16 * 1000 + 2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long time = millisUntilFinished / 1000 - 2;
                tv_count_down.setText(time + "S");
                if (time == 0) {
                    result();
                    spellAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
            }
        };
        timer.start();
        tv_chinese.setText(this.wordDb.getWordChinese().replace(";", ";\n"));
        initRv();
        MediaPlayUtil.play(getActivity(), Constant.LOCALBASEPATHUS, this.wordDb.getVcVocabulary());
    }

    private void initRv() {
        // Builds one slot per character of the word: the lowercase right letter, a different
        // random letter, randoms 0 or 1, and no pick yet.
        spellBeans.clear();
        for (char c : wordDb.getVcVocabulary().toCharArray()) {
            SpellBean bean = new SpellBean();
            String letter = c + "";
            bean.setRightLetter(letter.toLowerCase());
            bean.setErrorLetter(getRandom(letter.toLowerCase()));
            bean.setRandoms(rand.nextInt(2));
            bean.setSelect(0);
            spellBeans.add(bean);
        }
        spellAdapter.notifyDataSetChanged();
        // Clearing result re-enables picks, and the next bar stays hidden until the new word is
        // scored.
        result = false;
        ll_next.setVisibility(View.INVISIBLE);
    }

    private void result() {
        MediaPlayUtil.play(getActivity(), Constant.LOCALBASEPATHUS, wordDb.getVcVocabulary());
        result = true;
        ll_next.setVisibility(View.VISIBLE);
        // Cancelling here also stops the countdown from calling result() a second time.
        if (timer != null) {
            timer.cancel();
        }
        // A word is right only if every slot has a pick and each pick matches: select 1 with
        // randoms 0, or select -1 with randoms 1. The first unpicked or wrong slot ends the loop
        // with false, and a word with no slots stays false.
        boolean right = false;
        for (SpellBean bean : spellBeans) {
            if (bean.getSelect() == 0) {
                right = false;
                break;
            } else if (bean.getRandoms() == 0 && bean.getSelect() == 1 || bean.getRandoms() == 1 && bean.getSelect() == -1) {
                LogUtil.i("对了--------");
                right = true;
            } else {
                right = false;
                break;
            }
        }
        LogUtil.i("结果--------" + right);
        if (right) {
            // A correct answer empties the first slot holding this word, deletes its stored error
            // entry and records the word as studied.
            for (ErrorWordBean bean : errorWordBeans) {
                if (bean.getWordDb() != null && bean.getWordDb().equals(wordDb)) {
                    bean.setWordDb(null);
                    bean.have = false;
                    bean.num = 0;
                    break;
                }
            }
            if (type == 3) {
                LitePalUtil.deleteErrorWord(bookDb.getBkId(), type + 2, wordDb.getVcVocabulary());
            } else {
                LitePalUtil.deleteErrorWord(bookDb.getBkId(), type, wordDb.getVcVocabulary());
            }
            if (!error) {
                LitePalUtil.changeLastWord(bookDb.getId(), type, wordDb.getVcVocabulary());
            }
            LitePalUtil.storageStudyWord(bookDb.getBkId(), wordDb.getVcVocabulary(), type);
        } else {
            // A wrong answer stores the word both as a new word and as an error word under this
            // book and mode key.
            LitePalUtil.storageNewWord(wordDb.getVcVocabulary(), wordDb.getWordChinese(),
                    wordDb.getVcPhoneticUk(), wordDb.getVcPhoneticUs(),
                    wordDb.getVcPronunciation(), 0);
            //生词保存
            if (type == 3) {
                LitePalUtil.storageErrorWord(bookDb.getBkId(), type + 2, wordDb.getVcVocabulary());
            } else {
                LitePalUtil.storageErrorWord(bookDb.getBkId(), type, wordDb.getVcVocabulary());
            }
            // The word goes into the first free slot only if no slot already holds it. The match
            // test runs before the last-index test, so a match in the last slot still ends the
            // loop. If every slot is taken, the word is kept only in storage.
            for (int i = 0; i < errorWordBeans.size(); i++) {
                if (errorWordBeans.get(i).getWordDb() != null) {
                    if (errorWordBeans.get(i).getWordDb().equals(wordDb)) {
                        break;
                    }
                }
                if (i == errorWordBeans.size() - 1) {
                    for (ErrorWordBean bean : errorWordBeans) {
                        if (!bean.have) {
                            bean.setWordDb(wordDb);
                            bean.have = true;
                            break;
                        }
                    }
                }
            }

        }
        // Once over, the label turns to finished if no errors are pending. If the finished label
        // shows at the end of the list but this answer added a pending error, it changes back to
        // next on the last unit, or to next chapter otherwise.
        if (over && overError()) {
            tv_next.setText("完结");
        } else {
            if (tv_next.getText().toString().equals("完结") && wordDbs.size() == studyNum) {
                if (unitNum == unitDbs.size() - 1) {
                    tv_next.setText("下一个");
                } else {
                    tv_next.setText("下一章");
                }
            }
        }
    }

    /**
     * Draws from letters until it finds one different from the given letter; for a character
     * outside the pool, such as a hyphen, the first draw is accepted.
     */
    private String getRandom(String letter) {
        String r = "";
        while (TextUtils.isEmpty(r)) {
            int i = rand.nextInt(letters.length);
            if (!letters[i].equals(letter)) {
                r = letters[i];
            }
        }
        return r;
    }

    /**
     * Shows a centred unit picker over a dimmed window. Tapping a unit only moves the highlight;
     * confirm switches to that unit, starting from its first word.
     */
    public void showPop() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_select_unit, null);
        popupWindow = new PopupWindow(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(null);
//        设置点击外部消失
        popupWindow.setOutsideTouchable(true);
//        设置可以获取点击
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(true);
//        设置窗口显示的位置
        popupWindow.showAtLocation(tv_count_down, Gravity.CENTER, 0, 0);
//        背景半透明
        final WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // The dimming is undone in the dismiss listener, which runs for the close button, confirm
        // and outside touches alike.
        lp.alpha = 0.7f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
//        初始化控件
        final LinearLayout ll_close = contentView.findViewById(R.id.ll_close);
        final RecyclerView unit_rv = contentView.findViewById(R.id.rv);
        TextView tv_confirm = contentView.findViewById(R.id.tv_confirm);
        for (UnitDb u : unitDbs) {
            u.select = false;
        }
        // The current unit starts highlighted and selectPosition matches it, so confirming without
        // a tap keeps the same unit.
        unitDbs.get(unitNum).select = true;
        selectPosition = unitNum;
        unitAdapter = new UnitAdapter(R.layout.item_unit, unitDbs);
        unit_rv.setAdapter(unitAdapter);
        unit_rv.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        unitAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                for (UnitDb unitDb : unitDbs) {
                    unitDb.select = false;
                }
                selectPosition = position;
                unitDbs.get(position).select = true;
                unitAdapter.notifyDataSetChanged();
            }
        });
        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming saves the unit as the last unit, restarts at its first word and
                // clears over, since the new unit may not be the last one.
                unitNum = selectPosition;
                unitDb = unitDbs.get(unitNum);
                LitePalUtil.changeLastUnit(bookDb.getId(), type,
                        unitDb.getUnit());
                studyNum = 0;
                wordDbs.clear();
                wordDbs.addAll(unitDb.getWord());
                over = false;
                init();
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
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
        switch (v.getId()) {
            case R.id.tv_next:
                // With the finished label showing, the button only shows a toast with the count of
                // studied words.
                if (tv_next.getText().toString().equals("完结")) {
                    ToastUtil.showToast(getActivity(), "学习完毕, 已学单词: " +
                            LitePalUtil.getStudyWordNum(bookDb.getBkId(), type) + "个");
                } else {
                    ll_next.setVisibility(View.INVISIBLE);
//                    初始化生词
                    for (ErrorWordBean bean : errorWordBeans) {
                        if (bean.have) {
                            if (bean.getWordDb().equals(wordDb)) {
                                bean.num = 0;
                            } else {
                                bean.num++;
                                if (bean.num > 2) {
                                    bean.num = 2;
                                }
                            }
                            if (over) {
                                bean.num = 2;
                            }
                        }
                    }
                    // The first due slot is replayed. Only when the loop reaches the last slot
                    // without finding one does it continue the regular list, first moving to the
                    // next unit if the label says so.
                    for (int i = 0; i < errorWordBeans.size(); i++) {
                        if (errorWordBeans.get(i).have) {
                            if (errorWordBeans.get(i).num == 2) {
                                initNew(errorWordBeans.get(i).getWordDb());
                                break;
                            }
                        }
                        if (i == errorWordBeans.size() - 1) {
                            if (tv_next.getText().toString().equals("下一章")) {
                                unitNum += 1;
                                unitDb = unitDbs.get(unitNum);
                                LitePalUtil.changeLastUnit(bookDb.getId(), type,
                                        unitDb.getUnit());
                                studyNum = 0;
                                wordDbs.clear();
                                wordDbs.addAll(unitDb.getWord());
                            }
                            init();
                        }
                    }
                }
                break;
            case R.id.tv_play:
                MediaPlayUtil.play(getActivity(), Constant.LOCALBASEPATHUS, wordDb.getVcVocabulary());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the countdown from ticking into the views and calling result() after
        // the fragment is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }
}
