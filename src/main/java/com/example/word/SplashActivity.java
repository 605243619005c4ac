/*
 * Opens the login screen immediately and finishes itself, so this screen does not stay on the back
 * stack.
 */
package com.example.word;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动页
 */

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
