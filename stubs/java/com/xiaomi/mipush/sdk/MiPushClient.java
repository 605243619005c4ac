// Stand-in for the Xiaomi push SDK's MiPushClient: there is no push service here, so registration
// and aliases are only logged and no message ever arrives.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {
    private static final String TAG = "MiPushClient";

    public static void registerPush(Context context, String appId, String appKey) {
        Log.i(TAG, "registerPush " + appId + " (no push service)");
    }

    public static void setAlias(Context context, String alias, String category) {
        Log.i(TAG, "setAlias " + alias + " (no push service)");
    }

    public static void unsetAlias(Context context, String alias, String category) {
        Log.i(TAG, "unsetAlias " + alias + " (no push service)");
    }
}
