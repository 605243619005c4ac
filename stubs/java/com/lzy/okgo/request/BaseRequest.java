package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Headers;

/*
 * Stand-in for OkGo's request base: collects tag, headers and parameters (each setter returns the
 * concrete request type R) and hands the built OkHttp request to OkGo on execute.
 */
public abstract class BaseRequest<T, R extends BaseRequest<T, R>> {
    final String url;
    private Object tag;
    private final Headers.Builder headers = new Headers.Builder();
    /** Parameters in the order added, each {key, value}. */
    final List<String[]> params = new ArrayList<>();

    BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    R self() {
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    /** A null value (e.g. no token yet) sends no header. */
    public R headers(String key, String value) {
        if (value != null) {
            headers.set(key, value);
        }
        return self();
    }

    /** Replaces an earlier value of key unless isReplace is false; a null value is not sent. */
    public R params(String key, String value, boolean... isReplace) {
        if (isReplace.length == 0 || isReplace[0]) {
            for (Iterator<String[]> it = params.iterator(); it.hasNext(); ) {
                if (it.next()[0].equals(key)) {
                    it.remove();
                }
            }
        }
        if (value != null) {
            params.add(new String[]{key, value});
        }
        return self();
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, long value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    /** Sets method, URL and body of the OkHttp request. */
    abstract okhttp3.Request.Builder build();

    /** The complete OkHttp request: method, URL, body, headers and tag. */
    okhttp3.Request toOkHttpRequest() {
        return build().headers(headers.build()).tag(tag).build();
    }

    public void execute(AbsCallback<T> callback) {
        OkGo.getInstance().enqueue(toOkHttpRequest(), callback);
    }
}
