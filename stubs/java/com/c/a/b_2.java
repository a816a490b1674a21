/*
 * Stand-in for the obfuscated HTTP client's entry point (com.c.a.b_2), written from its callers.
 * It hands the work on to okhttp3: one shared OkHttpClient with the common headers, the
 * interceptors and the global timeouts; requests are tagged so they can be cancelled by tag, and
 * every callback is delivered on the main thread.
 */
package com.c.a;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class b_2 {

    private static b_2 instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> headers = new LinkedHashMap<>();
    private OkHttpClient client = new OkHttpClient();

    private b_2() {
    }

    /** Sets the client up; the application is not needed beyond that. */
    public static void a(Application application) {
        a();
    }

    public static synchronized b_2 a() {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    /** GET request for the url. */
    public static com.c.a.g.a a(String url) {
        return new com.c.a.g.a(url);
    }

    /** POST request for the url. */
    public static com.c.a.g.f b(String url) {
        return new com.c.a.g.f(url);
    }

    /** Adds a header sent with every request. */
    public b_2 a(com.c.a.f.a header) {
        synchronized (headers) {
            headers.put(header.a, header.b);
        }
        return this;
    }

    /** Adds an interceptor to the shared client. */
    public b_2 a(com.c.a.e.a interceptor) {
        return rebuild(client.newBuilder().addInterceptor(interceptor));
    }

    /** Read timeout in milliseconds for all later requests. */
    public b_2 a(int ms) {
        return rebuild(client.newBuilder().readTimeout(ms, TimeUnit.MILLISECONDS));
    }

    /** Write timeout in milliseconds for all later requests. */
    public b_2 b(int ms) {
        return rebuild(client.newBuilder().writeTimeout(ms, TimeUnit.MILLISECONDS));
    }

    /** Connect timeout in milliseconds for all later requests. */
    public b_2 c(int ms) {
        return rebuild(client.newBuilder().connectTimeout(ms, TimeUnit.MILLISECONDS));
    }

    /** Cancels every queued or running request carrying this tag; their callbacks are dropped. */
    public void a(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    // Builders made from client.newBuilder() share its dispatcher, so cancelling by tag still
    // reaches requests sent through a client with other timeouts.
    private synchronized b_2 rebuild(OkHttpClient.Builder builder) {
        client = builder.build();
        return this;
    }

    public synchronized OkHttpClient client() {
        return client;
    }

    public Map<String, String> headers() {
        synchronized (headers) {
            return new LinkedHashMap<>(headers);
        }
    }

    /** Runs r on the main thread: at once when already there, else posted to the main looper. */
    public void post(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
