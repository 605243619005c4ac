/*
 * A listen-and-choose quiz: it plays a word's US audio and shows four Chinese meanings, one
 * correct in a random slot and three drawn from all stored words. A tap or a countdown timeout
 * grades the question, marks the options and sends a TestDb record to TestActivity.initNum.
 * Outside type 3, next() follows one second later through the handler and walks the word list
 * itself. In type 3 the activity supplies the index and is told through orderOver or over. Hiding
 * the fragment stops the timer and any pending callbacks, and showing it again reloads a question.
 */
package com.example.word.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.word.R;
import com.example.word.TestActivity;
import com.example.word.constant.Constant;
import com.example.word.db.TestDb;
import com.example.word.db.WordDb;
import com.example.word.util.LitePalUtil;
import com.example.word.util.MediaPlayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 听音选义页面
 */

public class TestAcceptFragment extends Fragment implements View.OnClickListener {

    private TextView tv_count_down;
    private LinearLayout ll_play;
    private TextView tv_word;
    private TextView tv_select_0;
    private TextView tv_select_1;
    private TextView tv_select_2;
    private TextView tv_select_3;

    private ImageView iv_0;
    private ImageView iv_1;
    private ImageView iv_2;
    private ImageView iv_3;

    private CountDownTimer timer;

    /************************************************************
     *                    业务参数
     ***********************************************************/
    private WordDb wordDb;
    private List<WordDb> wordDbs = new ArrayList<>();
    private List<WordDb> randomWordDbs = new ArrayList<>();
    private int studyNum = 0;       // 标识哪个单词
    /**
     * Copied from the activity; 3 means the activity picks each question's index through
     * studyNums.
     */
    private int type;

    /**
     * Index-aligned with the option slots 0 to 3, so correctNum addresses both the text and the
     * icon of the correct slot.
     */
    private List<TextView> tvs = new ArrayList<>();
    private List<ImageView> ivs = new ArrayList<>();

    private Random rand = new Random();
    /**
     * First meaning of the current word, before any ';'; it is also stored as the test record's
     * answer.
     */
    private String correct;
    private int correctNum;

    /**
     * Set when the current question is the last, so the step after grading ends the test instead
     * of loading another.
     */
    private boolean over = false;

    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test_accept, container, false);
        initView(view);
        return view;
    }

    /**
     * Set while hidden. Showing the fragment again resets the options and loads a fresh question;
     * outside type 3 that is the question hidden unanswered, or after an answer the next one.
     */
    private boolean close = false;
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (close) {
                close = false;
                // Options that are not clickable mean the hidden question was already graded, so
                // it moves straight on.
                if (type != 3 && !tv_select_0.isClickable()) {
                    next();
                    return;
                }
                if (type != 3) {
                    // init counts up after reading, so this steps back to reload the same word.
                    // Hidden while showing index 4, studyNum is 5; it goes back to 4 and init
                    // shows word 4 again.
                    studyNum--;
                }
                for(TextView tv : tvs) {
                    tv.setClickable(true);
                    tv.setTextColor(Color.parseColor("#666666"));
                    tv.setBackgroundResource(R.drawable.hollow_gray_4_cb);
                }
                for(ImageView iv : ivs) {
                    iv.setVisibility(View.INVISIBLE);
                }
                init();
            }
        } else {
            if (timer != null) {
                timer.cancel();
            }
            // Drops a pending delayed next() so it can't run while the fragment is hidden.
            handler.removeCallbacksAndMessages(null);
            close = true;
        }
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

        ll_play.setOnClickListener(this);
        tv_select_0.setOnClickListener(this);
        tv_select_1.setOnClickListener(this);
        tv_select_2.setOnClickListener(this);
        tv_select_3.setOnClickListener(this);

        tvs.add(tv_select_0);
        tvs.add(tv_select_1);
        tvs.add(tv_select_2);
        tvs.add(tv_select_3);
        ivs.add(iv_0);
        ivs.add(iv_1);
        ivs.add(iv_2);
        ivs.add(iv_3);

        // Uses the activity's list directly, not a copy.
        wordDbs = ((TestActivity) getActivity()).wordDbsP;
        type = ((TestActivity) getActivity()).type;
        // Pool for wrong options, covering every stored word.
        randomWordDbs.addAll(LitePalUtil.getAllWords());

        init();
    }

    private void init() {
        if (type == 3) {
            // In type 3, studyNum is not incremented here; over is set when the activity's index
            // is the last one.
            studyNum = ((TestActivity) getActivity()).studyNums;
            wordDb = wordDbs.get(studyNum);
            if (studyNum == wordDbs.size() - 1) {
                over = true;
            }
        } else {
            wordDb = wordDbs.get(studyNum);
            // After this step studyNum counts the questions shown; with 10 words the third
            // question leaves it at 3, and over is set once it reaches 10.
            studyNum ++;
            if (studyNum == wordDbs.size()) {
                over = true;
            }
        }
        if (timer != null) {
            timer.cancel();
        }
        // 13 s at one tick per second, showing seconds minus 2, so it starts near 11S. At 0S it
        // grades as unanswered, with null views and -1.
        timer = new CountDownTimer(13000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long result = millisUntilFinished / 1000 - 2;
                tv_count_down.setText(result + "S");
                if (result == 0) {
                    result(null, null, -1);
                }
            }

            @Override
            public void onFinish() {
            }
        }.start();


        select();
        MediaPlayUtil.play(getActivity(), Constant.LOCALBASEPATHUS, wordDb.getVcVocabulary());
    }


    private void select() {
        correct = wordDb.getWordChinese();
        if (correct.contains(";")) {
            correct = correct.substring(0, wordDb.getWordChinese().indexOf(";"));
        }
        // The correct slot is picked first. Random meanings fill all four slots, then the correct
        // meaning overwrites that slot.
        correctNum = rand.nextInt(4);
        // max is exclusive, so the indices drawn are 0 to size - 1.
        List<Integer> numList = getRandomNumList(4, 0, randomWordDbs.size());
        for (int i = 0; i < numList.size(); i++) {
            String s = randomWordDbs.get(numList.get(i)).getWordChinese();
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

    /**
     * 返回一个长度为listLength的不重复随机下标list，其随机生成范围为min到max（不含max）。
     * @param listLength list长度
     * @param min   左取值区间
     * @param max   右取值区间
     * @return 随机下标列表
     */
    public List<Integer> getRandomNumList(int listLength, int min, int max) {
        List<Integer> res = new ArrayList<Integer>();
        // Draws until listLength indices qualify: no repeats, not the current word, and a
        // non-empty meaning. The pool must therefore hold at least that many eligible words.
        while (res.size() != listLength) {
            int num = rand.nextInt(max - min) + min;
            if (!res.contains(num) && !randomWordDbs.get(num).equals(wordDb)) {
                if (!TextUtils.isEmpty(randomWordDbs.get(num).getWordChinese())) {
                    res.add(num);
                }
            }
        }
        return res;
    }

    private void result(TextView tv, ImageView iv, int num) {
        // 1 for correct, 0 for wrong or timed out; it chooses the flag passed to initNum.
        int result = 0;

        final TestDb testDb = new TestDb();
        testDb.setTitle(wordDb.getVcVocabulary());
        testDb.setAnswer(correct);
        testDb.setType(1);
        if (tv == null) {
            testDb.setReply("未作答");
        } else {
            testDb.setReply(tv.getText().toString());
        }

        // Disabling every option blocks a second answer; onHiddenChanged reads this state to see
        // that the question was graded.
        for (TextView textView : tvs) {
            textView.setClickable(false);
        }

        if (timer != null) {
            timer.cancel();
        }

        // num is the tapped slot, or -1 for a timeout.
        if (num != -1) {
            if (num == correctNum) {
                result = 1;
                changeRight();
            } else {
                result = 0;
                changeError(tv, iv);
            }
        } else {
            result = 0;
            changeNo();
        }

        if (result != 0) {
            testDb.setResult(1);
            ((TestActivity)getActivity()).initNum(studyNum, true, testDb);
        } else {
            testDb.setResult(0);
            ((TestActivity)getActivity()).initNum(studyNum, false, testDb);
        }

        // Outside type 3 the next question loads after 1000 ms, so the marks stay visible. In type
        // 3 the activity drives what follows.
        if (type != 3) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    next();
                }
            }, 1000);
        } else {
            if (over) {
                ((TestActivity) getActivity()).over();
            } else {
                ((TestActivity) getActivity()).orderOver();
            }
        }
    }

    private void changeRight() {
        tvs.get(correctNum).setTextColor(Color.parseColor("#ffffff"));
        tvs.get(correctNum).setBackgroundResource(R.drawable.blue_4_cb);
        ivs.get(correctNum).setImageResource(R.mipmap.right_blue);
        ivs.get(correctNum).setVisibility(View.VISIBLE);
    }

    /**
     * Marks the chosen slot red with a cross, then also shows the correct slot the same way as a
     * right answer.
     */
    private void changeError(TextView tv, ImageView iv) {
        tv.setTextColor(Color.parseColor("#ffffff"));
        tv.setBackgroundResource(R.drawable.red_4_cb);
        iv.setImageResource(R.mipmap.close_red);
        iv.setVisibility(View.VISIBLE);

        changeRight();
    }

    /**
     * A timeout only highlights the correct slot, with no icon.
     */
    private void changeNo() {
        tvs.get(correctNum).setTextColor(Color.parseColor("#0080f0"));
        tvs.get(correctNum).setBackgroundResource(R.drawable.solid_blue_4_cb);
    }

    private void next() {
        // Checked before the reset so the last question's marks stay on screen when the test ends.
        if (over) {
            ((TestActivity) getActivity()).over();
            return;
        }
        for(TextView tv : tvs) {
            tv.setClickable(true);
            tv.setTextColor(Color.parseColor("#666666"));
            tv.setBackgroundResource(R.drawable.hollow_gray_4_cb);
        }
        for(ImageView iv : ivs) {
            iv.setVisibility(View.INVISIBLE);
        }
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_play:
                MediaPlayUtil.play(getActivity(), Constant.LOCALBASEPATHUS, wordDb.getVcVocabulary());
                break;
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
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        // Removes a queued next() so it can't reach a destroyed fragment's activity.
        handler.removeCallbacksAndMessages(null);
    }
}
