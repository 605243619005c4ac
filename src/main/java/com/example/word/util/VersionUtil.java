/*
 * Returns this app's versionName from its own package info, or an empty string when the package
 * lookup fails.
 */
package com.example.word.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtil {

    /**
     * 获取当前应用的版本名 (versionName)
     */
    public static String versionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
