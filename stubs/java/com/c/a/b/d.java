/*
 * Stand-in for the obfuscated HTTP client's string callback (com.c.a.b.d), written from its
 * callers: the okhttp3 response body is read as a String and handed to the success method.
 */
package com.c.a.b;

import okhttp3.Response;

public abstract class d extends a<String> {

    @Override
    public String a(Response response) throws Exception {
        return response.body().string();
    }
}
