/*
 * Stand-in for the obfuscated HTTP client's callback base (com.c.a.b.a), written from its
 * callers. com.c.a.g.a calls a(request) before sending, converts the okhttp3 response with
 * a(Response) off the main thread, then calls the success or the error method on the main thread.
 */
package com.c.a.b;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class a<T> {

    /** Before the request is sent (main thread). */
    public void a(com.c.a.g.a request) {
    }

    /** Turns a 2xx response into the value handed to the success method (worker thread). */
    public abstract T a(Response response) throws Exception;

    /** Success (main thread); isFromCache is always false, as nothing is cached. */
    public abstract void a(boolean isFromCache, T body, Request request, Response response);

    /** Failure (main thread): no answer, a non-2xx answer (response set) or a conversion error. */
    public void a(boolean isFromCache, Call call, Response response, Exception e) {
        if (e != null) {
            e.printStackTrace();
        }
    }
}
