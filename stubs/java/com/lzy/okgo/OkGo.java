package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/*
 * Stand-in for OkGo: builds GET/POST requests and runs them on OkHttp's dispatcher threads. The
 * callback runs on the main thread: onError for a failed call or a 404/5xx reply, onSuccess for
 * every other reply. cancelTag cancels the calls of a tag, and none of their callbacks runs after it.
 */
public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private final OkHttpClient client = new OkHttpClient();
    /** Calls whose callback has not run yet. Guarded by itself. */
    private final List<Call> pending = new ArrayList<>();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /** Requests need no set-up here; kept for the application's start-up call. */
    public OkGo init(Application app) {
        return this;
    }

    public void cancelTag(Object tag) {
        synchronized (pending) {
            for (Iterator<Call> it = pending.iterator(); it.hasNext(); ) {
                Call call = it.next();
                if (tag != null && tag.equals(call.request().tag())) {
                    call.cancel();
                    it.remove();
                }
            }
        }
    }

    /** Runs the request in the background and reports to callback on the main thread (used by execute). */
    public <T> void enqueue(okhttp3.Request request, final AbsCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Call call = client.newCall(request);
        synchronized (pending) {
            pending.add(call);
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(main, call, callback, null, e);
            }

            @Override
            public void onResponse(Call c, okhttp3.Response response) {
                T body = null;
                Throwable error = null;
                try {
                    int code = response.code();
                    if (code == 404 || code >= 500) {
                        error = new IOException("HTTP " + code + " " + response.request().url());
                    } else {
                        body = callback.convertResponse(response);
                    }
                } catch (Throwable t) {
                    error = t;
                } finally {
                    response.close();
                }
                deliver(main, call, callback, body, error);
            }
        });
    }

    private <T> void deliver(Handler main, final Call call, final AbsCallback<T> callback, final T body, final Throwable error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    if (!pending.remove(call)) {
                        return; // cancelled by tag meanwhile
                    }
                }
                if (error == null) {
                    callback.onSuccess(new Response<T>(body, null));
                } else {
                    callback.onError(new Response<T>(null, error));
                }
            }
        });
    }
}
