/*
 * Stand-in for the obfuscated HTTP client's logging interceptor (com.c.a.e.a), written from its
 * callers. It is an okhttp3 Interceptor that logs each request line and its answer with the given
 * tag when enabled.
 */
package com.c.a.e;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class a implements Interceptor {

    private final String tag;
    private final boolean enabled;

    public a(String tag, boolean enabled) {
        this.tag = tag;
        this.enabled = enabled;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!enabled) {
            return chain.proceed(request);
        }
        long start = System.nanoTime();
        Log.d(tag, "--> " + request.method() + " " + request.url());
        try {
            Response response = chain.proceed(request);
            Log.d(tag, "<-- " + response.code() + " " + request.url() + " ("
                    + (System.nanoTime() - start) / 1000000 + "ms)");
            return response;
        } catch (IOException e) {
            Log.d(tag, "<-- HTTP FAILED: " + e);
            throw e;
        }
    }
}
