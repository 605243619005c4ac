/*
 * Shows the words of a list supplied by the host SpecializedActivity one at a time, with meaning,
 * phonetics and an immediate play of the word's audio, and steps through them with a next button.
 * initView loads the list and may resume at the word named by the stored review record, then init
 * renders the word at wordNum. onClick replays audio or advances wordNum and calls init again;
 * after the last word it asks the host to change(1). record reports the word on screen back to the
 * host.
 */
package com.example.word.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.word.R;
import com.example.word.SpecializedActivity;
import com.example.word.constant.Constant;
import com.example.word.db.ReviewDb;
import com.example.word.db.WordDb;
import com.example.word.util.LitePalUtil;
import com.example.word.util.MediaPlayUtil;

import java.util.ArrayList;
import java.util.List;

public class PrepareStudyGFragment extends Fragment implements View.OnClickListener {


    private TextView tv_word;
    private TextView tv_uk;
    private TextView tv_us;
    private TextView tv_common;

    private TextView tv_chinese;
    private TextView tv_play;
    private LinearLayout ll_uk;
    private LinearLayout ll_us;
    private LinearLayout ll_common;

    private WordDb wordDb;
    private CountDownTimer timer;
    private TextView tv_next;
    /**
     * Index into wordDbs of the word on screen. init reads it, the next button increments it, and
     * the host is told wordNum + 1 as a one-based position.
     */
    private int wordNum = 0;
    private List<WordDb> wordDbs = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_prepare, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tv_word = view.findViewById(R.id.tv_word);
        ll_uk = view.findViewById(R.id.ll_uk);
        ll_us = view.findViewById(R.id.ll_us);
        ll_common = view.findViewById(R.id.ll_common);
        tv_uk = view.findViewById(R.id.tv_uk);
        tv_us = view.findViewById(R.id.tv_us);
        tv_common = view.findViewById(R.id.tv_common);
        tv_chinese = view.findViewById(R.id.tv_chinese);
        tv_play = view.findViewById(R.id.tv_play);
        tv_next = view.findViewById(R.id.tv_next);
        ll_uk.setOnClickListener(this);
        ll_us.setOnClickListener(this);
        ll_common.setOnClickListener(this);
        tv_play.setOnClickListener(this);
        tv_next.setOnClickListener(this);

        // The list comes from the host SpecializedActivity. If it is null or empty, init() never
        // runs, so nothing is shown and wordDb stays unset (onClick then ignores taps).
        wordDbs = ((SpecializedActivity) getActivity()).getNumWord();
        if (wordDbs != null && wordDbs.size() != 0) {
            //todo 这个位置从上一次开始
            if (((SpecializedActivity) getActivity()).record) {
                ((SpecializedActivity) getActivity()).record = false;


                // The host's record flag was cleared just before, so this resume happens only for
                // this creation. The saved review word is looked up with LitePalUtil.getWord and
                // then located in this list.
                ReviewDb reviewRecord = LitePalUtil.getReviewRecord();
                if (reviewRecord != null) {
                    // indexOf compares with equals and gives -1 when the stored word is not in
                    // this list; the check below maps that back to the first word.
                    wordNum = wordDbs.indexOf(LitePalUtil.getWord(reviewRecord.getWord()));
                }
            }
            if (wordNum == -1) {
                wordNum = 0;
            }

            init();
        }
    }

    /**
     * Renders wordDbs at wordNum, so wordNum must be within 0 to size - 1. initView starts at 0 or
     * a found index, and onClick checks the upper bound before calling. It reports the position,
     * fills meaning and spelling, picks the phonetic layout and then plays the US audio.
     */
    private void init() {
        ((SpecializedActivity) getActivity()).initNum(wordNum + 1);

        wordDb = wordDbs.get(wordNum);

        tv_chinese.setText(wordDb.getWordChinese());
        tv_word.setText(wordDb.getVcVocabulary());

        // A word without a common pronunciation shows separate UK and US rows; otherwise only the
        // common row is shown. Both branches set all three visibilities because the same views are
        // reused from word to word.
        if (wordDb.getVcPronunciation() == null || TextUtils.isEmpty(wordDb.getVcPronunciation())) {
            ll_common.setVisibility(View.GONE);
            ll_uk.setVisibility(View.VISIBLE);
            ll_us.setVisibility(View.VISIBLE);

            tv_uk.setText("英式: " + wordDb.getVcPhoneticUk());
            tv_us.setText("美式: " + wordDb.getVcPhoneticUs());
        } else {
            ll_common.setVisibility(View.VISIBLE);
            ll_uk.setVisibility(View.GONE);
            ll_us.setVisibility(View.GONE);

            tv_common.setText("通用: " + wordDb.getVcPronunciation());
        }

        MediaPlayUtil.play(getActivity(), Constant.LOCALBASEPATHUS, wordDb.getVcVocabulary());
    }

    /**
     * Stops the timer if one is set and replays the current word's US audio.
     */
    private void result() {
        if (timer != null)
            timer.cancel();
        MediaPlayUtil.play(getActivity(), Constant.LOCALBASEPATHUS, wordDb.getVcVocabulary());
    }

    /**
     * Once next has moved past the last word, wordDb still holds that last word, so that word is
     * the one reported.
     */
    public void record() {
        if (wordDb != null) // nothing was shown when the screen closed at once (no reviewable unit)
            ((SpecializedActivity) getActivity()).record(wordDb.getVcVocabulary(), 0);
    }

    @Override
    public void onClick(View v) {
        // No word is shown when the host's list was null or empty (it is closing): taps do nothing.
        if (wordDb == null)
            return;
        // tv_play, the common row and the US row all play the US audio path; only the UK row uses
        // the UK path.
        switch (v.getId()) {
            case R.id.tv_play:
            case R.id.ll_common:
            case R.id.ll_us:
                MediaPlayUtil.play(getActivity(), Constant.LOCALBASEPATHUS, wordDb.getVcVocabulary());
                break;
            case R.id.ll_uk:
                MediaPlayUtil.play(getActivity(), Constant.LOCALBASEPATHUK, wordDb.getVcVocabulary());
                break;
            case R.id.tv_next:
                // Example: with 3 words, pressing next on index 2 makes wordNum 3, which is not
                // below size, so the host switches with change(1) and nothing is rendered.
                wordNum++;
                if (wordNum >= wordDbs.size()) {
                    ((SpecializedActivity) getActivity()).change(1);
                } else {
                    init();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any timer that is still set so it cannot fire after the fragment is destroyed.
        if (timer != null)
            timer.cancel();
    }
}
