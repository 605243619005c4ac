package com.example.word.util;

public class ShakeUtil {

    /**
     * Taps closer together than this (ms) count as one.
     */
    private static final long INTERVAL = 500;
    private static long lastClickTime;

    /**
     * 防抖: true when called again within INTERVAL of the last accepted tap, which the caller
     * drops. Otherwise the tap is accepted, its time is kept, and false is returned.
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (lastClickTime != 0 && time - lastClickTime >= 0 && time - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
