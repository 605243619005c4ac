/*
 * Shows the app version as "v" plus VersionUtil's version name, with two rows that open
 * AboutActivity carrying an int extra "type": 0 from rl_service and 1 from rl_privacy; the back
 * row just finishes.
 */
package com.example.word;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.word.util.VersionUtil;

public class ProtocolActivity extends AppCompatActivity {

    private TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        tv_version = findViewById(R.id.tv_version);
        tv_version.setText("v" + VersionUtil.versionName(this));
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both rows start the same activity, and only the value of the "type" extra differs
        // between the two launches.
        findViewById(R.id.rl_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProtocolActivity.this, AboutActivity.class).putExtra("type", 0));
            }
        });
        findViewById(R.id.rl_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProtocolActivity.this, AboutActivity.class).putExtra("type", 1));
            }
        });
    }
}
