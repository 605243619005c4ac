package com.example.word.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The same hand-over as SharedManager, from the second place another app may leave it: the
 * shared Documents folder of the external storage.
 */
public class SharedManagers extends SharedManager {

    public SharedManagers(Context context) {
        super(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), FILE_NAME));
    }
}
