/*
 * Base for the app's activities. On creation it locks the screen to landscape, keeps the screen
 * on, keeps the soft keyboard hidden with pan resizing, and hides the navigation bar. Between
 * onStart and onStop it is registered with NetStatusBus, so netChange logs each network type
 * change. Whenever the window loses focus it saves study time after a short delay. A touch down
 * outside the focused EditText closes the keyboard. On destroy it cancels the OkGo requests tagged
 * with this activity and stops media playback.
 */
package com.example.word.base;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.example.word.util.LitePalUtil;
import com.example.word.util.LogUtil;
import com.example.word.util.MediaPlayUtil;
import com.lzy.okgo.OkGo;
import com.sunchen.netbus.NetStatusBus;
import com.sunchen.netbus.annotation.NetSubscribe;
import com.sunchen.netbus.type.Mode;
import com.sunchen.netbus.type.NetType;

public class BaseActivity extends AppCompatActivity {
    /**
     * Created while the activity is built on the main thread, so the delayed study-time save runs
     * on that thread.
     */
    Handler handler=new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//强制横屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕常亮
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//隐藏键盘
        //键盘弹出时平移窗口
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        hideBottomUIMenu();
    }

    /**
     * Called by NetStatusBus only while this activity is registered, which is the span from
     * onStart to onStop.
     */
    @NetSubscribe(mode = Mode.AUTO)
    public void netChange(NetType netType) {
        LogUtil.i(netType.name());
    }

    @Override
    public void onStart() {
        super.onStart();
        NetStatusBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        NetStatusBus.getInstance().unregister(this);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs on every loss of focus, such as dialogs or leaving the app, so the save can happen
        // several times in one session. The 500 ms delay defers it past the focus change.
        if (!hasFocus) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //保存学习时长
                    LitePalUtil.storageStudyTime();
                }
            },500);

        }
    }

    /**
     * 添加EditView 软键盘隐藏方法
     * 响应触摸屏幕的操作
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Only a touch down is checked. An activity's onTouchEvent receives only touches that no
        // view consumed, so taps handled by buttons never reach this check.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            {
                View view = getCurrentFocus();
                if (isShouldHideKeyboard(view, event)) {

                    hideKeyboard(view.getWindowToken());
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 当触摸事件处在获得焦点的EditText之外时，返回true以关闭软键盘。
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Returns false for a null focus or a view that is not an EditText, so the keyboard stays
        // as it is.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are strict. With an EditText at left 100, top 50, width 200 and height 40
            // (right 300, bottom 90), a touch at (150, 70) keeps the keyboard, while (350, 70) or
            // a touch exactly on x 100 hides it.
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }


    private void hideKeyboard(IBinder token) {
        // 该方法用于关闭虚拟键盘
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was opened explicitly rather than
            // implicitly.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Unlike hideKeyboard, this passes flags 0, so it hides the keyboard however it was opened.
     */
    public void closeKeyboard() {
        if (getCurrentFocus() != null)
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }


    //隐藏虚拟按键
    protected void hideBottomUIMenu() {
        View decorView = getWindow().getDecorView();
        // Hides the navigation bar; with sticky immersive mode, a swipe brings it back only for a
        // moment before it hides again.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the OkGo requests that were tagged with this activity instance; untagged
        // requests keep running.
        OkGo.getInstance().cancelTag(this);//根据他传入的tag取消网络请求
        MediaPlayUtil.stopPlay();
    }
}
