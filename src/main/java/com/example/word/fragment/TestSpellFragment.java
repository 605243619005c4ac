/*
 * Runs a timed spelling test for one word at a time: each letter of the word becomes a pair of the
 * right letter and a random wrong one, and the user picks top or bottom for each position from
 * left to right. Picking the last position, or the countdown reaching zero, calls result, which
 * builds the typed reply, scores it, stores it in a TestDb and reports to the host through
 * initNum. Outside type 3 the fragment advances itself to the next word after one second; in type
 * 3 the host TestActivity supplies the index and is told through over or orderOver. The host must
 * be a TestActivity, because the word list, type and type 3 index are read from it.
 */
package com.example.word.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.word.R;
import com.example.word.TestActivity;
import com.example.word.adapter.TestSpellAdapter;
import com.example.word.bean.SpellBean;
import com.example.word.db.TestDb;
import com.example.word.db.WordDb;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TestSpellFragment extends Fragment {
    private TextView tv_count_down, tv_chinese;
    private RecyclerView rv;
    private CountDownTimer timer;

    private TestSpellAdapter testSpellAdapter;
    private List<SpellBean> spellBeans = new ArrayList<>();
    private Random rand = new Random();
    /**
     * The 26 lowercase letters and a space, which getRandom draws wrong letters from.
     */
    private String[] letters = {"a", "b", "c", "d", "e", "f",
            "g", "h", "i", "j", "k", "l",
            "m", "n", "o", "p", "q",
            "r", "s", "t", "u", "v", "w",
            "x", "y", "z", " "};
    /**
     * True from the moment result scores the word until initRv builds the next word's letters;
     * while true, letter taps are ignored.
     */
    public boolean result = false;

    private WordDb wordDb;

    /**
     * Collects the letters the user picked, in order; init clears it before each word.
     */
    private StringBuilder reply = new StringBuilder();

    private List<WordDb> wordDbs = new ArrayList<>();
    /**
     * Outside type 3, after init this is one past the index of the current word; in type 3 it is
     * the current index, copied from the host.
     */
    private int studyNum = 0;
    private int type;

    /**
     * Set when the current word is the last one in the list, and never cleared.
     */
    private boolean over = false;

    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test_spell, container, false);
        initView(view);
        return view;
    }

    /**
     * The fragment is hidden and shown rather than recreated. Hiding stops the countdown and a
     * pending next(), and showing again loads the next word; outside type 3 it asks again the word
     * hidden unscored. The close flag keeps the first show from running init a second time.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 在最前端显示 相当于调用了onResume();
        if (!hidden) {
            if (close) {
                close = false;
                if (type != 3 && result) {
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
        rv = view.findViewById(R.id.rv);

        // The host's list object is used directly, so this fragment and the host work on the same
        // list.
        wordDbs = ((TestActivity) getActivity()).wordDbsP;
        type = ((TestActivity) getActivity()).type;

        setAdapter();

        init();
    }

    private void setAdapter() {
        testSpellAdapter = new TestSpellAdapter(R.layout.item_spell, spellBeans, this);
        rv.setAdapter(testSpellAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(linearLayoutManager);
        testSpellAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // After scoring, taps do nothing. A position after the first accepts a tap only
                // once the position before it has a choice (select not 0), which forces picks from
                // left to right.
                if (!result) {
                    if (position != 0) {
                        if (spellBeans.get(position - 1).getSelect() == 0) {
                            return;
                        }
                    }
                    switch (view.getId()) {
                        // The bottom choice is -1 and the top choice 1; which of them means the
                        // right letter depends on the bean's randoms value, as decoded in result.
                        case R.id.tv_down:
                            spellBeans.get(position).setSelect(-1);
                            break;
                        case R.id.tv_top:
                            spellBeans.get(position).setSelect(1);
                            break;
                    }
                    // Picking any letter for the last position ends the word right away, even with
                    // earlier positions that would count as wrong.
                    if (position == spellBeans.size() - 1) {
                        result();
                    }
                    testSpellAdapter.notifyDataSetChanged();
                }
            }


        });
    }

    private void init() {
        reply.delete(0, reply.length());

        // Type 3 takes the index from the host and marks over when it is the last one. Otherwise
        // the word at studyNum is taken and studyNum advances: with 10 words and studyNum 9, word
        // 9 is shown, studyNum becomes 10 and over is set.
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


        if (timer != null) {
            timer.cancel();
        }
        // The timer runs 18 s with a tick each second and shows whole seconds left minus 2. Any
        // tick with 2000 to 2999 ms left shows 0 and scores the word, so onFinish has nothing left
        // to do.
        timer = new CountDownTimer(18000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long second = millisUntilFinished / 1000 - 2;
                tv_count_down.setText(second + "S");
                if (second == 0) {
                    result();
                    testSpellAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {

            }
        };
        timer.start();
        String title = wordDb.getWordChinese();
        // Only the text before the first ';' is shown, so "a;b" appears as "a"; the full text is
        // still stored as the TestDb title.
        if (title.contains(";")) {
            title = title.substring(0, wordDb.getWordChinese().indexOf(";"));
        }
        tv_chinese.setText(title);
        initRv();
    }

    private void initRv() {
        spellBeans.clear();
        // One bean per character of the word, lowercased. The wrong letter always differs from it,
        // randoms is 0 or 1, and select 0 marks a position not yet picked.
        for (char c : wordDb.getVcVocabulary().toCharArray()) {
            SpellBean spellBean = new SpellBean();
            String s = c + "";
            s = s.toLowerCase();
            spellBean.setRightLetter(s);
            spellBean.setErrorLetter(getRandom(s));
            spellBean.setRandoms(rand.nextInt(2));
            spellBean.setSelect(0);
            spellBeans.add(spellBean);
        }
        testSpellAdapter.notifyDataSetChanged();
        // Reset only after the new beans are in place, so taps are accepted again only for the new
        // word.
        result = false;
    }

    private void result() {
        result = true;
        if (timer != null) {
            timer.cancel();
        }
        TestDb testDb = new TestDb();
        testDb.setTitle(wordDb.getWordChinese());
        testDb.setAnswer(wordDb.getVcVocabulary());

        testDb.setType(2);

        // randoms 0 maps top to the right letter and bottom to the wrong one; randoms 1 swaps
        // them. Unpicked positions add nothing, so a timeout after two picks gives a two letter
        // reply.
        for (SpellBean spellBean : spellBeans) {
            if (spellBean.getRandoms() == 0) {
                if (spellBean.getSelect() == 1) {
                    reply.append(spellBean.getRightLetter());
                } else if (spellBean.getSelect() == -1) {
                    reply.append(spellBean.getErrorLetter());
                }
            } else {
                if (spellBean.getSelect() == 1) {
                    reply.append(spellBean.getErrorLetter());
                } else if (spellBean.getSelect() == -1) {
                    reply.append(spellBean.getRightLetter());
                }
            }
        }
        // An empty reply is saved as a fixed placeholder text instead of an empty string.
        testDb.setReply(TextUtils.isEmpty(reply.toString()) ? "未作答" : reply.toString());
        boolean isSuccess = false;
        // Success needs every position picked and every pick mapping to the right letter, and the
        // first unpicked or wrong position stops the loop with false. A word with no characters
        // leaves isSuccess false.
        for (SpellBean spellBean : spellBeans) {
            if (spellBean.getSelect() == 0) {
                isSuccess = false;
                break;
            } else if (spellBean.getRandoms() == 0) {
                if (spellBean.getSelect() == 1) {
                    isSuccess = true;
                } else {
                    isSuccess = false;
                    break;
                }
            } else if (spellBean.getRandoms() == 1) {
                if (spellBean.getSelect() == -1) {
                    isSuccess = true;
                } else {
                    isSuccess = false;
                    break;
                }
            } else {
                isSuccess = false;
                break;
            }
        }
        // The studyNum passed to the host is one past the current index outside type 3, and the
        // current index in type 3.
        if (isSuccess) {
            testDb.setResult(1);
            ((TestActivity) getActivity()).initNum(studyNum, true, testDb);
        } else {
            testDb.setResult(0);
            ((TestActivity) getActivity()).initNum(studyNum, false, testDb);
        }
        // Outside type 3 the marked answer stays on screen for 1 s before next runs; hiding the
        // fragment removes that pending call. In type 3 the host is told at once whether this was
        // the last word.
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

    /**
     * Keeps drawing until the letter differs from s. The loop always ends, because at least 26 of
     * the 27 entries differ from any single character.
     */
    private String getRandom(String s) {
        String error = "";
        while (TextUtils.isEmpty(error)) {
            int random = rand.nextInt(letters.length);
            if (!letters[random].equals(s)) {
                error = letters[random];
            }
        }
        return error;
    }

    /**
     * Ends the test through the host once the last word is scored, and otherwise loads the next
     * word.
     */
    private void next() {
        if (over) {
            ((TestActivity) getActivity()).over();
        } else {
            init();
        }
    }

    /**
     * Cancels the timer and removes the delayed next call so neither runs after the fragment is
     * destroyed.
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
