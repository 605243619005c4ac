// Stand-in for the Xiaomi app-store update SDK's UpdateResponse: the offered version (the app only logs it).
package com.xiaomi.market.sdk;

public class UpdateResponse {
    public int versionCode;
    public String versionName;
    public String apkHash;
    public long apkSize;
    public String path;
}
