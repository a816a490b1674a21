/*
 * Stand-in for the obfuscated HTTP client's POST request (com.c.a.g.f), written from its callers.
 * The body handed to okhttp3 is the raw bytes when given, else multipart/form-data when files were
 * added, else the parameters urlencoded. Timeouts set here apply to this request only.
 */
package com.c.a.g;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class f extends a {

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private byte[] raw;
    private long connectMs, readMs, writeMs;

    public f(String url) {
        super(url);
    }

    /** Sends these bytes as the whole body. */
    public f a(byte[] bytes) {
        raw = bytes;
        return this;
    }

    /** Connect timeout in milliseconds for this request. */
    public f c(long ms) {
        connectMs = ms;
        return this;
    }

    /** Read timeout in milliseconds for this request. */
    public f a(long ms) {
        readMs = ms;
        return this;
    }

    /** Write timeout in milliseconds for this request. */
    public f b(long ms) {
        writeMs = ms;
        return this;
    }

    @Override
    protected Request.Builder request() {
        RequestBody body;
        if (raw != null) {
            body = RequestBody.create(OCTET_STREAM, raw);
        } else if (!files.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> p : params.entrySet()) {
                multipart.addFormDataPart(p.getKey(), p.getValue());
            }
            for (Map.Entry<String, File> file : files.entrySet()) {
                multipart.addFormDataPart(file.getKey(), file.getValue().getName(),
                        RequestBody.create(OCTET_STREAM, file.getValue()));
            }
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                form.add(p.getKey(), p.getValue());
            }
            body = form.build();
        }
        return new Request.Builder().url(url).post(body);
    }

    @Override
    protected OkHttpClient client(OkHttpClient shared) {
        if (connectMs <= 0 && readMs <= 0 && writeMs <= 0) {
            return shared;
        }
        OkHttpClient.Builder builder = shared.newBuilder();
        if (connectMs > 0) builder.connectTimeout(connectMs, TimeUnit.MILLISECONDS);
        if (readMs > 0) builder.readTimeout(readMs, TimeUnit.MILLISECONDS);
        if (writeMs > 0) builder.writeTimeout(writeMs, TimeUnit.MILLISECONDS);
        return builder.build();
    }
}
