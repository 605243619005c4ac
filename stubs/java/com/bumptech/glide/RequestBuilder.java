// Stand-in for Glide's RequestBuilder: fetches the image off the main thread (http over OkHttp,
// content/file Uris through the content resolver, or a given Bitmap), decodes it, applies the
// circle crop when asked and shows it in the ImageView on the main thread; on failure it shows the
// error resource if one was set. It keeps no caches, so every load fetches afresh.
package com.bumptech.glide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestBuilder {
    private static final String TAG = "Glide";
    /** Decoded images are kept below this many pixels on their longest side. */
    private static final int MAX_SIDE = 2048;
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "glide-loader");
        thread.setDaemon(true);
        return thread;
    });
    /** The latest load of each view, so a late result never lands in a view that was rebound. Main thread only. */
    private static final Map<ImageView, RequestBuilder> LATEST = new WeakHashMap<>();

    private final Activity activity;
    private final Object source;
    private CircleCrop transformation;
    private int errorId;

    RequestBuilder(Activity activity, Object source) {
        this.activity = activity;
        this.source = source;
    }

    public RequestBuilder apply(RequestOptions options) {
        if (options.getTransformation() != null) {
            transformation = options.getTransformation();
        }
        return this;
    }

    /** Nothing is cached on disk here, so any strategy is already met. */
    public RequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    /** Nothing is cached in memory here, so there is nothing to skip. */
    public RequestBuilder skipMemoryCache(boolean skip) {
        return this;
    }

    /** Drawable shown when the load fails; without it a failed load leaves the view unchanged. */
    public RequestBuilder error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    public void into(final ImageView view) {
        LATEST.put(view, this);
        LOADER.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = load();
                if (bitmap != null && transformation != null) {
                    bitmap = transformation.transform(bitmap);
                }
            } catch (Exception e) {
                Log.w(TAG, "cannot load " + source, e);
            }
            final Bitmap result = bitmap;
            new Handler(Looper.getMainLooper()).post(() -> show(view, result));
        });
    }

    private void show(ImageView view, Bitmap bitmap) {
        if (LATEST.get(view) != this || activity.isDestroyed()) {
            return;
        }
        LATEST.remove(view);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else if (errorId != 0) {
            view.setImageResource(errorId);
        }
    }

    /** The decoded image, or null when there is none. */
    private Bitmap load() throws IOException {
        if (source instanceof Bitmap) {
            return (Bitmap) source;
        }
        Uri uri;
        if (source instanceof Uri) {
            uri = (Uri) source;
        } else if (source instanceof String && !TextUtils.isEmpty((String) source)) {
            String text = (String) source;
            uri = Uri.parse(text);
            if (uri.getScheme() == null) {
                uri = Uri.fromFile(new File(text));
            }
        } else {
            return null;
        }
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            try (Response response = CLIENT.newCall(new Request.Builder().url(uri.toString()).build()).execute()) {
                ResponseBody body = response.body();
                return response.isSuccessful() && body != null ? decode(body.bytes()) : null;
            }
        }
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return decode(bytes.toByteArray());
        }
    }

    /** Decodes, halving the size while the longest side is above MAX_SIDE. */
    private static Bitmap decode(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int side = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (side / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
