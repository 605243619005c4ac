/*
 * A spelling drill: it shows the first Chinese meaning of a word and plays its US audio, and the
 * user types the English word. The answer is checked by result(), which runs from the OK button,
 * the keyboard's done action or the countdown reaching zero. Stage 0 walks the activity's word
 * list, and stages 1 and 2 walk error records loaded from storage for the current book. onClick's
 * next button increments studyNum, isOver moves the stage on, and init loads the word. Correct
 * words are stored as study records; a wrong word becomes an error record for the next stage, or
 * in stage 2 a new word.
 */
package com.example.word.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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

public class SpellGFragment extends Fragment implements View.OnClickListener {

    private LinearLayout ll_cd;
    private TextView tv_count_down;
    private TextView tv_chinese;
    private EditText et;
    private TextView tv_english;
    private ImageView iv;
    private TextView tv_play;
    private TextView tv_next;
    private LinearLayout ll_next;

    private CountDownTimer timer;

    private WordDb wordDb;
    private List<WordDb> wordDbs = new ArrayList<>();
    /**
     * Position in wordDbs while type is 0, otherwise in errorDbs.
     */
    private int studyNum = 0;
    /**
     * Current stage: 0 is the full list, 1 and 2 replay errors, and 2 also shows the answer and
     * blocks wrong letters.
     */
    private int type = 0;
    /**
     * Error records for the current stage, loaded with the stage number just finished.
     */
    private List<ErrorDb> errorDbs = new ArrayList<>();

    /**
     * Lets the watcher tell its own revert call apart from user input, so a revert is not itself
     * reverted.
     */
    private boolean canRevert = true;
    /**
     * Last text in stage 2 that was still a prefix of the word; reverts go back to it.
     */
    private String typed;
    /**
     * Also used as a marker: record() and onClick compare tv_next's text with it to detect that
     * the drill is over.
     */
    private String doneText = "复习完毕";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spell, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        ll_cd = view.findViewById(R.id.ll_cd);
        tv_count_down = view.findViewById(R.id.tv_count_down);
        tv_chinese = view.findViewById(R.id.tv_chinese);
        et = view.findViewById(R.id.et);
        tv_english = view.findViewById(R.id.tv_english);
        iv = view.findViewById(R.id.iv);
        tv_play = view.findViewById(R.id.tv_play);
        tv_next = view.findViewById(R.id.tv_next);
        ll_next = view.findViewById(R.id.ll_next);

        et.addTextChangedListener(watcher);
        tv_chinese.setOnClickListener(this);
        view.findViewById(R.id.tv_ok).setOnClickListener(this);
        tv_play.setOnClickListener(this);
        tv_next.setOnClickListener(this);

        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    result();
                }
                return false;
            }
        });

        // Takes a copy of the activity's word list into this fragment's own list.
        wordDbs.addAll(((SpecializedActivity) getActivity()).getNumWord());

        // The activity's record flag is cleared at once, so a saved review position is resumed
        // only once.
        if (((SpecializedActivity) getActivity()).record) {
            ((SpecializedActivity) getActivity()).record = false;
            ReviewDb reviewDb = LitePalUtil.getReviewRecord();
            if (reviewDb != null) {
                type = reviewDb.getStage();
                if (type == 0) {
                    studyNum = wordDbs.indexOf(LitePalUtil.getWord(reviewDb.getWord()));
                } else {
                    // Stage type replays errors stored under type - 1, the same numbering isOver
                    // uses when it moves to a stage.
                    errorDbs.addAll(LitePalUtil.getAllErrorWord(LitePalUtil.getStudyBook().getBkId(), type - 1));
                    if (errorDbs.size() == 0) {
                        // With no errors left, it falls back to the last word of stage 0; with 20
                        // words, studyNum becomes 19.
                        type = 0;
                        studyNum = wordDbs.size() - 1;
                    } else {
                        studyNum = errorDbs.indexOf(LitePalUtil.getErrorWord(reviewDb.getWord()));
                    }
                }
            }
        }

        if (studyNum == -1) {
            studyNum = 0;
        }

        init();
    }

    private void init() {
        if (type == 0) {
            ((SpecializedActivity) getActivity()).initNum(studyNum + 1);
            wordDb = wordDbs.get(studyNum);
        } else {
            ((SpecializedActivity) getActivity()).initNum(studyNum + 1, errorDbs.size());
            wordDb = LitePalUtil.getWord(errorDbs.get(studyNum).getWord());
        }
        iv.setVisibility(View.GONE);

        // Stage 2 shows the English word and hides the countdown, so it has no timer.
        if (type == 2) {
            tv_english.setText(wordDb.getVcVocabulary());
            ll_cd.setVisibility(View.INVISIBLE);
        } else {
            tv_english.setText("");
            ll_cd.setVisibility(View.VISIBLE);
        }
        et.setText("");
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        // The soft keyboard is requested only if the field actually took focus.
        if (et.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
        }

        // Cancels the previous word's timer so only one countdown can call result().
        if (timer != null) {
            timer.cancel();
        }
        if (type < 2) {
            // Ticks once a second over 18 s and shows seconds minus 2, so the first tick shows
            // about 15S. result() fires when 0S shows, about 2 s before the timer would finish,
            // which is why onFinish is empty.
            timer = new CountDownTimer(18000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long result = millisUntilFinished / 1000 - 2;
                    tv_count_down.setText(result + "S");
                    if (result == 0) {
                        result();
                    }
                }

                @Override
                public void onFinish() {
                }
            }.start();
        }

        // Keeps only the meaning before the first ';'; "n. apple; fruit" becomes "n. apple".
        String s = wordDb.getWordChinese();
        if (s.contains(";")) {
            s = s.substring(0, wordDb.getWordChinese().indexOf(";"));
        }

        tv_chinese.setText(s);
        MediaPlayUtil.play(getActivity(), Constant.LOCALBASEPATHUS, wordDb.getVcVocabulary());
    }

    // In the last stage, input that no longer matches the start of the word is reverted
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only stage 2 filters input; the other stages accept any text.
            if (type == 2) {
                // setText below re-enters this watcher. canRevert is false on that call, so it
                // takes the else branch and stores the reverted text. init's setText("") seeds
                // typed with an empty string.
                if (!wordDb.getVcVocabulary().startsWith(et.getText().toString()) && canRevert) {
                    // Example: for the word "apple" with typed "ap", typing "x" gives "apx". That
                    // is not a prefix, so the field goes back to "ap" with the cursor at the end.
                    canRevert = false;
                    et.setText(typed);
                    et.setSelection(typed.length());
                } else {
                    canRevert = true;
                    typed = et.getText().toString();
                }
            }
        }
    };

    private void result() {
        // ll_next being visible serves as the answered flag, so the timer and the OK/done path
        // can't grade one word twice. The next button hides it again.
        if (ll_next.getVisibility() == View.VISIBLE) {
            return;
        }
        ll_next.setVisibility(View.VISIBLE);
        tv_english.setText(wordDb.getVcVocabulary());
        // Locks the field once the word is graded.
        et.setFocusable(false);
        et.setFocusableInTouchMode(false);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        MediaPlayUtil.play(getActivity(), Constant.LOCALBASEPATHUS, wordDb.getVcVocabulary());

        if (timer != null) {
            timer.cancel();
        }
        // Error records are removed once answered, right or wrong. A wrong answer in stage 1 is
        // stored again under type 1 below for stage 2.
        if (type != 0) {
            errorDbs.get(studyNum).delete();
        }
        // The comparison is exact and case-sensitive; a timeout grades whatever text has been
        // typed.
        if (wordDb.getVcVocabulary().equals(et.getText().toString())) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.mipmap.right_blue);
            LitePalUtil.storageStudyWordG(LitePalUtil.getStudyBook().getBkId(), wordDb.getVcVocabulary(),
                    type);
        } else {
            // In stages 0 and 1, a wrong word is stored as an error under the current type, which
            // isOver loads as the next stage's list. In stage 2 it is saved as studied and also as
            // a new word.
            if (type < 2) {
                LitePalUtil.storageErrorWord(LitePalUtil.getStudyBook().getBkId(), type, wordDb.getVcVocabulary());
            } else {
                LitePalUtil.storageStudyWordG(LitePalUtil.getStudyBook().getBkId(), wordDb.getVcVocabulary(),
                        type);
                LitePalUtil.storageNewWord(wordDb.getVcVocabulary(), wordDb.getWordChinese(),
                        wordDb.getVcPhoneticUk(), wordDb.getVcPhoneticUs(), wordDb.getVcPronunciation(), 0);
            }
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.mipmap.close_red);
        }
    }

    /**
     * Saves progress through the activity: the current word and stage, or an empty word with -1
     * once the drill is over.
     */
    public void record() {
        if (tv_next.getText().toString().equals(doneText)) {
            ((SpecializedActivity) getActivity()).record("", -1);
        } else {
            ((SpecializedActivity) getActivity()).record(wordDb.getVcVocabulary(), type);
        }
    }

    /**
     * Runs after studyNum was incremented. The checks cascade: if stage 1 loads no errors, 0 >= 0
     * passes at once and moves on to stage 2, and an empty stage 2 ends the drill at once.
     */
    private void isOver() {
        if (studyNum >= wordDbs.size() && type == 0) {
            studyNum = 0;
            errorDbs.clear();
            // Loads the errors stored under the stage just finished, before type is incremented.
            errorDbs.addAll(LitePalUtil.getAllErrorWord(LitePalUtil.getStudyBook().getBkId(), type));
            type ++;
        }
        if (studyNum >= errorDbs.size() && type == 1) {
            studyNum = 0;
            errorDbs.clear();
            errorDbs.addAll(LitePalUtil.getAllErrorWord(LitePalUtil.getStudyBook().getBkId(), type));
            type ++;
        }
        // The drill ends here, and the return keeps init from indexing an exhausted list.
        if (studyNum >= errorDbs.size() && type == 2) {
            ((SpecializedActivity) getActivity()).changeOver();
            ll_next.setVisibility(View.VISIBLE);
            // Only activity type 0 offers a next stage. Every other handled type ends with doneText.
            switch (((SpecializedActivity) getActivity()).type) {
                case 0:
                    tv_next.setText("下一阶段");
                    break;
                case 1:
                    tv_next.setText(doneText);
                    break;
                case 2:
                    tv_next.setText(doneText);
                    break;
                case -1:
                    tv_next.setText(doneText);
                    break;
            }
            return;
        }
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_chinese:
            case R.id.tv_play:
                MediaPlayUtil.play(getActivity(), Constant.LOCALBASEPATHUS, wordDb.getVcVocabulary());
                break;
            case R.id.tv_ok:
                result();
                break;
            case R.id.tv_next:
                // The next-stage label hands control to the activity's again() instead of
                // advancing a word.
                if (tv_next.getText().toString().equals("下一阶段")) {
                    ((SpecializedActivity) getActivity()).again();
                    return;
                }
                if (tv_next.getText().toString().equals(doneText)) {
                    // Only activity type 2 deletes the saved review record before closing.
                    if (((SpecializedActivity) getActivity()).type == 2) {
                        if (LitePalUtil.getReviewRecord() != null) {
                            LitePalUtil.getReviewRecord().delete();
                        }
                    }
                    getActivity().finish();
                    return;
                }
                // Advances past the graded word; isOver decides whether that changes the stage or
                // ends the drill.
                studyNum ++;
                ll_next.setVisibility(View.INVISIBLE);
                isOver();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks can't call result() after the fragment is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }
}
