/*
 * Shows the questions of one saved test in a vertical list and plays audio when a child view of an
 * item is tapped. The questions come from the HistoryTestDb passed in the "historyTestDb" extra.
 */
package com.example.word;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.word.adapter.MixtureTopicAdapter;
import com.example.word.base.BaseActivity;
import com.example.word.constant.Constant;
import com.example.word.db.HistoryTestDb;
import com.example.word.db.TestDb;
import com.example.word.util.MediaPlayUtil;

import java.util.ArrayList;
import java.util.List;

//混合题详情
public class MixtureTopicActivity extends BaseActivity {

    private RecyclerView rv;
    private LinearLayout ll_back;
    private List<TestDb> testDbs = new ArrayList<>();
    private MixtureTopicAdapter mixtureTopicAdapter;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private HistoryTestDb historyTestDb;
    private int selectPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mixture_topic);
        // The extra must be present, or the next line fails; its questions are copied into
        // testDbs, which the adapter then displays.
        historyTestDb = (HistoryTestDb) getIntent().getSerializableExtra("historyTestDb");
        testDbs.addAll(historyTestDb.getTest());
        ll_back = findViewById(R.id.ll_back);
        rv = findViewById(R.id.rv);
        // The back area only closes this screen.
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setAdapter();
    }

    //设置适配器
    private void setAdapter(){
        // The adapter is given testDbs itself, so the click handler's position indexes the same
        // items that are shown.
        mixtureTopicAdapter = new MixtureTopicAdapter(R.layout.item_mixture_topic,testDbs);
        rv.setAdapter(mixtureTopicAdapter);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Type 2 items pass the answer to MediaPlayUtil.play and all other items pass the
        // title, both under LOCALBASEPATHUS.
        mixtureTopicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // For example, a type 2 question plays the audio named by its answer, and a
                // question of any other type plays the one named by its title.
                if (testDbs.get(position).getType() == 2){
                    MediaPlayUtil.play(MixtureTopicActivity.this, Constant.LOCALBASEPATHUS,testDbs.get(position).getAnswer());
                }else {
                    MediaPlayUtil.play(MixtureTopicActivity.this, Constant.LOCALBASEPATHUS,testDbs.get(position).getTitle());
                }
            }
        });
    }
}
