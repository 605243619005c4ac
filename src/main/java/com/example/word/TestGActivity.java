/*
 * Runs a timed quiz over the word list passed in the intent. For each word it plays the
 * pronunciation, asks the user to type the spelling and pick the Chinese meaning from four
 * options, and allows about twenty seconds before the word times out. init() loads a word and
 * starts its timer. User actions and timer ticks both feed result(), which builds the word's
 * TestDb record; once the word is closed, result() updates the counters through initNum() and
 * schedules next() one second later. next() either resets the shared per-word state (result,
 * close, num, testDb) and calls init() again, or, after the last word, calls over() to save
 * everything and finish.
 */
package com.example.word;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.word.base.BaseActivity;
import com.example.word.constant.Constant;
import com.example.word.db.HistoryTestDb;
import com.example.word.db.TestDb;
import com.example.word.db.UnitDb;
import com.example.word.db.WordDb;
import com.example.word.util.DateUtil;
import com.example.word.util.LitePalUtil;
import com.example.word.util.MediaPlayUtil;
import com.example.word.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.litepal.LitePal;

public class TestGActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;
    private TextView tv_title, tv_schedule, tv_right, tv_error;
    /**
     * One record per closed word, in answer order; over() saves them all and attaches them to the
     * history record.
     */
    private List<TestDb> testDbs = new ArrayList<>();
    private HistoryTestDb historyTestDb = new HistoryTestDb();
    private Handler handler = new Handler();
    private List<WordDb> wordDbs = new ArrayList<>();
    /**
     * Pool of all stored words; select() draws the three wrong options from it.
     */
    private List<WordDb> randomWordDbs = new ArrayList<>();

    private Random rand = new Random();

    private TextView tv_select_0, tv_select_1, tv_select_2, tv_select_3;
    private List<TextView> tvs = new ArrayList<>();
    private List<ImageView> ivs = new ArrayList<>();
    private ImageView iv_0, iv_1, iv_2, iv_3;
    /**
     * Count of words loaded so far; after init() it is the 1-based position of the current word,
     * which initNum() receives as its index.
     */
    private int studyNum = 0;
    /**
     * Set by init() when the last word is loaded, so the following next() ends the quiz instead of
     * loading another word.
     */
    private boolean over = false;
    private TextView tv_count_down;
    private String correct;
    private WordDb wordDb;
    /**
     * Option slot, 0 to 3, that holds the correct meaning of the current word.
     */
    private int correctNum;
    private CountDownTimer timer;
    private EditText et;
    private ImageView iv, iv_play;
    /**
     * Outcome of the current word: -1 while nothing is answered, 1 while every part answered so
     * far is right, 0 once any part is wrong or time runs out; a 0 is never raised back to 1.
     */
    private int result = -1;
    /**
     * True once the current word is finished; stays set until next() clears it.
     */
    private boolean close = false;
    /**
     * Slot of the option the user tapped, or -1 if none yet.
     */
    private int num = -1;
    private TestDb testDb = new TestDb();
    private int rightNum, errorNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // Views are bound and the quiz is started only in landscape; in portrait none of the setup
        // below runs.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initView();
        }
    }

    // State is intentionally not saved.
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        tv_title = findViewById(R.id.tv_title);

        tv_schedule = findViewById(R.id.tv_schedule);
        tv_right = findViewById(R.id.tv_right);
        tv_error = findViewById(R.id.tv_error);
        wordDbs = (List<WordDb>) getIntent().getSerializableExtra("wordDbs");
        // Shows the starting progress 1/N with both counters at zero; no record is passed, so
        // nothing is counted.
        initNum(0, true, null);

        ll_back.setOnClickListener(this);
        tv_title.setText(getIntent().getStringExtra("title"));
        tv_count_down = findViewById(R.id.tv_count_down);
        iv_play = findViewById(R.id.iv_play);
        iv = findViewById(R.id.iv);
        tv_select_0 = findViewById(R.id.tv_select_0);
        tv_select_1 = findViewById(R.id.tv_select_1);
        tv_select_2 = findViewById(R.id.tv_select_2);
        tv_select_3 = findViewById(R.id.tv_select_3);

        iv_0 = findViewById(R.id.iv_0);
        iv_1 = findViewById(R.id.iv_1);
        iv_2 = findViewById(R.id.iv_2);
        iv_3 = findViewById(R.id.iv_3);

        iv_play.setOnClickListener(this);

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
        et = findViewById(R.id.et);
        // The Done key submits the spelling as type 0 unless the field is empty; returning true
        // consumes every editor action.
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (TextUtils.isEmpty(et.getText().toString())) {
                        ToastUtil.showToast(TestGActivity.this, "请认真作答");
                    } else {
                        result(0, null, null);
                    }
                }

                return true;
            }
        });
        randomWordDbs.addAll(LitePalUtil.getAllWords());
        init();
    }

    /**
     * Colors characters start to end (end exclusive) of str and sets it on the view; callers pass
     * start 4 to skip a two-character label, the colon and the space.
     */
    private void changeColor(TextView textView, String str, int start, int end, String color) {
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(color));
        spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * Counts a closed word and refreshes the header. number is studyNum, the 1-based position of
     * the word just answered, so a wrong word is read at number - 1 and stored as a new word with
     * flag 1. The header then shows number + 1, the next word: number 2 of 10 gives "进度: 3/10"
     * with the "3" colored at 4 to 5. After the last word, number equals the size and the header
     * is left unchanged.
     */
    public void initNum(int number, boolean isRight, TestDb testDb) {
        if (testDb != null) {
            testDbs.add(testDb);
            //正确
            if (isRight) {
                rightNum++;
            } else {
                errorNum++;
                wordDb = wordDbs.get(number - 1);
                LitePalUtil.storageNewWord(wordDb.getVcVocabulary(), wordDb.getWordChinese(),
                        wordDb.getVcPhoneticUk(), wordDb.getVcPhoneticUs(),
                        wordDb.getVcPronunciation(), 1);
            }
        }
        if (number != wordDbs.size()) {
            number = number + 1;
            String schedule = "进度: " + number + "/" + wordDbs.size();
            String right = "正确: " + rightNum;
            String error = "错误: " + errorNum;
            changeColor(tv_schedule, schedule, 4, String.valueOf(number).length() + 4, "#0080f0");
            changeColor(tv_right, right, 4, String.valueOf(rightNum).length() + 4, "#0080f0");
            changeColor(tv_error, error, 4, String.valueOf(errorNum).length() + 4, "#fc675c");
        }
    }

    /**
     * 结束
     */
    public void over() {
        // Records are saved first, then attached to the history record so that saving it sets
        // their history id; rows still lacking that id are deleted afterwards.
        LitePal.saveAll(testDbs);
        historyTestDb.setBookName(getIntent().getStringExtra("bookName"));
        historyTestDb.setDate(DateUtil.timeConvertYMDHms(System.currentTimeMillis() / 1000));
        historyTestDb.setWordNum(wordDbs.size());
        // Score is the share of right answers scaled to 100 and truncated: 5 right out of 8 words
        // gives 12.5 * 5 = 62.5, stored as 62.
        historyTestDb.setScore((int) ((100.0 / wordDbs.size()) * rightNum));
        historyTestDb.setTitle(tv_title.getText().toString());
        historyTestDb.setUpdate(1);
        historyTestDb.getTestDbs().addAll(testDbs);
        historyTestDb.save();
        LitePal.deleteAll(TestDb.class, "historytestdb_id is null");
        // Only a fully right unit test advances the book. It counts units with present 1, marks
        // the last of them as tested and unlocks the following one if there is one: with 5 units
        // and 3 present, index 2 gets test 1 and index 3 gets present 1.
        if (wordDbs.size() == rightNum && getIntent().getStringExtra("title").equals("单元测评")) {
            List<UnitDb> list = LitePalUtil.getBookToName(getIntent().getStringExtra("bookName"))
                    .getSpecialized().getUnits();
            int count = 0;
            for (UnitDb unitDb : list) {
                if (unitDb.getPresent() == 1) {
                    count++;
                }
            }
            ContentValues values = new ContentValues();
            values.put("test", 1);
            LitePal.updateAll(UnitDb.class, values, "id = ?", String.valueOf(list.get(count - 1).getId()));
            if (count < list.size()) {
                ContentValues values1 = new ContentValues();
                values1.put("present", 1);
                LitePal.updateAll(UnitDb.class, values1, "id = ?", String.valueOf(list.get(count).getId()));
            }
        }
        finish();
    }

    private void init() {
        // Takes the word at studyNum and then advances it, flagging the last word so the quiz ends
        // after it.
        wordDb = wordDbs.get(studyNum);
        studyNum++;
        if (studyNum == wordDbs.size()) {
            over = true;
        }
        et.setText("");

        // Re-enables the spelling field, which result() makes unfocusable after a spelling is
        // submitted.
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);

        // The previous word's timer is cancelled before a new one is made, so only one timer
        // drives result() at a time.
        if (timer != null) {
            timer.cancel();
        }
        // Runs 23 seconds with one-second ticks but shows the remaining whole seconds minus two.
        // The display therefore counts down from about 20, and the timeout fires when it reaches
        // 0, with 2000 to 2999 ms still left; onFinish has nothing to do.
        timer = new CountDownTimer(1000 * 20 + 3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long second = millisUntilFinished / 1000 - 2;
                if (second >= 0) {
                    tv_count_down.setText(second + "S");
                }
                if (second == 0) {
                    result(-1, null, null);
                }
            }

            @Override
            public void onFinish() {

            }
        };
        timer.start();
        select();
        MediaPlayUtil.play(this, Constant.LOCALBASEPATHUS, wordDb.getVcVocabulary());
    }

    private void select() {
        // The correct meaning is cut at the first ';', so "a;b" shows as "a"; distractors are cut
        // the same way.
        correct = wordDb.getWordChinese();
        if (correct.contains(";")) {
            correct = correct.substring(0, wordDb.getWordChinese().indexOf(";"));
        }
        // Four distinct pool entries fill all four slots; slot correctNum is then overwritten with
        // the correct meaning, leaving three wrong options.
        correctNum = rand.nextInt(4);
        List<Integer> list = getRandomNumList(4, 0, randomWordDbs.size());
        for (int i = 0; i < list.size(); i++) {
            String chinese = randomWordDbs.get(list.get(i)).getWordChinese();
            if (chinese.contains(";")) {
                chinese = chinese.substring(0, chinese.indexOf(";"));
            }
            switch (i) {
                case 0:
                    tv_select_0.setText("A:  " + chinese);
                    break;
                case 1:
                    tv_select_1.setText("B:  " + chinese);
                    break;
                case 2:
                    tv_select_2.setText("C:  " + chinese);
                    break;
                case 3:
                    tv_select_3.setText("D:  " + chinese);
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
     * @param type -1超时  0拼写  1选择
     */
    private void result(int type, TextView textView, ImageView imageView) {
        // A closed word takes no more answers while the next one waits.
        if (close) {
            return;
        }
        // Each call records one part of the answer in testDb. A word closes on its second part (a
        // spelling after a choice, or a choice after a spelling, detected as result no longer
        // being -1) or on timeout; a first part only sets result.
        switch (type) {
            // A timeout with nothing answered closes the word here and falls through into case 0.
            // When something was already answered, case 0's close step runs instead, so a timeout
            // always closes the word.
            case -1:
                if (timer != null && result == -1) {
                    timer.cancel();
                    close = true;
                    testDb.setTitle(wordDb.getVcVocabulary());
                    testDb.setAnswer("拼写：" + wordDb.getVcVocabulary() + " 翻译：" + correct);
                }
            case 0:
                if (timer != null && result != -1) {
                    timer.cancel();
                    close = true;
                    testDb.setTitle(wordDb.getVcVocabulary());
                    testDb.setAnswer("拼写：" + wordDb.getVcVocabulary() + " 翻译：" + correct);
                }
                // On timeout the reply is rebuilt from the current field text and the chosen
                // option, replacing any earlier reply, and result ends as 0 whatever was answered.
                String str2 = "";
                if (type == -1) {
                    if (TextUtils.isEmpty(et.getText().toString())) {
                        str2 = "拼写：" + "未拼写";
                    } else {
                        str2 = "拼写：" + et.getText().toString();
                    }
                    if (num == -1) {
                        str2 = str2 + " 翻译：" + "未选择";
                    } else {
                        str2 = str2 + " 翻译：" + tvs.get(num).getText().toString();
                    }
                    testDb.setReply(str2);

                    // With nothing answered, the correct option is highlighted and the correct
                    // spelling is filled in.
                    if (result == -1) {
                        changeNo();
                        et.setText(wordDb.getVcVocabulary());
                    }
                    result = 0;
                } else {
                    // A submitted spelling locks the field and hides the keyboard; the comparison
                    // with the word is exact and case-sensitive.
                    et.setFocusable(false);
                    et.setFocusableInTouchMode(false);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
                    if (wordDb.getVcVocabulary().equals(et.getText().toString())) {
                        iv.setVisibility(View.VISIBLE);
                        iv.setImageResource(R.mipmap.right_blue);
                        if (result != 0) result = 1;
                    } else {
                        iv.setVisibility(View.VISIBLE);
                        iv.setImageResource(R.mipmap.close_red);
                        if (result != 0) result = 0;
                    }
                    // The spelling is put in front of any meaning part already in the reply, so
                    // the reply reads spelling then meaning in either answer order.
                    str2 = testDb.getReply();
                    if (TextUtils.isEmpty(str2)) {
                        testDb.setReply("拼写：" + et.getText().toString());
                    } else {
                        testDb.setReply("拼写：" + et.getText().toString() + str2);
                    }
                }
                break;
            case 1:
                if (timer != null && result != -1) {
                    timer.cancel();
                    close = true;
                    testDb.setTitle(wordDb.getVcVocabulary());
                    testDb.setAnswer("拼写：" + wordDb.getVcVocabulary() + " 翻译：" + correct);
                }
                // All options become unclickable after one tap, so only one choice counts per
                // word.
                for (TextView view : tvs) {
                    view.setClickable(false);
                }
                // onClick sets num before this call; a wrong choice marks the tapped option red
                // and still shows the right one.
                if (num != -1) {
                    if (num == correctNum) {
                        if (result != 0) result = 1;
                        changeRight();
                    } else {
                        if (result != 0) result = 0;
                        changeError(textView, imageView);
                    }
                } else {
                    if (result != 0) result = 0;
                    changeNo();
                }
                String str = testDb.getReply();
                if (TextUtils.isEmpty(str)) {
                    testDb.setReply(" 翻译：" + textView.getText().toString());
                } else {
                    testDb.setReply(str + " 翻译：" + textView.getText().toString());
                }
                break;
        }
        // The outcome is stored on every call, so a closed record holds the final value.
        testDb.setResult(result);
        // Once the word is closed, the counters update at once and the next word or the end comes
        // one second later, leaving the feedback visible.
        if (close) {
            if (result == 1) {
                initNum(studyNum, true, testDb);
            } else {
                initNum(studyNum, false, testDb);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    next();
                }
            }, 1000);
        }
    }

    private void next() {
        if (over) {
            over();
        } else {
            // A fresh TestDb keeps each word's saved record separate; the flags go back to their
            // unanswered values before init() loads the next word.
            testDb = new TestDb();
            close = false;
            num = -1;
            result = -1;
            iv.setVisibility(View.INVISIBLE);
            for (TextView v : tvs) {
                v.setClickable(true);
                v.setTextColor(Color.parseColor("#666666"));
                v.setBackgroundResource(R.drawable.hollow_gray_4_cb);
            }
            for (ImageView i : ivs) {
                i.setVisibility(View.INVISIBLE);
            }
            init();
        }
    }

    /**
     * Draws random indices in [startNum, endNum) until length distinct ones are found, skipping
     * entries equal to the current word or with an empty meaning; the pool needs at least length
     * such entries for the loop to end.
     */
    public List<Integer> getRandomNumList(int length, int startNum, int endNum) {
        List<Integer> list = new ArrayList<Integer>();
        while (list.size() != length) {
            int num = rand.nextInt(endNum - startNum) + startNum;//生成从startNum到endNum(不含)的随机数
            if ((!(list.contains(num)) && !randomWordDbs.get(num).equals(wordDb)) && !TextUtils.isEmpty(randomWordDbs.get(num).getWordChinese())) {
                list.add(num);
            }
        }
        return list;
    }

    /**
     * Marks the correct slot solid blue with a check icon.
     */
    private void changeRight() {
        tvs.get(correctNum).setTextColor(Color.parseColor("#ffffff"));
        tvs.get(correctNum).setBackgroundResource(R.drawable.blue_4_cb);
        ivs.get(correctNum).setImageResource(R.mipmap.right_blue);
        ivs.get(correctNum).setVisibility(View.VISIBLE);
    }

    /**
     * Marks the tapped option red with a cross icon, then also shows the correct one.
     */
    private void changeError(TextView textView, ImageView imageView) {
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setBackgroundResource(R.drawable.red_4_cb);
        imageView.setImageResource(R.mipmap.close_red);
        imageView.setVisibility(View.VISIBLE);
        changeRight();
    }

    /**
     * Outlines the correct slot in blue without an icon; used when no option was chosen.
     */
    private void changeNo() {
        tvs.get(correctNum).setTextColor(Color.parseColor("#0080f0"));
        tvs.get(correctNum).setBackgroundResource(R.drawable.solid_blue_4_cb);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending ticks from calling result() and the pending next word after the activity
        // is gone.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        // Back leaves without saving any records; each option tap stores its slot in num before
        // result() reads it.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_play:
                MediaPlayUtil.play(this, Constant.LOCALBASEPATHUS, wordDb.getVcVocabulary());
                break;
            case R.id.tv_select_0:
                num = 0;
                result(1, tv_select_0, iv_0);
                break;
            case R.id.tv_select_1:
                num = 1;
                result(1, tv_select_1, iv_1);
                break;
            case R.id.tv_select_2:
                num = 2;
                result(1, tv_select_2, iv_2);
                break;
            case R.id.tv_select_3:
                num = 3;
                result(1, tv_select_3, iv_3);
                break;
        }
    }
}
