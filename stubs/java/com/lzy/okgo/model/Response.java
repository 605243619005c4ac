package com.lzy.okgo.model;

/*
 * Stand-in for OkGo's Response: the converted reply body (a String or the downloaded File), or
 * the exception that made the request fail.
 */
public class Response<T> {
    private final T body;
    private final Throwable exception;

    public Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
