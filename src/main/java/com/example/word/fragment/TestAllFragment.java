/*
 * Runs a timed listening test: each word is played as audio, and the learner must both spell it in
 * the text field and pick its Chinese meaning from four options. init() takes the next word from
 * the activity's list, restarts the countdown and fills the options through select(). Spelling
 * submitted from the keyboard, option clicks and the countdown all feed result(), which merges
 * them into one TestDb record. A question closes when result() gets an answer while one is already
 * recorded, or when the countdown reaches zero. It is then reported to TestActivity.initNum, and a
 * second later next() resets the shared state and calls init() again, or ends the test after the
 * last word.
 */
package com.example.word.fragment;

import android.app.Fragment;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.example.word.R;
import com.example.word.TestActivity;
import com.example.word.constant.Constant;
import com.example.word.db.TestDb;
import com.example.word.db.WordDb;
import com.example.word.util.LitePalUtil;
import com.example.word.util.MediaPlayUtil;
import com.example.word.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TestAllFragment extends Fragment implements View.OnClickListener {

    /**
     * Words under test, taken from TestActivity.wordDbsP in initView(); studyNum indexes into it.
     */
    private List<WordDb> wordDbs = new ArrayList<>();
    /**
     * Pool of every stored word, from which getRandomNumList() draws distractor indices.
     */
    private List<WordDb> randomWordDbs = new ArrayList<>();
    private WordDb wordDb;
    private CountDownTimer timer;
    private TextView tv_count_down;
    private ImageView iv_play;
    private ImageView iv;
    private TextView tv_select_0;
    private TextView tv_select_1;
    private TextView tv_select_2;
    private TextView tv_select_3;
    private ImageView iv_0;
    private ImageView iv_1;
    private ImageView iv_2;
    private ImageView iv_3;
    private Random rand = new Random();
    private List<TextView> tvs = new ArrayList<>();
    private List<ImageView> ivs = new ArrayList<>();
    /**
     * Meaning shown for the current word, cut before its first ';', and stored as the record's
     * answer.
     */
    private String correct;
    /**
     * Option slot, 0 to 3, that holds the correct meaning; changeRight() and changeNo() style this
     * slot.
     */
    private int correctNum;
    private EditText et;
    /**
     * Number of words taken so far; init() reads wordDbs at this index and then increments it, and
     * the value is passed to initNum.
     */
    private int studyNum = 0;
    /**
     * Set by init() when the last word has been taken, so that next() ends the test instead of
     * asking again.
     */
    private boolean over = false;
    private int result = -1;//-1未作答，0错，1对
    private Handler handler = new Handler();
    /**
     * Marks the current question as recorded with its next() scheduled.
     */
    private boolean close = false;
    private int num = -1;//-1未选择，点击后赋值为所选项

    /**
     * Record for the current question, filled over up to two result() calls and replaced by
     * next().
     */
    private TestDb testDb = new TestDb();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test_all, container, false);
        initView(view);
        return view;
    }

    private void initView(View view){
        tv_count_down = view.findViewById(R.id.tv_count_down);
        iv_play = view.findViewById(R.id.iv_play);
        iv = view.findViewById(R.id.iv);
        tv_select_0 = view.findViewById(R.id.tv_select_0);
        tv_select_1 = view.findViewById(R.id.tv_select_1);
        tv_select_2 = view.findViewById(R.id.tv_select_2);
        tv_select_3 = view.findViewById(R.id.tv_select_3);
        iv_0 = view.findViewById(R.id.iv_0);
        iv_1 = view.findViewById(R.id.iv_1);
        iv_2 = view.findViewById(R.id.iv_2);
        iv_3 = view.findViewById(R.id.iv_3);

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

        et = view.findViewById(R.id.et);
        // Pressing done on the keyboard submits the spelling as answer type 0, but empty input
        // only shows a toast; returning true for every action consumes the event either way.
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    if(TextUtils.isEmpty(et.getText().toString())){
                        ToastUtil.showToast(getActivity(),"请认真作答");
                    }else {
                        result(0,null,null);
                    }
                }
                return true;
            }
        });

        // Both lists must be filled before init(), because select() draws from randomWordDbs.
        wordDbs = ((TestActivity)getActivity()).wordDbsP;
        randomWordDbs.addAll(LitePalUtil.getAllWords());
        init();
    }

    /**
     * Starts a question: takes the word at studyNum, re-enables the spelling field, replaces any
     * running countdown, fills the options and plays the word's audio. With three words, the third
     * call leaves studyNum at 3 and sets over.
     */
    private void init(){
        wordDb = wordDbs.get(studyNum);
        studyNum++;
        if(studyNum == wordDbs.size()){
            over = true;
        }

        et.setText("");
        // Re-enables the field that result() made unfocusable after the previous spelling.
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        // Cancelling the old timer keeps its ticks from timing out the new question.
        if(timer != null){
            timer.cancel();
        }
        // 23 s with 1 s ticks, shown as whole seconds left minus 2. For example, 15,400 ms left
        // shows 13S. The tick that reaches 0 (2,000 to 2,999 ms left) times the question out
        // before onFinish, which does nothing; negative values are never shown.
        timer = new CountDownTimer(23*1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long time = millisUntilFinished/1000-2;
                if(time >= 0){
                    tv_count_down.setText(time+"S");
                }
                if(time == 0){
                    result(-1,null,null);
                }
            }

            @Override
            public void onFinish() {
            }
        }.start();
        select();
        MediaPlayUtil.play(getActivity(), Constant.LOCALBASEPATHUS,wordDb.getVcVocabulary());
    }

    /**
     * Fills all four slots with distractor meanings and then overwrites slot correctNum with the
     * correct one, so one distractor is never seen. Each meaning is cut at its first ';', so "a;b"
     * shows as "a".
     */
    private void select() {
        correct = wordDb.getWordChinese();
        if(correct.contains(";")){
            correct = correct.substring(0, wordDb.getWordChinese().indexOf(";"));
        }

        //正确答案随机放在四个选项之一
        correctNum = rand.nextInt(4);
        // Four distinct indices spanning the whole pool, since min is 0 and max is the pool size.
        List<Integer> fake = getRandomNumList(4, 0, randomWordDbs.size());//四个干扰项
        for(int i = 0;i < fake.size(); i++){
            String text = randomWordDbs.get(fake.get(i)).getWordChinese();
            if(text.contains(";")){
                text = text.substring(0, text.indexOf(";"));
            }
            switch (i){
                case 0:
                    tv_select_0.setText("A:  "+text);
                    break;
                case 1:
                    tv_select_1.setText("B:  "+text);
                    break;
                case 2:
                    tv_select_2.setText("C:  "+text);
                    break;
                case 3:
                    tv_select_3.setText("D:  "+text);
                    break;
            }
        }

        switch (correctNum){
            case 0:
                tv_select_0.setText("A:  "+correct);
                break;
            case 1:
                tv_select_1.setText("B:  "+correct);
                break;
            case 2:
                tv_select_2.setText("C:  "+correct);
                break;
            case 3:
                tv_select_3.setText("D:  "+correct);
                break;
        }
    }

    //-1超时，0键盘，1选择
    private void result(int type,TextView textView, ImageView iv_change){
        // A question already recorded takes no further answer until next() clears close.
        if(close){
            return;
        }

        //拼写和选择都作答过后，结束本题并记录
        if(timer != null && result != -1) {
            timer.cancel();
            close = true;//记录完结束，才可以切换到下一题
            testDb.setTitle(wordDb.getVcVocabulary());
            testDb.setAnswer(correct);
        }
        switch (type){
            case -1:
                // Closes here only when nothing was answered; with one answer already given, the
                // block above has already closed it.
                if(timer != null && result == -1) {
                    timer.cancel();
                    close = true;//记录完结束，才可以切换到下一题
                    testDb.setTitle(wordDb.getVcVocabulary());
                    testDb.setAnswer(correct);
                }
                // The reply is rebuilt from the field and the chosen option, replacing any reply
                // stored by an earlier call.
                String r = "";
                if(TextUtils.isEmpty(et.getText().toString())){
                    r = "未拼写";
                }else {
                    r = et.getText().toString();
                }
                if(num == -1){
                    r = r + "\n"+ "未选择";
                }else {
                    r = r + "\n" + tvs.get(num).getText().toString();
                }
                testDb.setReply(r);
                //默认结束时
                if (result == -1) {
                    // With no answer at all, the correct option is highlighted and the field shows
                    // the right spelling.
                    changeNo();
                    et.setText(wordDb.getVcVocabulary());
                }
                result = 0;//这里都是错的
                break;
            case 0:
                //拼写判断结束
                et.setFocusable(false);
                et.setFocusableInTouchMode(false);
                ((InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et.getWindowToken(), 0) ;
                // An exact, case-sensitive match with the word's vocabulary string decides between
                // the tick and the cross icon.
                if(wordDb.getVcVocabulary().equals(et.getText().toString())){
                    iv.setVisibility(View.VISIBLE);
                    iv.setImageResource(R.mipmap.right_blue);
                    if(result != 0)//答对(改正无效)
                        result = 1;
                }else {
                    iv.setVisibility(View.VISIBLE);
                    iv.setImageResource(R.mipmap.close_red);
                    if(result != 0)//答错
                        result = 0;
                }
                // The spelling goes before any reply already stored, so the record reads spelling
                // first and choice second.
                String s = testDb.getReply();
                if(TextUtils.isEmpty(s)){
                    testDb.setReply(et.getText().toString());
                }else {
                    testDb.setReply(et.getText().toString()+"\n"+s);
                }
                break;
            case 1:
                for(TextView v: tvs){
                    v.setClickable(false);//都不能作答了
                }

                if(num == -1){//默认结束
                    if(result != 0)//答错
                        result = 0;
                    changeNo();
                }else if(num == correctNum){
                    if(result != 0)//中途改过错，没记载也不记载对了
                        result = 1;
                    changeRight();
                }else {
                    if(result != 0)//答错
                        result = 0;
                    changeError(textView, iv_change);
                }

                // Appends the clicked option's text, letter prefix included, after the spelling.
                String rl = testDb.getReply();
                if(TextUtils.isEmpty(rl)){
                    testDb.setReply(textView.getText().toString());
                }else {
                    testDb.setReply(rl+"\n"+textView.getText().toString());//选择项接在拼写之后
                }
                break;
        }
        // Stored on every call, so the record always carries the latest verdict.
        testDb.setResult(result);

        // A closed question is reported with studyNum, the count of words asked so far. next()
        // runs after a 1 s delay, so the coloured feedback stays shown for that second.
        if(close){
            if(result == 1){
                ((TestActivity)getActivity()).initNum(studyNum,true,testDb);
            }else {
                ((TestActivity)getActivity()).initNum(studyNum,false,testDb);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                   next();
                }
            },1000);
        }
    }

    /**
     * Resets what result() reads: a new TestDb, close false so answers are accepted again, and num
     * and result back to -1. It then hides the icons and restores the option styles before init().
     */
    private void next(){
        if(over){
            ((TestActivity)getActivity()).over();
            return;
        }
        testDb = new TestDb();
        close = false;
        num = -1;
        result = -1;
        iv.setVisibility(View.INVISIBLE);//拼写对错图标隐藏
        for(TextView tv: tvs){
            tv.setClickable(true);//下一题，重新作答
            tv.setTextColor(Color.parseColor("#666666"));
            tv.setBackgroundResource(R.drawable.hollow_gray_4_cb);
        }
        for(ImageView im: ivs){
            im.setVisibility(View.INVISIBLE);//下一题，重新作答
        }

        init();
    }

    //范围内不重复的随机数，跳过当前单词和无释义的单词
    public List<Integer> getRandomNumList(int count, int min, int max) {
        // Indices come from min inclusive to max exclusive, so max is the pool's size. Entries
        // equal to the current word or with an empty meaning are skipped, and max - min must be
        // positive.
        List<Integer> list = new ArrayList<Integer>();
        // Reaching count is the only way out of the loop, so the pool must hold at least count
        // eligible entries besides the current word.
        while (true) {
            // 判断是否符合要求
            if (list.size() == count)
                break;
            // 生成随机数
            int num = rand.nextInt(max - min) + min;
            // 判断是否重复
            if (!list.contains(num)) {
                if (randomWordDbs.get(num).equals(wordDb) || TextUtils.isEmpty(randomWordDbs.get(num).getWordChinese())) {
                } else
                    // 将生成的数加入到集合中
                    list.add(num);
            }
        }
        return list;
    }


    /**
     * Marks the correct slot with white text on blue and a tick icon.
     */
    private void changeRight(){
        tvs.get(correctNum).setTextColor(Color.parseColor("#ffffff"));
        tvs.get(correctNum).setBackgroundResource(R.drawable.blue_4_cb);
        ivs.get(correctNum).setImageResource(R.mipmap.right_blue);
        ivs.get(correctNum).setVisibility(View.VISIBLE);
    }
    /**
     * Paints the clicked slot red with a cross, then also reveals the correct slot through
     * changeRight().
     */
    private void changeError(TextView textView, ImageView iv_change) {
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setBackgroundResource(R.drawable.red_4_cb);
        iv_change.setImageResource(R.mipmap.close_red);
        iv_change.setVisibility(View.VISIBLE);
        changeRight();
    }
    /**
     * Shows the correct slot in blue without an icon; used when the question ends with no option
     * chosen.
     */
    private void changeNo(){
        tvs.get(correctNum).setTextColor(Color.parseColor("#0080f0"));
        tvs.get(correctNum).setBackgroundResource(R.drawable.solid_blue_4_cb);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops ticks that would call result(), and a pending next(), after the fragment is
        // destroyed.
        if(timer != null){
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        // Each option stores its slot in num before calling result(1, …), because case 1 compares
        // num with correctNum. The play button replays the current word.
        switch (view.getId()){
            case R.id.iv_play:
                MediaPlayUtil.play(getActivity(), Constant.LOCALBASEPATHUS,wordDb.getVcVocabulary());
                break;
            case R.id.tv_select_0:
                num = 0;
                result(1,tv_select_0,iv_0);
                break;
            case R.id.tv_select_1:
                num = 1;
                result(1,tv_select_1,iv_1);
                break;
            case R.id.tv_select_2:
                num = 2;
                result(1,tv_select_2,iv_2);
                break;
            case R.id.tv_select_3:
                num = 3;
                result(1,tv_select_3,iv_3);
                break;
        }
    }
}
