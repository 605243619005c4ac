/*
 * Runs a word-study round for one book and study type: each word shows with its phonetics and US
 * audio, and the user taps know or not before a countdown ends, after which the Chinese meaning
 * and example sentences appear. initView loads the units, the saved position and earlier missed
 * words, and init then shows the next word of the current unit. result records the answer through
 * LitePalUtil, and the next button picks either a missed word that is due (initNew) or the next
 * new word or unit. Missed words sit in errorWordBeans slots whose num counter decides when they
 * come back, and the rapid flag lets next advance only once after each answer.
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
import com.example.word.adapter.SentenceAdapter;
import com.example.word.adapter.UnitAdapter;
import com.example.word.bean.ErrorWordBean;
import com.example.word.constant.Constant;
import com.example.word.db.BookDb;
import com.example.word.db.BookWayDb;
import com.example.word.db.ErrorDb;
import com.example.word.db.SentenceDb;
import com.example.word.db.UnitDb;
import com.example.word.db.WordDb;
import com.example.word.util.LitePalUtil;
import com.example.word.util.MediaPlayUtil;
import com.example.word.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 准备学习
 */
public class PrepareStudyFragment extends Fragment implements View.OnClickListener {

    //根据倒计时判断单词熟悉程度
    private CountDownTimer timer;
    /**
     * Shows the seconds left, and also serves as the anchor view when the unit popup is shown.
     */
    private TextView tv_count_down;
    //显示单词
    private TextView tv_word;
    private LinearLayout ll_uk;
    private LinearLayout ll_us;
    private LinearLayout ll_common;
    private TextView tv_uk;
    private TextView tv_us;
    private TextView tv_common;
    //中文解释
    private TextView tv_chinese;
    private LinearLayout ll_next;
    private TextView tv_play;
    private TextView tv_next;
    private LinearLayout ll_select;
    private TextView tv_know;
    private TextView tv_not;
    //展示例句
    private RecyclerView rv;
    /**
     * Study type tag read from StudyActivity, paired with the book id in every stored progress and
     * error-word call.
     */
    private int type;

    private BookDb bookDb;
    private BookWayDb bookWayDb;
    private UnitDb unitDb;
    private WordDb wordDb;

    private List<UnitDb> unitDbs = new ArrayList<UnitDb>();
    private List<WordDb> wordDbs = new ArrayList<WordDb>();
    /**
     * Backing list of sentenceAdapter; answer refills it, and it is cleared before each next word
     * so the old sentences vanish.
     */
    private List<SentenceDb> sentenceDbs = new ArrayList<SentenceDb>();

    private SentenceAdapter sentenceAdapter;

    //单元计数
    private int unitNum = 0;
    //单词计数
    private int studyNum = 0;

    /**
     * Unit picked in the popup grid, copied to unitNum only when confirm is pressed, so closing
     * the popup keeps the current unit.
     */
    private int selectPosition = 0;

    private UnitAdapter unitAdapter;
    private PopupWindow popupWindow;

    /**
     * Error-word records as loaded for this book and type, read only while building
     * errorWordBeans.
     */
    private List<ErrorDb> errorDbs = new ArrayList<ErrorDb>();
    /**
     * Review slots, at least three. have marks a slot holding a missed word, num counts next
     * presses since it was last shown, and a held word is shown again once num reaches 2.
     */
    private List<ErrorWordBean> errorWordBeans = new ArrayList<ErrorWordBean>();

    //错误单词学习判断
    private boolean error = false;
    //快速点击判断
    private boolean rapid = true;
    //最后一个单元学习完成
    private boolean over = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_prepares, container, false);
        // initView casts getActivity() to StudyActivity, so the fragment must be hosted there.
        initView(view);
        return view;
    }

    private void initView(View view) {
        tv_count_down = view.findViewById(R.id.tv_count_down);
        tv_word = view.findViewById(R.id.tv_word);
        ll_uk = view.findViewById(R.id.ll_uk);
        ll_us = view.findViewById(R.id.ll_us);
        ll_common = view.findViewById(R.id.ll_common);
        tv_uk = view.findViewById(R.id.tv_uk);
        tv_us = view.findViewById(R.id.tv_us);
        tv_common = view.findViewById(R.id.tv_common);
        tv_chinese = view.findViewById(R.id.tv_chinese);
        ll_next = view.findViewById(R.id.ll_next);
        tv_play = view.findViewById(R.id.tv_play);
        tv_next = view.findViewById(R.id.tv_next);
        ll_select = view.findViewById(R.id.ll_select);
        tv_know = view.findViewById(R.id.tv_know);
        tv_not = view.findViewById(R.id.tv_not);
        rv = view.findViewById(R.id.rv);

        ll_uk.setOnClickListener(this);
        ll_us.setOnClickListener(this);
        ll_common.setOnClickListener(this);
        tv_play.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_know.setOnClickListener(this);
        tv_not.setOnClickListener(this);

        //获取学习类型
        type = ((StudyActivity) getActivity()).tag;
        //获取要学习的书本
        bookDb = ((StudyActivity) getActivity()).getBookDb();
        // The way record holds this type's units plus the last unit and word saved for it.
        bookWayDb = bookDb.getWay(type);
        //获取单元信息
        unitDbs.addAll(bookWayDb.getUnits());
        //加载错误单词, 不足三个时补足空位
        errorDbs.addAll(LitePalUtil.getAllErrorWord(bookDb.getBkId(), type));
        // With no stored records, three empty slots give newly missed words somewhere to go.
        if (errorDbs.size() == 0) {
            for (int i = 0; i < 3; i++) {
                errorWordBeans.add(new ErrorWordBean());
            }
        } else {
            for (ErrorDb errorDb : errorDbs) {
                ErrorWordBean errorWordBean = new ErrorWordBean();
                errorWordBean.have = true;
                // Loaded words start at num 2, so they are due at once and the first next press
                // reviews them before any new word.
                errorWordBean.num = 2;
                WordDb wordDb = LitePalUtil.getWord(errorDb.getWord());
                if (wordDb == null) {
                    //如果之前已学习, 后来删除, 那么此处就会出现空, 此时数据库删除该错误单词内容, 避免空指针异常
                    errorDb.delete();
                    continue;
                }
                errorWordBean.setWordDb(wordDb);
                errorWordBeans.add(errorWordBean);
            }
            // Pads the list to at least three slots. A slot with have false is a free place for a
            // newly missed word. Three or more loaded words keep the list at that size. When every
            // record was deleted above, one slot here and two below make the same three.
            if (errorWordBeans.size() == 0) {
                errorWordBeans.add(new ErrorWordBean());
            }
            if (errorWordBeans.size() == 1) {
                errorWordBeans.add(new ErrorWordBean());
                errorWordBeans.add(new ErrorWordBean());
            } else if (errorWordBeans.size() == 2) {
                errorWordBeans.add(new ErrorWordBean());
            }
        }
        //获取单元信息学习位置
        if (LitePalUtil.getUnit(bookWayDb.getUnit()) == null) {
            unitNum = 0;
        } else {
            // indexOf gives -1 when the saved unit isn't in this way's list, which the check below
            // catches.
            unitNum = unitDbs.indexOf(LitePalUtil.getUnit(bookWayDb.getUnit()));
        }
        //如果未匹配, 将其恢复到0位置
        if (unitNum == -1) {
            unitNum = 0;
        }
        unitDb = unitDbs.get(unitNum);

        wordDbs.addAll(unitDb.getWord());

        //查询单词库中是否有当前学习单词
        if (LitePalUtil.getWord(bookWayDb.getWord()) == null) {
            //学习位置从0开始
            studyNum = 0;
        } else {
            // The saved word is the last one marked known; init shows wordDbs.get(studyNum) and
            // then adds one.
            studyNum = wordDbs.indexOf(LitePalUtil.getWord(bookWayDb.getWord()));
        }
        //如果未匹配, 将其恢复到0位置
        if (studyNum == -1) {
            studyNum = 0;
        }
        // init starts the timer and shows the first word. setAdapter only has to be in place
        // before answer runs, which needs a know or not tap or ten timer ticks.
        init();
        setAdapter();
    }

    /**
     * Binds the sentence list; tapping a child view of a sentence row passes that row's English
     * digest and English text to MediaPlayUtil under the sentence path.
     */
    private void setAdapter() {
        sentenceAdapter = new SentenceAdapter(getActivity(), R.layout.item_sentence, sentenceDbs);
        rv.setAdapter(sentenceAdapter);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        sentenceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MediaPlayUtil.play(getActivity(), Constant.LOCALBASEPATHSENTENCE,
                        sentenceDbs.get(position).getEnglishDigest(), sentenceDbs.get(position).getEnglish());
            }
        });
    }

    //判断错误单词有没有在学习
    private boolean overError() {

        // Returns true only when no slot holds a missed word, as with three slots that all have
        // have false; used to decide whether the last unit may end.
        for (ErrorWordBean errorWordBean : errorWordBeans) {
            if (errorWordBean.have) {
                return false;
            }
        }
        return true;
    }

    private void init() {
        //普通单词数据显示
        error = false;
        // Clamps studyNum to the last index. For example, with 20 words a value of 20 becomes 19,
        // the last word is shown, and studyNum ends at 20 again.
        if (studyNum >= wordDbs.size()) {
            studyNum = wordDbs.size() - 1;
        }
        wordDb = wordDbs.get(studyNum);
        // After the increment, studyNum is the 1-based position of the shown word; initNum
        // receives it, and it equals size on the unit's last word.
        studyNum++;

        if (wordDbs.size() == studyNum) {
            // On the last word of the last unit, over is set in both branches. Label 下一个 lets next
            // reach the missed words still held, and result flips the label to 完结 once they are
            // cleared.
            if (unitNum == unitDbs.size() - 1) {
                //条件: 1、错误单词都学习完毕
                if (overError()) {
                    tv_next.setText("完结");
                    over = true;
                } else {
                    tv_next.setText("下一个");
                    //打开此开关到时错误单词没有了, 检测就会通过
                    over = true;
                }
            } else {
                //当前单元学习完毕
                tv_next.setText("下一章");
            }
        } else {
            tv_next.setText("下一个");
        }
        tv_chinese.setText("");

        // The answer row stays hidden until result swaps it in for the know/not row.
        ll_next.setVisibility(View.GONE);
        ll_select.setVisibility(View.VISIBLE);

        ((StudyActivity) getActivity()).initNum(unitDb.getUnit(), studyNum, wordDbs.size());

        if (timer != null) {
            timer.cancel();
        }
        //10秒倒计时, 到0秒时自动判为不认识
        timer = new CountDownTimer(13 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // Ticks come each second from 13000 ms down, so l/1000 - 2 shows about 10S first.
                // The tick with 2000 to 2999 ms left reads 0 and counts as not known, and result
                // cancels the timer before onFinish.
                long time = l / 1000 - 2;
                tv_count_down.setText(time + "S");
                if (time == 0) {
                    result(false);
                }
            }

            @Override
            public void onFinish() {

            }
        }.start();

        tv_word.setText(wordDb.getVcVocabulary());
        //显示通用音标或英式和美式音标
        if (wordDb.getVcPronunciation() != null && !TextUtils.isEmpty(wordDb.getVcPronunciation())) {
            ll_common.setVisibility(View.VISIBLE);
            ll_uk.setVisibility(View.GONE);
            ll_us.setVisibility(View.GONE);
            tv_common.setText("通用: " + wordDb.getVcPronunciation());
        } else {
            ll_common.setVisibility(View.GONE);
            ll_uk.setVisibility(View.VISIBLE);
            ll_us.setVisibility(View.VISIBLE);
            tv_uk.setText("英式: " + wordDb.getVcPhoneticUk());
            tv_us.setText("美式: " + wordDb.getVcPhoneticUs());
        }
        //默认下载美式发音
        MediaPlayUtil.play(getActivity(), Constant.LOCALBASEPATHUS, wordDb.getVcVocabulary());

        // Re-enabled here because a know tap disables it until the next word is shown.
        tv_know.setClickable(true);
    }

    //学习错误单词
    private void initNew(WordDb wordDb) {
        // error true makes result skip saving the last-word position, since a reviewed word is
        // outside the unit order. studyNum, unitNum and the next label are left as they were.
        error = true;
        this.wordDb = wordDb;
        tv_chinese.setText("");

        ll_next.setVisibility(View.GONE);
        ll_select.setVisibility(View.VISIBLE);


        if (timer != null) {
            timer.cancel();
        }
        //10秒倒计时
        timer = new CountDownTimer(13 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                long time = l / 1000 - 2;
                tv_count_down.setText(time + "S");
                //到0秒时自动不知道
                if (time == 0) {
                    result(false);
                }
            }

            @Override
            public void onFinish() {

            }
        }.start();

        tv_word.setText(this.wordDb.getVcVocabulary());
        //显示通用音标或英式和美式音标
        if (this.wordDb.getVcPronunciation() != null && !TextUtils.isEmpty(this.wordDb.getVcPronunciation())) {
            ll_common.setVisibility(View.VISIBLE);
            ll_uk.setVisibility(View.GONE);
            ll_us.setVisibility(View.GONE);
            tv_common.setText("通用: " + this.wordDb.getVcPronunciation());
        } else {
            ll_common.setVisibility(View.GONE);
            ll_uk.setVisibility(View.VISIBLE);
            ll_us.setVisibility(View.VISIBLE);
            tv_uk.setText("英式: " + this.wordDb.getVcPhoneticUk());
            tv_us.setText("美式: " + this.wordDb.getVcPhoneticUs());
        }
        //默认下载美式发音
        MediaPlayUtil.play(getActivity(), Constant.LOCALBASEPATHUS, this.wordDb.getVcVocabulary());
        tv_know.setClickable(true);
    }

    //显示答案
    private void answer() {
        // Each ';' in the meaning gets a line break after it, so every sense sits on its own line;
        // 'a;b' shows as 'a;' then 'b'.
        tv_chinese.setText(wordDb.getWordChinese().replace(";", ";\n"));
        sentenceDbs.clear();
        sentenceDbs.addAll(wordDb.getSentence());
        sentenceAdapter.notifyDataSetChanged();
    }

    /**
     * 显示单元选择
     */
    public void showPop() {
        // Builds a fresh popup on each call, with a five-column unit grid and the current unit
        // preselected, and dims the window to alpha 0.7 until it is dismissed.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_select_unit, null);
        //弹出框显示
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //装入View
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(null);
        //点击外部消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        //允许裁剪
        popupWindow.setClippingEnabled(true);
        //居中显示
        popupWindow.showAtLocation(tv_count_down, Gravity.CENTER, 0, 0);
        //背景变暗
        final WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.7f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
        LinearLayout ll_close = contentView.findViewById(R.id.ll_close);
        RecyclerView rv_unit = contentView.findViewById(R.id.rv);
        TextView tv_confirm = contentView.findViewById(R.id.tv_confirm);

        // All select flags are cleared first because the UnitDb objects keep the flag between
        // popups and clicks.
        for (UnitDb unit : unitDbs) {
            unit.select = false;
        }
        unitDbs.get(unitNum).select = true;
        selectPosition = unitNum;
        //加载UI
        unitAdapter = new UnitAdapter(R.layout.item_unit, unitDbs);
        rv_unit.setAdapter(unitAdapter);
        //设置列数
        rv_unit.setLayoutManager(new GridLayoutManager(getActivity(), 5));

        unitAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                for (UnitDb unit : unitDbs) {
                    unit.select = false;
                }
                selectPosition = position;
                unitDbs.get(position).select = true;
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
                // Confirm jumps to the start of the chosen unit: the saved unit changes, studyNum
                // restarts at 0 and over is reset, while missed words in the slots are kept.
                sentenceDbs.clear();
                sentenceAdapter.notifyDataSetChanged();
                unitNum = selectPosition;
                unitDb = unitDbs.get(unitNum);
                LitePalUtil.changeLastUnit(bookDb.getId(), type, unitDb.getUnit());
                studyNum = 0;
                wordDbs.clear();
                wordDbs.addAll(unitDb.getWord());
                over = false;
                init();
                popupWindow.dismiss();
            }
        });
        //popupWindow消失屏幕变为不透明
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity and removes the dim flag whether the popup closed by
                // confirm, the close button or an outside touch.
                lp.alpha = 1f;
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    //结果判断
    private void result(boolean know) {
        // Cancels the countdown so a late tick can't answer again, then plays the word and shows
        // the answer before updating the slots and stored records.
        if (timer != null) {
            timer.cancel();
        }
        //答案单词发音
        MediaPlayUtil.play(getActivity(), Constant.LOCALBASEPATHUS, wordDb.getVcVocabulary());

        answer();

        ll_select.setVisibility(View.GONE);
        ll_next.setVisibility(View.VISIBLE);

        if (know) {
            // A known word frees the slot holding it, so it no longer comes back for review; its
            // stored error record is removed below as well.
            for (ErrorWordBean errorWordBean : errorWordBeans) {
                //认识的错误单词从错误列表中移除
                if (errorWordBean.getWordDb() == null) {
                    continue;
                }
                if (errorWordBean.getWordDb().equals(wordDb)) {
                    errorWordBean.setWordDb(null);
                    errorWordBean.have = false;
                    errorWordBean.num = 0;
                    break;
                }
            }
            //删除错误单词记录
            LitePalUtil.deleteErrorWord(bookDb.getBkId(), type, wordDb.getVcVocabulary());
            if (!error) {
                //如果当前练习的是新单词
                LitePalUtil.changeLastWord(bookDb.getId(), type, wordDb.getVcVocabulary());
            }

            // rapid goes back to true, reopening next, when storageStudyWord returns true.
            if (LitePalUtil.storageStudyWord(bookDb.getBkId(), wordDb.getVcVocabulary(), type)) {
                rapid = true;
            }
        } else {
            //存储生词
            LitePalUtil.storageNewWord(wordDb.getVcVocabulary(), wordDb.getWordChinese(), wordDb.getVcPhoneticUk(), wordDb.getVcPhoneticUs(), wordDb.getVcPronunciation(), 0);
            //存储错误单词
            LitePalUtil.storageErrorWord(bookDb.getBkId(), type, wordDb.getVcVocabulary());

            //错误列表中还没有该单词时, 放入第一个空位
            for (int i = 0; i < errorWordBeans.size(); i++) {
                // The word is added only if no slot already holds it. The last-index check comes
                // after that index's equality test, so reaching it means no match. The word then
                // takes the first slot with have false; if all slots are held, it stays only in
                // the stored error table.
                if (errorWordBeans.get(i).getWordDb() != null && errorWordBeans.get(i).getWordDb().equals(wordDb)) {
                    break;
                }
                if (i == errorWordBeans.size() - 1) {
                    for (ErrorWordBean errorWordBean : errorWordBeans) {
                        if (!errorWordBean.have) {
                            errorWordBean.setWordDb(wordDb);
                            errorWordBean.have = true;
                            break;
                        }
                    }
                }
            }
            rapid = true;
        }
        //控制下一个按钮的变化
        if (over && overError()) {
            tv_next.setText("完结");
        } else if (tv_next.getText().toString().equals("完结")) {
            if (wordDbs.size() == studyNum) {
                if (unitNum == unitDbs.size() - 1) {
                    tv_next.setText("下一个");
                } else {
                    tv_next.setText("下一章");
                }
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_uk:
                MediaPlayUtil.play(getActivity(), Constant.LOCALBASEPATHUK, wordDb.getVcVocabulary());
                break;
            case R.id.ll_us:
            case R.id.ll_common:
            case R.id.tv_play:
                MediaPlayUtil.play(getActivity(), Constant.LOCALBASEPATHUS, wordDb.getVcVocabulary());
                break;
            case R.id.tv_next:
                // At 完结, next only reports the stored count of studied words and shows nothing
                // new.
                if (tv_next.getText().toString().equals("完结")) {
                    ToastUtil.showToast(getActivity(), "学习完毕, 已学单词: " + LitePalUtil.getStudyWordNum(bookDb.getBkId(), type) + "个");
                    return;
                }
                // rapid is cleared on each accepted press and set again by result, so repeated
                // next taps before answering are ignored.
                if (!rapid) {
                    return;
                }
                rapid = false;
                sentenceDbs.clear();
                sentenceAdapter.notifyDataSetChanged();
                //错误标识符改变
                for (ErrorWordBean errorWordBean : errorWordBeans) {
                    if (errorWordBean.have) {
                        // The slot just shown resets to 0 and the others count up to 2. A word
                        // missed now reads 0 after this press, 1 after the next and 2 after the
                        // one after, so it returns after two other words. Once over is set, every
                        // held slot is due at once and the remaining words come back in a row.
                        if (errorWordBean.getWordDb().equals(wordDb)) {
                            errorWordBean.num = 0;
                        } else {
                            errorWordBean.num++;
                            if (errorWordBean.num > 2) {
                                errorWordBean.num = 2;
                            }
                        }
                        if (over) {
                            errorWordBean.num = 2;
                        }
                    }
                }
                //计数达到2的错误单词优先学习, 否则继续学习新单词
                for (int i = 0; i < errorWordBeans.size(); i++) {
                    if (errorWordBeans.get(i).have && errorWordBeans.get(i).num == 2) {
                        initNew(errorWordBeans.get(i).getWordDb());
                        break;
                    }
                    // Only when the last slot is passed without a due word does the new-word path
                    // run; 下一章 first loads and saves the next unit, with studyNum back at 0.
                    if (i == errorWordBeans.size() - 1) {
                        //没有待复习的错误单词, 继续学习新单词
                        if (tv_next.getText().toString().equals("下一章")) {
                            unitNum++;
                            unitDb = unitDbs.get(unitNum);
                            LitePalUtil.changeLastUnit(bookDb.getId(), type, unitDb.getUnit());
                            studyNum = 0;
                            wordDbs.clear();
                            wordDbs.addAll(unitDb.getWord());
                        }
                        init();
                    }
                }
                break;

            case R.id.tv_know:
                // Disabled so a second know tap can't run result again before the next word.
                tv_know.setClickable(false);
                result(true);
                break;

            case R.id.tv_not:
                result(false);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks can't call result after the fragment is gone.
        if (timer != null) {
            timer.cancel();
        }
    }
}
