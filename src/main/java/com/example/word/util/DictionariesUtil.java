/*
 * Loads the bundled dictionary JSON from a raw resource on a new background thread, parses it into
 * a list of SearchWordDb rows, and stores them all through LitePal asynchronously. When that save
 * finishes, a MessageWrap instance is posted on the default EventBus, which is the only signal
 * that the import has ended.
 */
package com.example.word.util;

import android.app.Activity;

import com.example.word.R;
import com.example.word.db.SearchWordDb;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;
import org.litepal.crud.callback.SaveCallback;

public class DictionariesUtil {

    /**
     * Returns at once. Parsing and saving go on in the started thread, so callers must wait for
     * the EventBus event, not for this call.
     */
    public static void init(Activity activity) {
        new DictionariesUtil().getJson(activity);
    }

    private void getJson(final Activity activity) {
        //子线程中解析json
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = activity.getResources().openRawResource(R.raw.words);

                Gson gson = new Gson();
                Type type = new TypeToken<List<SearchWordDb>>() {
                }.getType();
                List<SearchWordDb> searchDbs;
                // The raw resource must be a JSON array of SearchWordDb objects. The reader closes
                // the resource stream, also when parsing throws.
                try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
                    searchDbs = new ArrayList<>(gson.fromJson(bufferedReader, type));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                LogUtil.i("开始保存");
                // The save runs off this thread. onFinish posts the event whatever the success
                // flag says, so subscribers cannot tell from it whether any rows were stored.
                LitePal.saveAllAsync(searchDbs).listen(new SaveCallback() {
                    @Override
                    public void onFinish(boolean success) {
                        LogUtil.i("保存词典");
                        EventBus.getDefault().post(MessageWrap.getInstance());
                    }
                });
            }
        }).start();
    }
}
