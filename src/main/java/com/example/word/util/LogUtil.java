/*
 * Thin wrappers over android.util.Log under one fixed tag. Each method logs only while the private
 * open flag is true.
 */
package com.example.word.util;

import android.util.Log;

/**
 * log日志的工具封装类
 */
public class LogUtil {

    // 修改 open 打印日志的开关
    private static boolean open;

    private static String LOG_TAG = "UXUXUX";

    public static void i(String msg) {
        if (open)
            Log.i(LOG_TAG, msg);
    }

    public static void w(String msg) {
        if (open)
            Log.w(LOG_TAG, msg);
    }

    public static void d(String msg) {
        if (open)
            Log.d(LOG_TAG, msg);
    }

    public static void e(String msg) {
        if (open)
            Log.e(LOG_TAG, msg);
    }

    public static void iLong(String msg) {
        if (open) {
            // Long messages are split into chunks of 2001 minus the tag length. With the
            // six-character tag a chunk holds 1995 characters, so a 4000-character message prints
            // as 1995, 1995 and then 10 characters.
            int maxLength = 2001 - LOG_TAG.length();
            String info = msg;
            while (info.length() > maxLength) {
                Log.i(LOG_TAG, info.substring(0, maxLength));
                info = info.substring(maxLength);
            }
            Log.i(LOG_TAG, info);
        }
    }

}
