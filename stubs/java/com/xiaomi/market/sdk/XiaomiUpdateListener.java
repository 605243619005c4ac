// Stand-in for the Xiaomi app-store update SDK's XiaomiUpdateListener: told the result of an update check.
package com.xiaomi.market.sdk;

public interface XiaomiUpdateListener {

    void onUpdateReturned(int resultCode, UpdateResponse updateResponse);
}
