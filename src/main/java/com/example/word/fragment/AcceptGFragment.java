/*
 * Runs a timed listening quiz where each word is shown and played and the user picks its meaning
 * from four options, one of them correct and placed in a random slot. Control moves from init to
 * select, then to result on a tap or a timeout, then to the tv_next click, which calls isOver to
 * advance studyNum and call init again. The pass over the activity's word list (type 0) is
 * followed by two rounds over error records (type 1 and 2), which result stored during the round
 * before. When the last round ends the activity is told to change(2). A saved review record can
 * resume the quiz at a stored stage and word.
 */
package com.example.word.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.word.R;
import com.example.word.SpecializedActivity;
import com.example.word.constant.Constant;
import com.example.word.db.ErrorDb;
import com.example.word.db.ReviewDb;
import com.example.word.db.WordDb;
import com.example.word.util.LitePalUtil;
import com.example.word.util.MediaPlayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AcceptGFragment extends Fragment implements View.OnClickListener {

    //倒计时
    private TextView tv_count_down;
    //声音播放
    private LinearLayout ll_play;
    private TextView tv_word;
    //下一个
    private LinearLayout ll_next;
    private TextView tv_play;
    private TextView tv_next;

    private TextView tv_select_0;
    private ImageView iv_0;
    private TextView tv_select_1;
    private ImageView iv_1;
    private TextView tv_select_2;
    private ImageView iv_2;
    private TextView tv_select_3;
    private ImageView iv_3;

    /**
     * Index of the current item: into wordDbs when type is 0, and into errorDbs when type is 1 or
     * 2. isOver resets it to 0 at each change of round.
     */
    private int studyNum = 0;
    /**
     * Slot 0..3 that holds the right meaning; it indexes tvs and ivs and is compared with the num
     * that onClick passes to result.
     */
    private int correctNum;//正确答案
    private WordDb wordDb;
    private String correct;
    private List<WordDb> wordDbs = new ArrayList<>();
    /**
     * Pool of all words, from which select draws the wrong options.
     */
    private List<WordDb> randomWordDbs = new ArrayList<>();
    /**
     * Error records of the current review round; result deletes each one once it has been
     * answered.
     */
    private List<ErrorDb> errorDbs = new ArrayList<>();
    /**
     * tvs and ivs are filled in slot order A..D, so index i in both lists refers to the same
     * option.
     */
    private List<TextView> tvs = new ArrayList<>();
    private List<ImageView> ivs = new ArrayList<>();
    private Random rand = new Random();
    /**
     * Round: 0 is the main word list, 1 re-asks errors stored at stage 0, and 2 re-asks errors
     * stored at stage 1.
     */
    private int type = 0;
    private CountDownTimer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accept, container, false);
        initView(view);
        return view;
    }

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
        // Main-round words come from the activity; init reads wordDbs.get(studyNum) whenever type
        // is 0.
        wordDbs = ((SpecializedActivity) getActivity()).getNumWord();
        randomWordDbs.addAll(LitePalUtil.getAllWords());
        // Resume path: the flag is cleared first so it applies only once, then the stored stage
        // and word choose the round and the position.
        if (((SpecializedActivity)getActivity()).record){
            ((SpecializedActivity)getActivity()).record = false;
            ReviewDb reviewDb = LitePalUtil.getReviewRecord();
            if (reviewDb != null){
                type = reviewDb.getStage();
                if (type == 0){
                    studyNum = wordDbs.indexOf(LitePalUtil.getWord(reviewDb.getWord()));
                }else{
                    // Round n re-asks errors stored at stage n-1 (see result and isOver), so stage
                    // type-1 is loaded here.
                    errorDbs.addAll(LitePalUtil.getAllErrorWord(LitePalUtil.getStudyBook().getBkId(),type-1));
                    // With no errors left for that stage, the quiz resumes in the main round at
                    // its last word, so the next tap on tv_next moves on through isOver.
                    if (errorDbs.size() == 0){
                        type = 0;
                        studyNum = wordDbs.size()-1;
                    }else{
                        studyNum = errorDbs.indexOf(LitePalUtil.getErrorWord(reviewDb.getWord()));
                    }
                }
            }
        }
        // indexOf returns -1 when the stored word is not in the list; the quiz then starts at the
        // first item.
        if (studyNum == -1){
            studyNum = 0;
        }
        init();
    }

    //初始化数据
    private void init() {
        // The counter the activity shows is 1-based; error rounds also pass the size of the round.
        if (type == 0){
            ((SpecializedActivity) getActivity()).initNum(studyNum+1);
            wordDb = wordDbs.get(studyNum);
        }else {
            ((SpecializedActivity) getActivity()).initNum(studyNum+1,errorDbs.size());
            wordDb = LitePalUtil.getWord(errorDbs.get(studyNum).getWord());
        }
        // The previous word's timer is cancelled so that only one countdown can call result.
        if (timer != null){
            timer.cancel();
        }
        // Runs 13 s with 1 s ticks. The label shows whole seconds left minus 2, so a tick with
        // 12,500 ms left reads 10S. When the value reaches 0, about 2 s before the timer would
        // end, result runs with num -1 as a timeout, so onFinish has nothing to do.
        timer = new CountDownTimer(13000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long l = (millisUntilFinished / 1000)-2;
                tv_count_down.setText(l+"S");
                if (l == 0){
                    result(null,null,-1);
                }
            }

            @Override
            public void onFinish() {

            }
        }.start();
        tv_word.setText(wordDb.getVcVocabulary());
        select();
        MediaPlayUtil.play(getActivity(), Constant.LOCALBASEPATHUS,wordDb.getVcVocabulary());
    }

    //随机生成4个占位答案选项
    private void select() {
        // Only the text before the first ';' is shown, so 'a;b' displays as 'a'; the wrong options
        // are cut the same way below.
        correct = wordDb.getWordChinese();
        if (correct.contains(";")) {
            correct = correct.substring(0, wordDb.getWordChinese().indexOf(";"));
        }
        // The wrong options fill all four slots first, and the correct meaning then overwrites
        // slot correctNum.
        correctNum = rand.nextInt(4);
        List<Integer> list = getRandomNumList(4, 0, randomWordDbs.size());
        //无重生成4个答案选项
        for (int i = 0; i < list.size(); i++) {
            String s = randomWordDbs.get(list.get(i)).getWordChinese();
            if (s.contains(";")){
                s = s.substring(0,s.indexOf(";"));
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
                default:
                    break;
            }
        }
        //将正确答案设置在4个答案选项随机一个位置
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
            default:
                break;
        }
    }

    //无重复的指定长度随机下标集合
    public List<Integer> getRandomNumList(int size, int min, int max) {
        // Draws random indexes in min..max-1 and keeps one only if it is new, is not the current
        // word and has a non-empty meaning; it loops until size indexes are kept.
        List<Integer> list = new ArrayList<Integer>();
        while (list.size() != size) {
            // nextInt(max - min) + min gives min..max-1. With max = size, every entry of
            // randomWordDbs can be drawn.
            int num = rand.nextInt(max - min) + min;
            if (list.contains(num) || randomWordDbs.get(num).equals(wordDb)
                    || TextUtils.isEmpty(randomWordDbs.get(num).getWordChinese())) {
                continue;
            } else {
                list.add(num);
            }
        }
        return list;
    }

    //判断答案是否正确
    private void result(TextView tv, ImageView iv, int num) {
        // tv and iv are the tapped option's views and num is its slot. num -1 means the timer ran
        // out, and then tv and iv are null and unused. The word is played again after every
        // answer.
        MediaPlayUtil.play(getActivity(), Constant.LOCALBASEPATHUS,wordDb.getVcVocabulary());
        // Options are locked so that only one answer counts for each word; the tv_next click
        // unlocks them.
        for (TextView t : tvs) {
            t.setClickable(false);
        }
        ll_next.setVisibility(View.VISIBLE);
        if (timer != null){
            timer.cancel();
        }
        boolean right = false;
        if (num == -1){
            changeNo();
        }else if (num == correctNum) {
            right = true;
            changeRight();
        } else{
            changeError(tv,iv);
        }
        // An answered error record is removed whatever the outcome; a wrong answer stores the word
        // again below for the next round.
        if (type != 0){
            errorDbs.get(studyNum).delete();
        }
        // Timeouts and wrong answers in rounds 0 and 1 are saved at stage type, which feeds the
        // next round; misses in round 2 are not saved.
        if (!right && type<2) {
            LitePalUtil.storageErrorWord(LitePalUtil.getStudyBook().getBkId(),type,wordDb.getVcVocabulary());
        }
    }

    /**
     * Reports the current word and round type to the activity; initView reads a stage and a word
     * back through LitePalUtil.getReviewRecord when the activity's record flag is set.
     */
    public void record(){
        ((SpecializedActivity) getActivity()).record(wordDb.getVcVocabulary(),type);
    }
    //回答正确
    private void changeRight() {
        tvs.get(correctNum).setTextColor(Color.parseColor("#ffffff"));
        tvs.get(correctNum).setBackgroundResource(R.drawable.blue_4_cb);
        ivs.get(correctNum).setImageResource(R.mipmap.right_blue);
        ivs.get(correctNum).setVisibility(View.VISIBLE);
    }

    //回答错误
    private void changeError(TextView tv,ImageView iv){
        // The tapped option turns white on red with a cross icon before the correct option is
        // marked, so both stay visible.
        tv.setTextColor(Color.parseColor("#ffffff"));
        tv.setBackgroundResource(R.drawable.red_4_cb);
        iv.setImageResource(R.mipmap.close_red);
        iv.setVisibility(View.VISIBLE);
        changeRight();//并显示正确答案选项
    }

    //没有回答
    private void changeNo(){
        // A timeout marks the correct option in blue text on a blue-styled background, without the
        // tick icon.
        tvs.get(correctNum).setTextColor(Color.parseColor("#0080f0"));
        tvs.get(correctNum).setBackgroundResource(R.drawable.solid_blue_4_cb);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_play:
            case R.id.tv_play:
                MediaPlayUtil.play(getActivity(), Constant.LOCALBASEPATHUS,wordDb.getVcVocabulary());
                break;
            case R.id.tv_select_0:
                result(tv_select_0,iv_0,0);
                break;
            case R.id.tv_select_1:
                result(tv_select_1,iv_1,1);
                break;
            case R.id.tv_select_2:
                result(tv_select_2,iv_2,2);
                break;
            case R.id.tv_select_3:
                result(tv_select_3,iv_3,3);
                break;
            case R.id.tv_next:
                // studyNum advances first, then every option gets back its unanswered look before
                // isOver decides what comes next.
                studyNum++;
                for (TextView tv : tvs) {
                    tv.setClickable(true);
                    tv.setTextColor(Color.parseColor("#666666"));
                    tv.setBackgroundResource(R.drawable.hollow_gray_4_cb);
                }
                for (ImageView iv : ivs) {
                    iv.setVisibility(View.INVISIBLE);
                }
                ll_next.setVisibility(View.INVISIBLE);
                isOver();
                break;
            default:
                break;
        }
    }

    /**
     * The three checks run in order, so one call can pass straight through a round whose error
     * list is empty.
     */
    private void isOver() {
        if (studyNum >= wordDbs.size() && type == 0){
            studyNum = 0;
            errorDbs.clear();
            // type is still 0 here, so this loads the errors stored during the main round.
            errorDbs.addAll(LitePalUtil.getAllErrorWord(LitePalUtil.getStudyBook().getBkId(),type));
            type = 1;
        }
        // Example: with no stage-0 errors, type has just become 1 and errorDbs is empty, so 0 >= 0
        // moves straight on to type 2.
        if (studyNum >= errorDbs.size() && type == 1) {
            studyNum = 0;
            errorDbs.clear();
            errorDbs.addAll(LitePalUtil.getAllErrorWord(LitePalUtil.getStudyBook().getBkId(),type));
            type = 2;
        }
        // After the last round the activity switches with change(2); otherwise the next word is
        // loaded.
        if (studyNum >= errorDbs.size() && type == 2) {
            ((SpecializedActivity) getActivity()).change(2);
        }else{
            init();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks cannot call result after the fragment has been
        // destroyed.
        if (timer != null){
            timer.cancel();
        }
    }
}
