package com.example.word.util;

import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the account another app on the device hands to this one: a JSON file
 * {"pkgName":..,"name":..,"userName":..,"userId":..} named shared_user.json at the root of the
 * external storage. Reading it needs the storage permissions.
 */
public class SharedManager {

    static final String FILE_NAME = "shared_user.json";
    private final File file;

    public SharedManager(Context context) {
        this(new File(Environment.getExternalStorageDirectory(), FILE_NAME));
    }

    SharedManager(File file) {
        this.file = file;
    }

    /**
     * @return the handed-over account, or null when there is none (no file, unreadable, or no
     * userName)
     */
    public SharedUser getUserData() {
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int n = 0;
            while (n < bytes.length) {
                int r = in.read(bytes, n, bytes.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            SharedUser user = new Gson().fromJson(new String(bytes, 0, n, StandardCharsets.UTF_8), SharedUser.class);
            if (user == null || user.userName == null || user.userName.trim().isEmpty()) {
                return null;
            }
            return user;
        } catch (Exception e) {
            LogUtil.i("shared user: " + e);
            return null;
        }
    }
}
