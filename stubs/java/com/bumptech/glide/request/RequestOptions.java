// Stand-in for Glide's RequestOptions: carries the bitmap transformation of a load.
package com.bumptech.glide.request;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class RequestOptions {
    private final CircleCrop transformation;

    private RequestOptions(CircleCrop transformation) {
        this.transformation = transformation;
    }

    /** CircleCrop is the only transformation the app uses. */
    public static RequestOptions bitmapTransform(CircleCrop transformation) {
        return new RequestOptions(transformation);
    }

    public CircleCrop getTransformation() {
        return transformation;
    }
}
