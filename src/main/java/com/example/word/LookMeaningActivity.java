/*
 * Lists the questions of one past test and plays a word's audio on tap. The HistoryTestDb passed
 * in the "historyTestDb" extra supplies the items, which are copied into testDbs and bound to a
 * LookMeaningAdapter in a vertical list.
 */
package com.example.word;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.word.adapter.LookMeaningAdapter;
import com.example.word.base.BaseActivity;
import com.example.word.constant.Constant;
import com.example.word.db.HistoryTestDb;
import com.example.word.db.TestDb;
import com.example.word.util.MediaPlayUtil;

import java.util.ArrayList;
import java.util.List;

public class LookMeaningActivity extends BaseActivity {

    private LinearLayout ll_back;
    private RecyclerView rv;
    private List<TestDb> testDbs = new ArrayList<>();
    private LookMeaningAdapter lookMeaningAdapter;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private int selectPosition = 0;
    private HistoryTestDb historyTestDb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_meaning);
        // Expects a serializable HistoryTestDb under "historyTestDb"; its test list is copied once
        // into testDbs, which is the list the adapter shows.
        historyTestDb = (HistoryTestDb) getIntent().getSerializableExtra("historyTestDb");
        testDbs.addAll(historyTestDb.getTest());
        ll_back = findViewById(R.id.ll_back);
        rv = findViewById(R.id.rv);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setAdapter();
    }

    private void setAdapter(){
        lookMeaningAdapter = new LookMeaningAdapter(R.layout.item_look_meaning, testDbs);
        rv.setAdapter(lookMeaningAdapter);
        rv.setLayoutManager(new LinearLayoutManager(this));
        lookMeaningAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Any registered child click in a row plays audio for that row's title under the
                // LOCALBASEPATHUS base; which child was tapped is not checked.
                MediaPlayUtil.play(LookMeaningActivity.this, Constant.LOCALBASEPATHUS, testDbs.get(position).getTitle());
            }
        });
    }
}
