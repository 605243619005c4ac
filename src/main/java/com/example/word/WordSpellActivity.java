/*
 * Lists the per-word test records of a saved history test passed in the intent, and plays a sound
 * when a child view in a row is tapped.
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

public class WordSpellActivity extends BaseActivity {
    private RecyclerView rv;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    /**
     * Copy of the history's records; the adapter shows this list, and the click handler indexes
     * into it by row position.
     */
    private List<TestDb> testDbs = new ArrayList<>();
    private LookMeaningAdapter lookMeaningAdapter;
    private int selectPosition = 0;
    private LinearLayout ll_back;
    private HistoryTestDb historyTestDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_spell);
        historyTestDb = (HistoryTestDb) getIntent().getSerializableExtra("historyTestDb");
        // The intent must carry a history record; its records are copied before the list is built.
        testDbs.addAll(historyTestDb.getTest());
        ll_back = findViewById(R.id.ll_back);
        rv = findViewById(R.id.rv);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setAdapter();
    }


    private void setAdapter() {
        lookMeaningAdapter = new LookMeaningAdapter(R.layout.item_word_spell, testDbs);
        rv.setAdapter(lookMeaningAdapter);
        rv.setLayoutManager(new LinearLayoutManager(this));
        lookMeaningAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row's answer string is passed as the sound name to play from the US
                // audio path.
                MediaPlayUtil.play(WordSpellActivity.this, Constant.LOCALBASEPATHUS, testDbs.get(position).getAnswer());
            }
        });
    }

}
