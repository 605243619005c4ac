/*
 * Runs a timed typed spelling test: the meaning of a word is shown and the user types the word
 * into an EditText. Pressing Done with text, or the countdown reaching zero, calls result, which
 * compares the text with the word, stores a TestDb and reports to the host TestActivity through
 * initNum. The host supplies the word list, type and, for type 3, the index. Outside type 3 the
 * fragment advances itself one second after scoring; in type 3 the host is told through over or
 * orderOver.
 */
package com.example.word.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.example.word.R;
import com.example.word.TestActivity;
import com.example.word.db.TestDb;
import com.example.word.db.WordDb;
import com.example.word.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TestSpellGFragment extends Fragment {
    private TextView tv_count_down, tv_chinese;
    private CountDownTimer timer;
    private EditText et;


    private WordDb wordDb;

    private List<WordDb> wordDbs = new ArrayList<>();
    /**
     * Outside type 3, after init this is one past the current word's index; in type 3 it is the
     * current index, copied from the host.
     */
    private int studyNum = 0;
    private int type;

    private boolean over = false;
    /**
     * Set once the current word is scored, until init loads the next one.
     */
    private boolean scored = false;

    private Handler handler = new Handler();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test_spellg, container, false);
        initView(view);
        return view;
    }

    /**
     * Shown again after being hidden, it loads the next word; outside type 3 it asks again the word
     * hidden unscored. Hiding it stops the countdown and a pending next(). The close flag keeps the
     * first show from running init twice.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 在最前端显示 相当于调用了onResume();
        if (!hidden) {
            if (close) {
                close = false;
                if (type != 3 && scored) {
                    next();
                    return;
                }
                if (type != 3) {
                    studyNum--;
                }
                init();
            }
        } else {
            // 不在最前端显示 相当于调用了onPause();
            if (timer != null) {
                timer.cancel();
            }
            handler.removeCallbacksAndMessages(null);
            close = true;
        }
    }

    private void initView(View view) {
        tv_count_down = view.findViewById(R.id.tv_count_down);
        tv_chinese = view.findViewById(R.id.tv_chinese);
        et = view.findViewById(R.id.et);
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE: //回车键
                        // An empty answer is not submitted from the keyboard, nor a second one for
                        // a word already scored. Returning true consumes every editor action.
                        if (TextUtils.isEmpty(et.getText().toString())) {
                            ToastUtil.showToast(getActivity(), "请认真作答");
                        } else if (!scored) {
                            result();
                        }
                        break;
                }
                return true;
            }
        });

        // The host's list object is used directly, and its type decides whether the index comes
        // from the host (3) or from studyNum.
        wordDbs = ((TestActivity) getActivity()).wordDbsP;
        type = ((TestActivity) getActivity()).type;

        init();
    }

    private void init() {

        // Same index rule as the letter picking spelling test: with 10 words and studyNum 9
        // outside type 3, word 9 is shown, studyNum becomes 10 and over is set.
        if (type == 3) {
            studyNum = ((TestActivity) getActivity()).studyNums;
            wordDb = wordDbs.get(studyNum);
            if (studyNum == wordDbs.size() - 1) {
                over = true;
            }
        } else {
            wordDb = wordDbs.get(studyNum);
            studyNum = studyNum + 1;
            if (studyNum == wordDbs.size()) {
                over = true;
            }
        }
        // Cleared before the new timer starts, so Done can submit the new word.
        scored = false;
        et.setText("");
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        // The soft keyboard is asked for only when the field actually gained focus.
        if (et.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
        }

        if (timer != null) {
            timer.cancel();
        }
        // The displayed value is the whole seconds left minus 2, so a tick with 2000 to 2999 ms
        // left shows 0 and scores the word, with whatever has been typed, even an empty field.
        timer = new CountDownTimer(18000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long second = millisUntilFinished / 1000 - 2;
                tv_count_down.setText(second + "S");
                if (second == 0) {
                    result();
                }
            }

            @Override
            public void onFinish() {

            }
        };
        timer.start();
        String title = wordDb.getWordChinese();
        // Only the text before the first ';' is shown; the TestDb title keeps the full meaning.
        if (title.contains(";")) {
            title = title.substring(0, wordDb.getWordChinese().indexOf(";"));
        }
        tv_chinese.setText(title);
    }

    private void result() {
        scored = true;
        if (timer != null) {
            timer.cancel();
        }
        TestDb testDb = new TestDb();
        testDb.setTitle(wordDb.getWordChinese());
        testDb.setAnswer(wordDb.getVcVocabulary());

        testDb.setType(2);
        // The raw text is stored as the reply, empty if nothing was typed before time ran out.
        testDb.setReply(et.getText().toString());

        // String.equals is exact, so "Cat" for "cat", or a trailing space, is scored wrong.
        if (et.getText().toString().equals(wordDb.getVcVocabulary())) {
            testDb.setResult(1);
            ((TestActivity) getActivity()).initNum(studyNum, true, testDb);
        } else {
            testDb.setResult(0);
            ((TestActivity) getActivity()).initNum(studyNum, false, testDb);
        }
        // Outside type 3, next runs after 1 s unless hiding the fragment removes it first; in type
        // 3 the host decides what follows.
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

    private void next() {
        if (over) {
            ((TestActivity) getActivity()).over();
        } else {
            init();
        }
    }

    /**
     * Cancels the timer and the pending next call so neither runs after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Set when the fragment is hidden and cleared when it is shown again, so only a show that
     * follows a hide reloads a word.
     */
    private boolean close = false;
}
