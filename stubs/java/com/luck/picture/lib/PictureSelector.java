// Stand-in for PictureSelector: picking is left to the device's own picture picker
// (ACTION_GET_CONTENT, image/*); the result Intent is read back as LocalMedia, with a JPEG copy
// re-encoded into the cache folder when compression was asked for.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    private static final String TAG = "PictureSelector";
    /** Longest side of a compressed copy, in pixels. */
    private static final int MAX_SIDE = 1280;
    /** The result Intent does not say how it was asked for, so the last request is kept here. */
    private static Context context;
    private static boolean compress;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Only pictures are offered (PictureMimeType.ofImage()). */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity);
    }

    static void request(Activity activity, boolean compress) {
        PictureSelector.context = activity.getApplicationContext();
        PictureSelector.compress = compress;
    }

    /** The pictures in the picker's result Intent (data Uri and/or clip data). */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        List<LocalMedia> result = new ArrayList<>();
        for (Uri uri : uris) {
            result.add(new LocalMedia(compress ? compressedCopy(uri) : null));
        }
        return result;
    }

    /** Re-encodes the picture as a JPEG of at most MAX_SIDE pixels; null when it can't be read. */
    private static String compressedCopy(Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.w(TAG, "cannot read " + uri, e);
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > MAX_SIDE) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * MAX_SIDE / side),
                    Math.max(1, bitmap.getHeight() * MAX_SIDE / side), true);
        }
        File file = new File(PictureFileUtils.cacheDir(context), "IMG_" + System.nanoTime() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                return null;
            }
        } catch (Exception e) {
            Log.w(TAG, "cannot write " + file, e);
            return null;
        }
        return file.getAbsolutePath();
    }
}
