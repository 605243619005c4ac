/*
 * Shows the answers of one saved test as a list and plays audio for a row when one of its child
 * views is tapped. The HistoryTestDb arrives as a Serializable intent extra, and its getTest()
 * entries are copied into the list that backs the adapter.
 */
package com.example.word;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.word.adapter.TestDetailsAdapter;
import com.example.word.base.BaseActivity;
import com.example.word.constant.Constant;
import com.example.word.db.HistoryTestDb;
import com.example.word.db.TestDb;
import com.example.word.util.MediaPlayUtil;

import java.util.ArrayList;
import java.util.List;

public class TestDetailsActivity extends BaseActivity {
    private LinearLayout ll_back;
    private RecyclerView rv;
    private HistoryTestDb historyTestDb;
    private List<TestDb> testDbs = new ArrayList<>();
    private TestDetailsAdapter testDetailsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_details);

        // The intent must carry "historyTestDb". Without it the cast yields null and the next line
        // throws NullPointerException.
        historyTestDb = (HistoryTestDb) getIntent().getSerializableExtra("historyTestDb");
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
        testDetailsAdapter = new TestDetailsAdapter(R.layout.item_test_details, testDbs, this);
        rv.setAdapter(testDetailsAdapter);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Child clicks fire only for views the adapter registers as clickable. The position
        // indexes testDbs, which backs the adapter.
        testDetailsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's TestDb title is passed to MediaPlayUtil together with the base path
                // Constant.LOCALBASEPATHUS.
                MediaPlayUtil.play(TestDetailsActivity.this, Constant.LOCALBASEPATHUS, testDbs.get(position).getTitle());
            }
        });
    }

}
