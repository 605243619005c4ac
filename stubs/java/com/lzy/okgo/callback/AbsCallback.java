package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Response;

/*
 * Stand-in for OkGo's callback base: turns the HTTP reply into the body type on the background
 * thread; onSuccess and onError then run on the main thread.
 */
public abstract class AbsCallback<T> {

    /** Reads the reply into the body type; runs on OkHttp's background thread. */
    public abstract T convertResponse(okhttp3.Response response) throws Exception;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
        Log.w("OkGo", "request failed", response.getException());
    }
}
