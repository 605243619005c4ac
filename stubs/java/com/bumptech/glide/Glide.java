// Stand-in for Glide: entry point of the image loader (see RequestBuilder for the loading).
package com.bumptech.glide;

import android.app.Activity;

public class Glide {

    /** Loads started here are dropped when their result arrives after the activity is destroyed. */
    public static RequestManager with(Activity activity) {
        return new RequestManager(activity);
    }
}
