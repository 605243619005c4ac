// Stand-in for the Xiaomi app-store update SDK's XiaomiUpdateAgent: there is no store here, so the
// check finds no update and shows nothing.
package com.xiaomi.market.sdk;

import android.content.Context;
import android.util.Log;

public class XiaomiUpdateAgent {

    public static void update(Context context, boolean flag) {
        Log.i("XiaomiUpdateAgent", "update check: no app store, no update");
    }
}
