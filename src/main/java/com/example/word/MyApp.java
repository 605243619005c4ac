package com.example.word;

import android.app.Application;
import android.speech.tts.TextToSpeech;

import com.example.word.util.CrashHandler;
import com.example.word.util.LogUtil;
import com.lzy.okgo.OkGo;
import com.sunchen.netbus.NetStatusBus;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.litepal.LitePal;

/**
 * Sets up, once per process, what the screens and utilities use without setting it up themselves.
 */
public class MyApp extends Application {
    /**
     * 小米推送 app id / key (placeholders; the real values come from the push console)
     */
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * Guard of LitePalUtil.storageStudyTime: true while no study-time save is running.
     */
    public static boolean RECORDTIME = true;
    /**
     * Epoch seconds from which the next study-time save counts.
     */
    public static long STARTTIME;
    /**
     * Speaks a word when its audio can't be had (TTSUtil).
     */
    public static TextToSpeech textToSpeech;

    @Override
    public void onCreate() {
        super.onCreate();
        STARTTIME = System.currentTimeMillis() / 1000;
        LitePal.initialize(this);
        // CrashHandler stores crashes with LitePal, so it comes after it.
        // Robolectric makes the application anew in one process: the handler must not hand on to itself.
        if (Thread.getDefaultUncaughtExceptionHandler() == CrashHandler.getInstance()) {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        CrashHandler.getInstance().init(this);
        OkGo.getInstance().init(this);
        NetStatusBus.getInstance().init(this);
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.SUCCESS) {
                    LogUtil.i("TTS init failed: " + status);
                }
            }
        });
        MiPushClient.registerPush(this, APP_ID, APP_KEY);
    }
}
