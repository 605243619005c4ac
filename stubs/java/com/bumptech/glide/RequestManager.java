// Stand-in for Glide's RequestManager: starts a load from a URL or path, a Uri or a Bitmap.
package com.bumptech.glide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

public class RequestManager {
    private final Activity activity;

    RequestManager(Activity activity) {
        this.activity = activity;
    }

    /** An http(s) URL, a content/file Uri string or a file path; empty means nothing to load. */
    public RequestBuilder load(String url) {
        return new RequestBuilder(activity, url);
    }

    public RequestBuilder load(Uri uri) {
        return new RequestBuilder(activity, uri);
    }

    public RequestBuilder load(Bitmap bitmap) {
        return new RequestBuilder(activity, bitmap);
    }
}
