/*
 * Runs a timed test that shows an English word and asks the learner to pick its Chinese meaning
 * from four options. When TestActivity.type is 3, init() takes the word at the index the activity
 * holds in studyNums; otherwise it uses its own counter. It then starts a countdown and fills the
 * options with select(). A click, or the countdown reaching zero, calls result(), which builds a
 * fresh TestDb and reports it to TestActivity.initNum. For types other than 3 the fragment moves
 * on by itself through next() after one second; for type 3 it hands control back with orderOver()
 * or over().
 */
package com.example.word.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.word.R;
import com.example.word.TestActivity;
import com.example.word.db.TestDb;
import com.example.word.db.WordDb;
import com.example.word.util.LitePalUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TestEnglishFragment extends Fragment implements View.OnClickListener {

    private List<WordDb> wordDbs = new ArrayList<>();
    /**
     * Pool of every stored word, used for distractor meanings.
     */
    private List<WordDb> fakes = new ArrayList<>();
    private WordDb wordDb;
    private CountDownTimer timer;
    private TextView tv_count_down;
    private TextView tv_word;
    private TextView tv_select_0;
    private TextView tv_select_1;
    private TextView tv_select_2;
    private TextView tv_select_3;
    private ImageView iv_0;
    private ImageView iv_1;
    private ImageView iv_2;
    private ImageView iv_3;
    private String correct;
    private int correctNum;
    /**
     * For types other than 3, the count of words asked, incremented in init(); for type 3, the
     * index copied from TestActivity.studyNums.
     */
    private int studyNum = 0;
    private List<TextView> tvs = new ArrayList<>();
    private List<ImageView> ivs = new ArrayList<>();
    private Random rand = new Random();
    /**
     * Test type copied from TestActivity; 3 leaves the choice of question and what follows an
     * answer to the activity.
     */
    private int type;
    private boolean over = false;
    private Handler handler = new Handler();
    /**
     * Set while the fragment is hidden, so that the next show knows the question was interrupted.
     */
    private boolean close = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test_english, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){//可见时
            // For types other than 3, a question hidden unanswered is asked again, and one answered
            // goes on to the next as the next() removed on hiding would have.
            if(close){//隐藏过，重新出题
                close = false;
                if(type != 3 && !tv_select_0.isClickable()){
                    next();
                    return;
                }
                // init() increments studyNum, so stepping it back first asks the same word again.
                // For example, during the 4th word studyNum is 4, becomes 3, and init() reads
                // index 3 again.
                if(type != 3){
                    studyNum--;
                }
                for(TextView tv: tvs){
                    tv.setClickable(true);//下一题，重新作答
                    tv.setTextColor(Color.parseColor("#666666"));
                    tv.setBackgroundResource(R.drawable.hollow_gray_4_cb);
                }
                for(ImageView im: ivs){
                    im.setVisibility(View.INVISIBLE);//下一题，重新作答
                }
                // init() replaces the cancelled timer with a full 13 s countdown.
                init();
            }
        }else {//不可见时——暂停
            // Cancelling keeps the countdown, or a pending next(), from running while the fragment
            // is hidden.
            if(timer != null){
                timer.cancel();
            }
            handler.removeCallbacksAndMessages(null);
            close = true;
        }
    }

    private void initView(View view){
        tv_count_down = view.findViewById(R.id.tv_count_down);
        tv_word = view.findViewById(R.id.tv_word);
        tv_select_0 = view.findViewById(R.id.tv_select_0);
        tv_select_1 = view.findViewById(R.id.tv_select_1);
        tv_select_2 = view.findViewById(R.id.tv_select_2);
        tv_select_3 = view.findViewById(R.id.tv_select_3);
        iv_0 = view.findViewById(R.id.iv_0);
        iv_1 = view.findViewById(R.id.iv_1);
        iv_2 = view.findViewById(R.id.iv_2);
        iv_3 = view.findViewById(R.id.iv_3);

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

        wordDbs = ((TestActivity)getActivity()).wordDbsP;
        fakes.addAll(LitePalUtil.getAllWords());

        type = ((TestActivity)getActivity()).type;
        init();
    }

    /**
     * For type 3, over is set when the index is the last one (size minus 1); for other types, when
     * the incremented counter reaches size. Both mean the current word is the final one.
     */
    private void init(){
        if (type==3){//题号由TestActivity给出
            studyNum = ((TestActivity)getActivity()).studyNums;
            wordDb = wordDbs.get(studyNum);
            if(studyNum == wordDbs.size()-1){
                over = true;
            }
        }else {
            wordDb = wordDbs.get(studyNum);
            studyNum++;
            if(studyNum == wordDbs.size()){
                over = true;
            }
        }
        if(timer != null){
            timer.cancel();
        }
        // 13 s with 1 s ticks, shown as whole seconds left minus 2; for example, 9,600 ms shows
        // 7S. The tick reaching 0 times out with select -1, and result() cancels the timer, so no
        // negative value follows.
        timer = new CountDownTimer(13*1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long time = millisUntilFinished/1000-2;
                tv_count_down.setText(time+"S");
                if(time == 0){
                    result(null,null,-1);
                }
            }

            @Override
            public void onFinish() {
            }
        }.start();
        tv_word.setText(wordDb.getVcVocabulary());
        select();
    }

    /**
     * Fills all four slots with distractors, then overwrites slot correctNum with the correct
     * meaning; each meaning is cut at its first ';'.
     */
    private void select(){
        correct = wordDb.getWordChinese();
        if(correct.contains(";")){
            correct = correct.substring(0, wordDb.getWordChinese().indexOf(";"));
        }

        //正确答案随机放在四个选项之一
        correctNum = rand.nextInt(4);
        // Four distinct indices other than the current word; only three stay visible once the
        // correct meaning is written over one slot.
        List<Integer> fake = getRandomNumList(4, 0, fakes.size());//四个干扰项
        for(int i = 0;i < fake.size(); i++){
            String text = fakes.get(fake.get(i)).getWordChinese();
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

    //范围内不重复的随机数，跳过当前单词
    public List<Integer> getRandomNumList(int count, int min, int max) {
        List<Integer> list = new ArrayList<Integer>();
        // Reaching count is the only way out, so the pool must hold at least count words besides
        // the current one.
        while (true) {
            // 判断是否符合要求
            if (list.size() == count)
                break;
            // 生成随机数
            int num = rand.nextInt(max - min) + min;
            // 判断是否重复
            if (!list.contains(num)) {
                if (fakes.get(num).equals(wordDb)) {
                } else
                    // 将生成的数加入到集合中
                    list.add(num);
            }
        }
        return list;
    }

    /**
     * Builds a new record for each answer, with type 0. The reply is the clicked option's text, or
     * a fixed placeholder when the countdown ran out.
     */
    private void result(TextView textView, ImageView iv, int select){
        TestDb testDb = new TestDb();
        testDb.setTitle(wordDb.getVcVocabulary());
        testDb.setAnswer(correct);
        testDb.setType(0);
        if(textView == null){
            testDb.setReply("未作答");
        }else {
            testDb.setReply(textView.getText().toString());
        }

        // Disabled options block a second answer and also tell onHiddenChanged that this question
        // was answered.
        for(TextView tv: tvs){
            tv.setClickable(false);//不能再作答
        }
        // Cancelling keeps a later tick from calling result() again for the same question.
        if(timer != null){
            timer.cancel();
        }
        boolean right;
        // select is -1 on timeout, otherwise the index of the picked option.
        if(select == -1){
            changeNo();
            right = false;
        }else if(select == correctNum){
            changeRight();
            right = true;
        }else {
            changeError(textView,iv);
            right = false;
        }

        // For types other than 3, studyNum here is already the 1-based count of the word just
        // asked.
        if(right){
            testDb.setResult(1);
            ((TestActivity)getActivity()).initNum(studyNum,true,testDb);
        }else {
            testDb.setResult(0);
            ((TestActivity)getActivity()).initNum(studyNum,false,testDb);
        }

            // Type 3 leaves the next step to the activity: over() after the final index,
            // orderOver() otherwise.
            if(type != 3) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        next();
                    }
                }, 1000);
            }else {
                if(over){//全部结束
                    ((TestActivity)getActivity()).over();
                }else {
                    ((TestActivity) getActivity()).orderOver();
                }
            }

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
     * Paints the picked slot red with a cross, then also reveals the correct slot.
     */
    private void changeError(TextView textView, ImageView iv) {
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setBackgroundResource(R.drawable.red_4_cb);
        iv.setImageResource(R.mipmap.close_red);
        iv.setVisibility(View.VISIBLE);
        changeRight();
    }
    /**
     * Shows the correct slot in blue without an icon when time ran out.
     */
    private void changeNo(){
        tvs.get(correctNum).setTextColor(Color.parseColor("#0080f0"));
        tvs.get(correctNum).setBackgroundResource(R.drawable.solid_blue_4_cb);
    }

    /**
     * Leaves studyNum as it is, so init() moves to the following word; after the last word it ends
     * the test instead.
     */
    private void next(){
        if(over){
            ((TestActivity)getActivity()).over();
            return;
        }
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

    @Override
    public void onClick(View view) {
        // Each option passes its own slot index as select, which result() compares with
        // correctNum.
        switch (view.getId()){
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
        }
    }

    /**
     * Stops ticks that would call result(), and a pending next(), after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(timer != null){
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }

}
