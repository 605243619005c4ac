/*
 * Lists the words of a saved test record taken from the "historyTestDb" intent extra, and plays a
 * word's audio when a child view in its row is tapped. The record's test list is copied into
 * testDbs, which backs the LookMeaningAdapter. Playback hands MediaPlayUtil.play the row's title
 * together with Constant.LOCALBASEPATHUS.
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

public class HearMeaningActivity extends BaseActivity {

    private List<TestDb> testDbs = new ArrayList<>();
    private LinearLayout ll_back;
    private RecyclerView rv;
    private LookMeaningAdapter lookMeaningAdapter;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private int selectPosition = 0;
    private HistoryTestDb historyTestDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hear_meaning);
        // The extra has to be present, because getTest is called on it right away.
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

    private void setAdapter() {
        lookMeaningAdapter = new LookMeaningAdapter(R.layout.item_hear_meaning, testDbs);
        rv.setAdapter(lookMeaningAdapter);
        rv.setLayoutManager(new LinearLayoutManager(this));

        // Playback is triggered by child clicks, not row clicks, so it fires only for the child
        // views that the adapter registers for clicks.
        lookMeaningAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MediaPlayUtil.play(HearMeaningActivity.this, Constant.LOCALBASEPATHUS, testDbs.get(position).getTitle());
            }
        });
    }
}
