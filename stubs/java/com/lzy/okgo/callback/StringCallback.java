package com.lzy.okgo.callback;

/*
 * Stand-in for OkGo's StringCallback: the reply body as text.
 */
public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Exception {
        return response.body().string();
    }
}
