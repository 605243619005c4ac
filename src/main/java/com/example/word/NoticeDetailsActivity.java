package com.example.word;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows one notice: the "title" extra in the title bar and the "content" extra, which may be HTML,
 * in a WebView below it. Reuses the activity_notice layout of AboutActivity.
 */
public class NoticeDetailsActivity extends AppCompatActivity {
    private TextView tv_title;
    private WebView wv_webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        tv_title = findViewById(R.id.tv_title);
        wv_webview = findViewById(R.id.wv_webview);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_title.setText(getIntent().getStringExtra("title"));
        String content = getIntent().getStringExtra("content");
        wv_webview.loadDataWithBaseURL(null, content == null ? "" : content, "text/html", "utf-8", null);
    }
}
