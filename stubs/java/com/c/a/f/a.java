/*
 * Stand-in for the obfuscated HTTP client's header pair (com.c.a.f.a), written from its callers:
 * one name and value that com.c.a.b_2 hands on to okhttp3 with every request.
 */
package com.c.a.f;

public class a {

    public final String a;
    public final String b;

    public a(String key, String value) {
        this.a = key;
        this.b = value;
    }
}
