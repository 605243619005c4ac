/*
 * Runs a timed four-choice vocabulary quiz: each question shows an English word, plays its audio
 * and asks for its Chinese meaning within a countdown. initView loads the book, study mode, word
 * list and stored error words, then init serves the next word and select fills the options. result
 * grades a choice or a timeout, writes progress, study-word and error-word records through
 * LitePalUtil, and queues misses in a small slot list. The next button's handler either replays a
 * queued miss through initNew or advances with init, moving to the next unit when the label says
 * so. showPop lets the user jump to another unit, resetting the list and the position.
 */
package com.example.word.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.word.R;
import com.example.word.StudyActivity;
import com.example.word.adapter.UnitAdapter;
import com.example.word.bean.ErrorWordBean;
import com.example.word.constant.Constant;
import com.example.word.db.BookDb;
import com.example.word.db.BookWayDb;
import com.example.word.db.ErrorDb;
import com.example.word.db.UnitDb;
import com.example.word.db.WordDb;
import com.example.word.util.LitePalUtil;
import com.example.word.util.MediaPlayUtil;
import com.example.word.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AcceptFragment extends Fragment implements View.OnClickListener {

    private TextView tv_count_down, tv_word, tv_select_0, tv_select_1, tv_select_2, tv_select_3, tv_play, tv_next;
    private ImageView iv_0, iv_1, iv_2, iv_3;
    private LinearLayout ll_play, ll_next;

    /**
     * Units of the current study way; unitNum indexes this list except in mode 3, where it holds
     * the unit count.
     */
    private List<UnitDb> unitDbs = new ArrayList<>();
    /**
     * Words being worked through: the words of one unit, or of every unit concatenated in mode 3.
     */
    private List<WordDb> wordDbs = new ArrayList<>();
    /**
     * Pool of every word, used only to draw wrong options.
     */
    private List<WordDb> randomWordDbs = new ArrayList<>();
    private UnitDb unitDb;
    private WordDb wordDb;

    private PopupWindow popupWindow;
    private UnitAdapter unitAdapter;
    private BookDb bookDb;
    private BookWayDb bookWayDb;
    private CountDownTimer timer;

    /**
     * Index of the current unit in unitDbs; the next-button handler and the popup's confirm are
     * the only places that move it after setup.
     */
    private int unitNum = 0;
    /**
     * Count of words already served from wordDbs, which is also the index of the next one; init
     * increments it once it has taken its word.
     */
    private int studyNum = 0;
    private int selectPosition = 0; //选中的单元
    /**
     * Study mode read from the activity; 3 takes the words of all units as one list and files
     * error records under 4.
     */
    private int type;
    private List<TextView> tvs = new ArrayList<>();
    private List<ImageView> ivs = new ArrayList<>();
    private List<ErrorDb> errorDbs = new ArrayList<>();
    /**
     * Replay slots for missed words: have marks an occupied slot and num counts questions since it
     * was asked, with 2 meaning it is due.
     */
    private List<ErrorWordBean> errorWordBeans = new ArrayList<>();
    /**
     * Meaning shown as the right answer: the text before the first ';' of the word's Chinese
     * field.
     */
    private String correct;
    /**
     * Position 0 to 3 of the right answer, compared with the index passed to result.
     */
    private int correctNum;
    /**
     * True while the question is a replay from initNew, so a right answer does not move the stored
     * progress.
     */
    private boolean error = false;
    private Random rand = new Random();
    /**
     * Set once the last word of the list has been served; from then on every queued miss is forced
     * due on each next press.
     */
    private boolean over = false;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views and all quiz data are loaded here, so the fragment needs a StudyActivity host with
        // a book before it is created.
        View view = inflater.inflate(R.layout.fragment_accepts, container, false);

        initView(view);
        return view;
    }

    /**
     * Coming back into view restarts the countdown from full length for the question on screen,
     * unless it is already answered.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            ((StudyActivity) getActivity()).initFNum(studyNum, wordDbs.size());
            // result shows ll_next; an answered question keeps its result and gets no countdown.
            if (ll_next.getVisibility() == View.VISIBLE)
                return;
            if (timer != null)
                timer.cancel();
            // Same 13-second timer as init; display and timeout follow the same arithmetic.
            timer = new CountDownTimer(13 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shown seconds run two below the real remaining time, and the timeout fires
                    // at 0, for example 2500 ms left gives 2 - 2 = 0. onFinish is empty, so the
                    // last two seconds are never reached.
                    long s = millisUntilFinished / 1000 - 2;
                    tv_count_down.setText(s + "S");
                    if (s == 0) {
                        result(null, null, -1);
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            timer.start();
        }
    }

    /**
     * True when no slot is occupied, meaning there is no missed word left to replay.
     */
    private boolean overError() {
        for (ErrorWordBean errorWordBean : errorWordBeans) {
            if (errorWordBean.have)
                return false;
        }
        return true;
    }

    /**
     * Binds the views, reads mode and book from StudyActivity, fills the error slots, then picks
     * the start unit and word from the saved progress before serving the first question.
     */
    private void initView(View view) {
        tv_count_down = view.findViewById(R.id.tv_count_down);
        ll_play = view.findViewById(R.id.ll_play);
        tv_word = view.findViewById(R.id.tv_word);
        tv_select_0 = view.findViewById(R.id.tv_select_0);
        tv_select_1 = view.findViewById(R.id.tv_select_1);
        tv_select_2 = view.findViewById(R.id.tv_select_2);
        tv_select_3 = view.findViewById(R.id.tv_select_3);
        iv_0 = view.findViewById(R.id.iv_0);
        iv_1 = view.findViewById(R.id.iv_1);
        iv_2 = view.findViewById(R.id.iv_2);
        iv_3 = view.findViewById(R.id.iv_3);
        ll_next = view.findViewById(R.id.ll_next);
        tv_play = view.findViewById(R.id.tv_play);
        tv_next = view.findViewById(R.id.tv_next);

        ll_play.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_select_0.setOnClickListener(this);
        tv_select_1.setOnClickListener(this);
        tv_select_2.setOnClickListener(this);
        tv_select_3.setOnClickListener(this);
        tv_play.setOnClickListener(this);

        tvs.add(tv_select_0);
        tvs.add(tv_select_1);
        tvs.add(tv_select_2);
        tvs.add(tv_select_3);

        ivs.add(iv_0);
        ivs.add(iv_1);
        ivs.add(iv_2);
        ivs.add(iv_3);

        type = ((StudyActivity) getActivity()).tag;
        bookDb = ((StudyActivity) getActivity()).getBookDb();
        bookWayDb = bookDb.getWay(type);

        unitDbs.addAll(bookWayDb.getUnits());
        randomWordDbs.addAll(LitePalUtil.getAllWords());
        //1.错误单词的组装
        if (type == 3)
            errorDbs.addAll(LitePalUtil.getAllErrorWord(bookDb.getBkId(), type + 1));
        else
            errorDbs.addAll(LitePalUtil.getAllErrorWord(bookDb.getBkId(), type));
        // When there are no records, three empty slots are made, so a miss always has somewhere to
        // be queued.
        if (errorDbs.size() == 0) { //一个错误单词都没
            for (int i = 0; i < 3; i++) {
                errorWordBeans.add(new ErrorWordBean());
            }
        } else {
            for (ErrorDb errorDb : errorDbs) {
                ErrorWordBean errorWordBean = new ErrorWordBean();
                errorWordBean.have = true;
                // Loaded misses start at 2, so each is due on the first next press after the first
                // question.
                errorWordBean.num = 2;
                WordDb word = LitePalUtil.getWord(errorDb.getWord());
                // A record whose word is no longer found is deleted, not queued.
                if (word == null) {
                    errorDb.delete();
                } else {
                    errorWordBean.setWordDb(word);
                    errorWordBeans.add(errorWordBean);
                }
            }
            // None, one or two loaded words are padded with empty slots up to three, the same count
            // used when there are no records. New misses can only be queued into slots whose have
            // is false.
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

        //2.判断显示的单词
        if (type == 3) {    //全部
            // Mode 3 saves progress as a word position, written by result as studyNum, so it is
            // parsed back as an integer; a parse failure leaves studyNum at 0.
            for (UnitDb unitDb : unitDbs) {
                wordDbs.addAll(unitDb.getWord());
            }
            unitNum = unitDbs.size();
            if (bookWayDb.getUnit() == null) {
                studyNum = 0;
            } else {
                try {
                    studyNum = Integer.parseInt(bookWayDb.getUnit());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Other modes save a unit name and a word; the unit's index and the word's index in
            // that unit are looked up, and a missing or unmatched value falls back to 0.
            if (LitePalUtil.getUnit(bookWayDb.getUnit()) == null) {
                unitNum = 0;
            } else {
                unitNum = unitDbs.indexOf(LitePalUtil.getUnit(bookWayDb.getUnit()));
            }
            unitNum = unitNum == -1 ? 0 : unitNum;
            unitDb = unitDbs.get(unitNum);
            wordDbs.addAll(unitDb.getWord());
            if (LitePalUtil.getWord(bookWayDb.getWord()) == null) {
                studyNum = 0;
            } else {
                studyNum = wordDbs.indexOf(LitePalUtil.getWord(bookWayDb.getWord()));
            }
            studyNum = studyNum == -1 ? 0 : studyNum;
        }
        init();
    }

    /**
     * Serves the next word from wordDbs, sets the next button label for end of list, updates the
     * activity counters, restarts the countdown and fills the options.
     */
    private void init() {
        error = false;
        // Keeps the index in range; with 20 words and studyNum 20 the word at index 19 is shown.
        if (studyNum >= wordDbs.size()) studyNum = wordDbs.size() - 1;
        wordDb = wordDbs.get(studyNum);
        studyNum++;
        // studyNum equal to the size means the last word is being served: on the last unit the
        // label becomes 完结 if no misses are queued, else 下一个 so the misses can be replayed; on an
        // earlier unit it is 下一章.
        if (wordDbs.size() == studyNum) {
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
            // Mode 3 treats all units as one list, so its last word always ends the run,
            // overriding the unit-based label above.
            if (type == 3)
                if (overError()) {
                    tv_next.setText("完结");
                    over = true;
                } else {
                    tv_next.setText("下一个");
                    over = true;
                }
        } else {
            tv_next.setText("下一个");
        }
        // Non-3 modes report the unit with the position; mode 3 reports only position and list
        // size.
        if (type != 3)
            ((StudyActivity) getActivity()).initNum(unitDb.getUnit(), studyNum, wordDbs.size());
        else {
            ((StudyActivity) getActivity()).initFNum(studyNum, wordDbs.size());
        }

        if (timer != null)
            timer.cancel();
        // Any running timer is cancelled first, so only one countdown can call result.
        timer = new CountDownTimer(13 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long s = millisUntilFinished / 1000 - 2;
                tv_count_down.setText(s + "S");
                if (s == 0) {
                    result(null, null, -1);
                }
            }

            @Override
            public void onFinish() {

            }
        };
        timer.start();
        tv_word.setText(wordDb.getVcVocabulary());
        select();
        MediaPlayUtil.play(getActivity(), Constant.LOCALBASEPATHUS, wordDb.getVcVocabulary());
    }

    /**
     * Replays a queued miss without touching studyNum, the list or the label; marking error keeps
     * the stored progress from moving on a right answer.
     */
    private void initNew(WordDb wordDb) {
        error = true;
        this.wordDb = wordDb;
        if (timer != null)
            timer.cancel();
        timer = new CountDownTimer(13 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long s = millisUntilFinished / 1000 - 2;
                tv_count_down.setText(s + "S");
                if (s == 0) {
                    result(null, null, -1);
                }
            }

            @Override
            public void onFinish() {

            }
        };
        timer.start();
        tv_word.setText(this.wordDb.getVcVocabulary());
        select();
        MediaPlayUtil.play(getActivity(), Constant.LOCALBASEPATHUS, this.wordDb.getVcVocabulary());
    }


    /**
     * Puts four distinct distractors in A to D, then overwrites the option at correctNum with the
     * correct meaning, so exactly one slot shows it.
     */
    private void select() {
        correct = wordDb.getWordChinese();
        if (correct.contains(";")) {
            correct = correct.substring(0, wordDb.getWordChinese().indexOf(";"));
        }
        // nextInt(4) gives 0 to 3, one per option.
        correctNum = rand.nextInt(4);
        List<Integer> randomNumList = getRandomNumList(4, 0, randomWordDbs.size());
        for (int i = 0; i < randomNumList.size(); i++) {
            String s = randomWordDbs.get(randomNumList.get(i)).getWordChinese();
            if (s.contains(";")) {
                s = s.substring(0, s.indexOf(";"));
            }
            switch (i) {
                case 0:
                    tv_select_0.setText("A:  " + s);
                    break;
                case 1:
                    tv_select_1.setText("B:  " + s);
                    break;
                case 2:
                    tv_select_2.setText("C:  " + s);
                    break;
                case 3:
                    tv_select_3.setText("D:  " + s);
                    break;
            }
        }
        switch (correctNum) {
            case 0:
                tv_select_0.setText("A:  " + correct);
                break;
            case 1:
                tv_select_1.setText("B:  " + correct);
                break;
            case 2:
                tv_select_2.setText("C:  " + correct);
                break;
            case 3:
                tv_select_3.setText("D:  " + correct);
                break;
        }
    }

    //生成在[min,max)不重复的n个数的集合
    public List<Integer> getRandomNumList(int n, int min, int max) {
        // Draws until n distinct indices pass the filter, so the pool needs at least n eligible
        // words for the loop to end.
        List<Integer> list = new ArrayList<>();
        while (list.size() != n) {
            // nextInt(max - min) + min yields min to max - 1. With the call in select (min 0, max
            // size), every index 0 to size - 1 is drawn; for example, size 10 gives 0..9. nextInt
            // throws when max - min is not positive.
            int num = rand.nextInt(max - min) + min;
            // Skips repeats, the word being asked and words with an empty meaning.
            if (list.contains(num) || randomWordDbs.get(num).equals(wordDb) || TextUtils.isEmpty(randomWordDbs.get(num).getWordChinese())) {
            } else {
                list.add(num);
            }
        }
        return list;
    }

    /**
     * Colors the characters from pos1 up to but not including pos2 in blue and sets the result on
     * the view.
     */
    private void changeColor(TextView textView, String str, int pos1, int pos2) {
        //1.创建一个SpannableString对象
        SpannableString sp = new SpannableString(str);
        //2.设置颜色
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#0080f0")), pos1, pos2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(sp);
    }

    /**
     * Grades a choice, or a timeout when select is -1, locks the options, shows the next button,
     * updates replay slots and records, then corrects the next label.
     */
    private void result(TextView tv, ImageView iv, int select) {
        MediaPlayUtil.play(getActivity(), Constant.LOCALBASEPATHUS, wordDb.getVcVocabulary());

        // Options stay locked until the next button or the popup's confirm makes them clickable
        // again, so one question is graded once.
        for (TextView textView : tvs) {
            textView.setClickable(false);
        }
        ll_next.setVisibility(View.VISIBLE);
        if (timer != null)
            timer.cancel();
        boolean isRight = false;
        // A timeout only outlines the right option; a wrong choice marks the chosen one red and
        // also highlights the right one.
        if (select == -1) {     //没有选
            changeNo();
        } else if (select == correctNum) { //正确
            changeRight();
            isRight = true;
        } else { //错误
            changeError(tv, iv);
        }

        // A right answer frees the slot holding this word, so it is not replayed again, and
        // removes its stored error record.
        if (isRight) {
            for (ErrorWordBean errorWordBean : errorWordBeans) {
                if (errorWordBean.getWordDb() != null) {
                    if (errorWordBean.getWordDb().equals(wordDb)) {
                        errorWordBean.setWordDb(null);
                        errorWordBean.have = false;
                        errorWordBean.num = 0;
                        break;
                    }
                }
            }
            if (type == 3) {
                LitePalUtil.deleteErrorWord(bookDb.getBkId(), type + 1, wordDb.getVcVocabulary());
            } else {
                LitePalUtil.deleteErrorWord(bookDb.getBkId(), type, wordDb.getVcVocabulary());
            }
            // Progress is saved only for questions served by init; mode 3 saves the position and
            // other modes save the word.
            if (!error) {
                if (type == 3)
                    LitePalUtil.changeLastUnit(bookDb.getId(), type, studyNum + "");
                else
                    LitePalUtil.changeLastWord(bookDb.getId(), type, wordDb.getVcVocabulary());
            }
            LitePalUtil.storageStudyWord(bookDb.getBkId(), wordDb.getVcVocabulary(), type);
        } else {    //错误
            // Timeouts and wrong answers both store the word as a new word and as an error record.
            LitePalUtil.storageNewWord(wordDb.getVcVocabulary(), wordDb.getWordChinese(), wordDb.getVcPhoneticUk(), wordDb.getVcPhoneticUs(),
                    wordDb.getVcPronunciation(), 0);
            if (type == 3) {
                LitePalUtil.storageErrorWord(bookDb.getBkId(), type + 1, wordDb.getVcVocabulary());
            } else {
                LitePalUtil.storageErrorWord(bookDb.getBkId(), type, wordDb.getVcVocabulary());
            }
            //错误容器填补
            for (int i = 0; i < errorWordBeans.size(); i++) {
                // If a slot already holds this word the loop stops, so a word is queued once.
                if (errorWordBeans.get(i).getWordDb() != null) {
                    if (errorWordBeans.get(i).getWordDb().equals(wordDb))
                        break;
                }
                // Reaching the last slot without a match puts the word into the first free slot;
                // when all slots are taken it is not queued.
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
        }

        // A miss just recorded can undo a 完结 set by init: with queued words left the label goes
        // back to 下一个 on the last unit or 下一章 otherwise.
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

    /**
     * Fills the right option blue and shows its check mark.
     */
    private void changeRight() {
        tvs.get(correctNum).setTextColor(Color.parseColor("#ffffff"));
        tvs.get(correctNum).setBackgroundResource(R.drawable.blue_4_cb);
        ivs.get(correctNum).setImageResource(R.mipmap.right_blue);
        ivs.get(correctNum).setVisibility(View.VISIBLE);
    }

    /**
     * Marks the chosen wrong option red with a cross, then shows the right one as changeRight
     * does.
     */
    private void changeError(TextView tv, ImageView iv) {
        tv.setTextColor(Color.parseColor("#ffffff"));
        tv.setBackgroundResource(R.drawable.red_4_cb);
        iv.setImageResource(R.mipmap.close_red);
        iv.setVisibility(View.VISIBLE);
        changeRight();
    }

    /**
     * Timeout style: the right option gets a blue outline and no icon.
     */
    private void changeNo() {
        tvs.get(correctNum).setTextColor(Color.parseColor("#0080f0"));
        tvs.get(correctNum).setBackgroundResource(R.drawable.solid_blue_4_cb);
    }

    @Override
    public void onClick(View v) {
        // Option clicks pass their index to result; both play controls replay the current word's
        // audio.
        switch (v.getId()) {
            case R.id.tv_select_0:
                result(tv_select_0, iv_0, 0);
                break;
            case R.id.tv_select_1:
                result(tv_select_1, iv_1, 1);
                break;
            case R.id.tv_select_2:
                result(tv_select_2, iv_2, 2);
                break;
            case R.id.tv_select_3:
                result(tv_select_3, iv_3, 3);
                break;
            case R.id.tv_play:
            case R.id.ll_play:
                MediaPlayUtil.play(getActivity(), Constant.LOCALBASEPATHUS, wordDb.getVcVocabulary());
                break;
            case R.id.tv_next:
                // 完结 only shows the number of studied words and leaves the screen as it is.
                if (tv_next.getText().toString().equals("完结")) {
                    ToastUtil.showToast(getActivity(), "学习完毕, 已学单词: " + LitePalUtil.getStudyWordNum(bookDb.getBkId(), type) + "个");
                } else {
                    for (TextView textView : tvs) {
                        textView.setClickable(true);
                        textView.setTextColor(Color.parseColor("#666666"));
                        textView.setBackgroundResource(R.drawable.hollow_gray_4_cb);
                    }

                    for (ImageView imageView : ivs) {
                        imageView.setVisibility(View.INVISIBLE);
                    }
                    ll_next.setVisibility(View.INVISIBLE);
                    //当前单词的计数清零,其余错误单词计数+1(最多为2)
                    for (ErrorWordBean errorWordBean : errorWordBeans) {
                        // After the reset, the slot of the word just asked drops to 0 and the
                        // others count up to a limit of 2. Example: a miss on X sets its slot to 0
                        // on this press, 1 after the next question, and 2 after the one after, so
                        // X returns after two other words.
                        if (errorWordBean.have) {
                            if (errorWordBean.getWordDb().equals(wordDb)) {
                                errorWordBean.num = 0;
                            } else {
                                errorWordBean.num++;
                                if (errorWordBean.num > 2)
                                    errorWordBean.num = 2;
                            }
                            // Past the end of the list every queued miss is forced due, so they
                            // are replayed in turn.
                            if (over) {
                                errorWordBean.num = 2;
                            }
                        }
                    }
                    //错误单词计数达到2时重新出该题,否则出下一个单词
                    for (int i = 0; i < errorWordBeans.size(); i++) {
                        // The first due slot wins and is replayed; the due check comes before the
                        // end-of-list check, so the last slot is tested too.
                        if (errorWordBeans.get(i).have && errorWordBeans.get(i).num == 2) {
                            initNew(errorWordBeans.get(i).getWordDb());
                            break;
                        }
                        // Only when no slot is due does the quiz advance, first loading the next
                        // unit and saving it when the label is 下一章.
                        if (i == errorWordBeans.size() - 1) {
                            if (tv_next.getText().toString().equals("下一章")) {
                                unitNum++;
                                unitDb = unitDbs.get(unitNum);
                                LitePalUtil.changeLastUnit(bookDb.getId(), type, unitDb.getUnit());
                                studyNum = 0;
                                wordDbs.clear();
                                wordDbs.addAll(unitDb.getWord());
                            }
                            init();
                            break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Opens a unit picker over a dimmed screen; picking only moves the highlight, and confirm
     * switches to that unit from its first word.
     */
    public void showPop() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_select_unit, null);
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(true);
        popupWindow.showAtLocation(tv_count_down, Gravity.CENTER, 0, 0);

        //设置屏幕透明度
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Alpha 0.7 with FLAG_DIM_BEHIND dims the activity window while the popup is open; the
        // dismiss listener restores it.
        lp.alpha = 0.7f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);

        LinearLayout ll_close = view.findViewById(R.id.ll_close);
        RecyclerView rv = view.findViewById(R.id.rv);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);

        for (UnitDb unitDb : unitDbs) {
            unitDb.select = false;
        }

        // The current unit starts highlighted, so confirming without a pick reloads it from the
        // start.
        unitDbs.get(unitNum).select = true;
        selectPosition = unitNum;

        unitAdapter = new UnitAdapter(R.layout.item_unit, unitDbs);
        rv.setAdapter(unitAdapter);
        rv.setLayoutManager(new GridLayoutManager(getActivity(), 5));

        // Only one unit is marked selected at a time; the adapter redraws after each change.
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
                // Confirm resets position, list and over flag but keeps the replay slots, then
                // clears the old result styling before init serves the first word.
                unitNum = selectPosition;
                unitDb = unitDbs.get(unitNum);
                LitePalUtil.changeLastUnit(bookDb.getId(), type, unitDb.getUnit());
                studyNum = 0;
                wordDbs.clear();
                wordDbs.addAll(unitDb.getWord());
                over = false;
                for (TextView textView : tvs) {
                    textView.setClickable(true);
                    textView.setTextColor(Color.parseColor("#666666"));
                    textView.setBackgroundResource(R.drawable.hollow_gray_4_cb);
                }

                for (ImageView imageView : ivs) {
                    imageView.setVisibility(View.INVISIBLE);
                }
                ll_next.setVisibility(View.INVISIBLE);
                init();
                popupWindow.dismiss();
            }
        });

        //在dismiss中恢复透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, from close, confirm or an outside touch, so the window
                // is never left dimmed.
                lp.alpha = 1f;
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise call result after the fragment is destroyed.
        if (timer != null)
            timer.cancel();
    }
}
