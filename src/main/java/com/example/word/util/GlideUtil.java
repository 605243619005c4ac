/*
 * Loads images into ImageViews with Glide, bound to the given Activity. String URLs first pass
 * through ImageUtil.adjustImage, where type 0 picks the avatar base and any other type picks the
 * book base. Uri overloads load as given.
 */
package com.example.word.util;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.word.R;

public class GlideUtil {
    /**
     * 加载圆形图片
     */
    public static void circleImage(Activity activity, String url, ImageView iv, int type) {

        // Both disk and memory caching are off, so each call fetches the image again.
        // R.mipmap.head is shown if loading fails.
        Glide.with(activity)
                .load(ImageUtil.adjustImage(url, type))
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .error(R.mipmap.head)
                .into(iv);
    }

    public static void circleImage(Activity activity, Uri uri, ImageView iv) {

        // Unlike the URL version, this one keeps Glide's default caching and sets no error image.
        Glide.with(activity)
                .load(uri)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(iv);
    }

    /**
     * 加载一般图片
     */
    public static void normalImage(Activity activity, String url, ImageView iv,int type) {

        Glide.with(activity)
                .load(ImageUtil.adjustImage(url,type))
                .into(iv);
    }

    public static void normalImage(Activity activity, Uri uri, ImageView iv) {

        Glide.with(activity)
                .load(uri)
                .into(iv);
    }

}
