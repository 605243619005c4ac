package com.lzy.okgo.request;

import okhttp3.HttpUrl;

/*
 * Stand-in for OkGo's GetRequest: a GET with the parameters in the query string.
 */
public class GetRequest<T> extends BaseRequest<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    okhttp3.Request.Builder build() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (String[] param : params) {
            builder.addQueryParameter(param[0], param[1]);
        }
        return new okhttp3.Request.Builder().url(builder.build()).get();
    }
}
