/*
 * Stand-in for the obfuscated HTTP client's request (com.c.a.g.a), written from its callers. This
 * class sends a GET (params go into the query); com.c.a.g.f sends a POST. The call is handed on to
 * okhttp3 with the client's common headers and the request's tag; the callback gets a(request)
 * before sending and its success or error method afterwards, all on the main thread. A call
 * cancelled through its tag gets no callback.
 */
package com.c.a.g;

import com.c.a.b_2;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class a {

    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected final Map<String, File> files = new LinkedHashMap<>();
    protected Object tag;

    public a(String url) {
        this.url = url;
    }

    /** Adds a parameter. */
    public a b(String key, String value) {
        params.put(key, value);
        return this;
    }

    /** Adds a file; a POST carrying files is sent as multipart/form-data. */
    public a a(String key, File file) {
        files.put(key, file);
        return this;
    }

    public a a(Object tag) {
        this.tag = tag;
        return this;
    }

    /** The okhttp3 request: GET with the parameters in the query. */
    protected Request.Builder request() {
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            query.addQueryParameter(p.getKey(), p.getValue());
        }
        return new Request.Builder().url(query.build()).get();
    }

    /** The client for this request; com.c.a.g.f gives it its own timeouts. */
    protected OkHttpClient client(OkHttpClient shared) {
        return shared;
    }

    /** Sends the request asynchronously. */
    public <T> void b(final com.c.a.b.a<T> callback) {
        final b_2 http = b_2.a();
        http.post(new Runnable() {
            @Override
            public void run() {
                callback.a(a.this);
            }
        });
        final Request request;
        try {
            Request.Builder builder = request().tag(tag);
            for (Map.Entry<String, String> h : http.headers().entrySet()) {
                builder.header(h.getKey(), h.getValue());
            }
            request = builder.build();
        } catch (final Exception e) {
            // A malformed url or an unreadable file never reaches the network.
            http.post(new Runnable() {
                @Override
                public void run() {
                    callback.a(false, (Call) null, null, e);
                }
            });
            return;
        }
        client(http.client()).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                fail(call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    final T body = callback.a(response);
                    if (call.isCanceled()) return;
                    http.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.a(false, body, call.request(), response);
                        }
                    });
                } catch (Exception e) {
                    fail(call, response, e);
                } finally {
                    response.close();
                }
            }

            private void fail(final Call call, final Response response, final Exception e) {
                if (call.isCanceled()) return;
                http.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.a(false, call, response, e);
                    }
                });
            }
        });
    }
}
