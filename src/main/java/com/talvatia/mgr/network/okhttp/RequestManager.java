/*
 * Sends the app's HTTP calls through one shared OkHttp client that stores cookies in a persistent
 * cookie store. post2 wraps the parameters into an XML string sent as form field FM, with an MD5
 * signature and optionally one file. get2 puts the parameters in the query string instead. Both
 * may derive a per-request client with other timeouts, tag the request with its path so cancel can
 * find it, and hand it to enqueue2, which parses the body as text, JSON or an XML-derived map.
 * deliverResult then moves the outcome to the main thread and calls the ResponseCallback unless
 * its screen is gone. setupClient must run before any request, because both senders derive from
 * client.
 */
package com.talvatia.mgr.network.okhttp;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.http.ApiRequest;
import com.talvatia.mgr.http.HostManager;
import com.talvatia.mgr.http.ResponseCallback;
import com.talvatia.mgr.http.HttpResponse2;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.EncryptUtils;
import com.talvatia.mgr.util.LocationUtil;
import com.talvatia.mgr.util.LogUtil;
import com.talvatia.mgr.util.NetworkUtil;
import com.talvatia.mgr.util.SystemUtil;
import com.talvatia.mgr.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RequestManager {
    /**
     * A parameter with this key sets the request's timeout in seconds; its value must parse as an
     * integer, otherwise post2 and get2 throw NumberFormatException.
     */
    public static final String TIME_OUT_KEY = "__REQUEST_TIME_OUT";
    /**
     * These type codes tell enqueue2 how to read the response body: as a raw string, as a
     * JSONObject, or as a map from ApiRequest.parseXml.
     */
    public static final int TYPE_STRING = 0;
    public static final int TYPE_JSON = 1;
    public static final int TYPE_BEAN = 2;
    /**
     * Seconds; the read and write timeout used when a request gives no timeout key.
     */
    private static final int DEFAULT_TIMEOUT = 30;
    /**
     * Seconds; the connect timeout of the shared client, and of requests that give no timeout key.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 10;
    private static final String TAG = "OkhttpUtil";
    private static RequestManager instance;
    private OkHttpClient client;

    /**
     * Lazily creates the single instance with double-checked locking; the HTTP client itself is
     * built only by setupClient.
     */
    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null)
                    instance = new RequestManager();
            }
        }
        return instance;
    }

    /**
     * Builds the shared client once: a later call builds a new builder but keeps the first client.
     * If the TLS setup throws, the error is only printed and OkHttp's own default socket factory
     * is used.
     */
    public void setupClient() {
        SSLContext sslContext = null;
        try {
            // Validate server certificates against the platform's default trust store
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // Only the first trust manager returned by the factory is used, and it is cast to
            // X509TrustManager.
            X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (sslContext != null)
            builder.sslSocketFactory(sslContext.getSocketFactory());
        builder.connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS);
        // Cookies are kept in PersistentCookieStore under CookiePolicy.ACCEPT_ALL and are sent
        // back on later requests through OkHttp's JavaNetCookieJar bridge.
        CookieManager cookieManager = new CookieManager(new PersistentCookieStore(FyApplication.getInstance()),
                CookiePolicy.ACCEPT_ALL);
        builder.cookieJar(new JavaNetCookieJar(cookieManager));
        if (client == null)
            client = builder.build();
    }

    /**
     * 取消tag对应的未完成请求
     */
    public void cancel(Object tag) {
        if (client == null)
            return;
        // Both queued and running calls are scanned, because a request with this tag may still be
        // waiting in the dispatcher or already be in flight; the tag is the path string passed to
        // post2 or get2.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag()))
                call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag()))
                call.cancel();
        }
    }

    /**
     * Builds a fresh map on each call from the session, the app version, the device and the
     * current location, so callers may add their own entries to it; PTp is always the string 2 and
     * NetTp is the network type as text.
     */
    public static HashMap<String, String> getCommonParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Lid", UserSession.getLoginId());
        params.put("Ver", SystemUtil.versionName);
        params.put("Rmk1", android.os.Build.MODEL);
        params.put("Rmk2",
                LocationUtil.getInstance().getLocationPoint());
        params.put("Rmk3", SystemUtil.getDeviceId(FyApplication.getInstance()));
        params.put("Rmk4", android.os.Build.VERSION.RELEASE);
        params.put("PTp", "2");
        params.put("Latitude", LocationUtil.getInstance().getLat());
        params.put("Longitude", LocationUtil.getInstance().getLnt());
        params.put("NetTp", NetworkUtil.getNetTp() + "");
        return params;
    }

    @SuppressWarnings("rawtypes")
	public void post2(final String tag, final int type, HashMap params, HashMap files,
                      final ResponseCallback callback, String last) {
        Request.Builder builder = new Request.Builder();
        // An absolute URL starting with http is used as is; otherwise the tag is appended to the
        // configured host, e.g. tag user/info becomes HostManager.getHostUrl() + user/info.
        String url = (tag.startsWith("http") ? tag : HostManager.getHostUrl()
                + (tag==null?"":tag));
        builder.url(url);
        builder.tag(tag);
        // A per-request client is derived from the shared one so timeouts can differ while the
        // connection pool and cookie jar stay shared.
        OkHttpClient.Builder client1 = client.newBuilder();
        int time = DEFAULT_CONNECT_TIMEOUT;
        // With TIME_OUT_KEY set to 5, the read, write and connect timeouts are all 5 s; without
        // it, read and write are 30 s and connect stays at 10 s.
        if (params.containsKey(RequestManager.TIME_OUT_KEY)) {
            time = Integer.parseInt(params.get(RequestManager.TIME_OUT_KEY)
                    .toString());
            client1.readTimeout(time, TimeUnit.SECONDS);
            client1.writeTimeout(time, TimeUnit.SECONDS);
        } else {
            client1.readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
            client1.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        }
        client1.connectTimeout(time, TimeUnit.SECONDS);
        final OkHttpClient requestClient = client1.build();
        RequestBody requestBody = null;
        try {

            // With files, a multipart form carries the file under part name file, plus FM and an
            // MD5 signed with an empty key; only the entry keyed file in the files map is sent.
            if (files != null && files.size() != 0) {
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                multipartBuilder.setType(MultipartBody.FORM);
                multipartBuilder
                        .addFormDataPart(
                                "file",
                                new File(files.get("file").toString()).getName(),
                                RequestBody
                                        .create(MediaType.parse("application/octet-stream"),
                                                new File(files.get("file")
                                                        .toString())));
                String fm = buildXml(params);
                multipartBuilder.addFormDataPart("FM", fm)
                        .addFormDataPart("MD5",
                                sign(fm, ""));
                requestBody = multipartBuilder.build();
            } else {
                FormBody.Builder formBuilder = new FormBody.Builder();
                String fm = buildXml(params);
                formBuilder.add("FM", fm);
                // Plain forms are signed only for a logged-in user, with the session token as key;
                // otherwise FM is sent without MD5.
                if (UserSession.isLogin())
                    formBuilder.add("MD5", sign(fm,UserSession.getToken()));
                requestBody = formBuilder.build();
            }
        } catch (Exception e) {
            HttpResponse2 result = new HttpResponse2();
            result.setMessage(tag);
            result.setCode(0);
            e.printStackTrace();
            deliverResult(-1, result, callback);
            return;
        }
        // Every request declares an Android client and asks for JSON in UTF-8, even when the body
        // will be read as text or XML.
        Request request = builder.addHeader("Client-Type", "android")
                .addHeader("Accept", "application/json;charset=UTF-8")
                .post(requestBody).build();
        LogUtil.e("check", "url = " + url);
        LogUtil.e("check", "data = " + (params == null ? "null" : params.toString()));
        enqueue2(requestClient, tag==null?"":tag, request, type, callback, last);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
	public void get2(final String tag, final int type, HashMap params, HashMap files,
                     final ResponseCallback callback, String last) {
        Request.Builder builder = new Request.Builder();
        String url = (tag.startsWith("http") ? tag : HostManager.getHostUrl()
                + (tag==null?"":tag));
        // Without params the shared client is used unchanged, with no query string appended.
        OkHttpClient requestClient = client;
        if (params != null) {
            // When params are given, the connect timeout is 10 s by default or the TIME_OUT_KEY
            // value, which also sets the read timeout; without that key, read is 30 s. Unlike
            // post2, the write timeout is left as it is.
            int requestTimeout = 10;// 现默认请求超时为10s
            // All entries, including a timeout entry if one is present, go into the query string
            // built by buildQuery.
            url += RequestManager.buildQuery(params);
            OkHttpClient.Builder client1 = client.newBuilder();
        if (params.containsKey(RequestManager.TIME_OUT_KEY)) {
            requestTimeout = Integer.parseInt(params.get(RequestManager.TIME_OUT_KEY).toString());
            client1.readTimeout(requestTimeout, TimeUnit.SECONDS);
        } else {
			client1.readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        }
            requestClient = client1.connectTimeout(requestTimeout, TimeUnit.SECONDS).build();
        }
        builder.url(url);
        builder.tag(tag);
        Request request = builder.addHeader("Client-Type", "android")
                .addHeader("Accept", "application/json;charset=UTF-8").get()
                .build();
        LogUtil.e("check", "url = " + url);
        enqueue2(requestClient, tag==null?"":tag, request, type, callback, last);
    }

    /**
     * Percent-encodes each key and value with Uri.encode and joins them as ?k=v&k=v, in HashMap
     * iteration order; null values become empty. The last character is dropped to remove the
     * trailing &, so an empty map loses its lone ? and gives an empty string. For example, {a=1,
     * b=x y} gives ?a=1&b=x%20y, though the order of the pairs may vary.
     */
    @SuppressWarnings("rawtypes")
	private static String buildQuery(HashMap param) {
        if (param == null)
            return null;
        List<NameValuePair> nvps = new ArrayList<NameValuePair>(param.size());
        Set entries = param.entrySet();
        Iterator iter = entries.iterator();
        final StringBuffer FM = new StringBuffer();
        FM.append("?");
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            FM.append(Uri.encode(entry.getKey().toString()));
            FM.append("=");
            FM.append(entry.getValue() == null ? "" : Uri.encode(entry.getValue().toString()));
            FM.append("&");
        }

        FM.delete(FM.length() - 1, FM.length());
		LogUtil.e("check", "json params====" + FM.toString());
        return FM.toString();

    }

    private void enqueue2(final String tag,
                          Request request, final int type, final ResponseCallback
                                  callback, String last) {
        enqueue2(client, tag, request, type, callback, last);
    }

    /**
     * Runs the call asynchronously; OkHttp calls back on a worker thread, so every result goes
     * through deliverResult to reach the main thread.
     */
    private void enqueue2(OkHttpClient httpClient, final String tag,
                          Request request, final int type, final ResponseCallback
                                  callback, String last) {
        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                HttpResponse2 result = new HttpResponse2();
                result.setMessage(tag);
                try {
                    // The body is read in full before the status is checked, so a non-2xx body is
                    // still parsed and handed over, but with status -1.
                    String reponseString = response.body().string();
                    LogUtil.e("check", "reponseString = " + reponseString);
                    // An unknown type leaves the result with only its message set; a JSON or XML
                    // parse error falls into the catch and is reported as a failure.
                    switch (type) {
                        case RequestManager.TYPE_STRING:
                            result.setBody(reponseString);
                            break;
                        case RequestManager.TYPE_JSON:
                            result.setJson(new JSONObject(reponseString));
                            break;
                        case RequestManager.TYPE_BEAN:
                            result.setMap(ApiRequest.parseXml(reponseString));
                            break;
                    }
                    deliverResult(response.isSuccessful() ? 0 : -1, result, callback);

                } catch (Exception e) {
                    deliverResult(-1, result, callback);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                LogUtil.d("check", exception.getMessage());
                HttpResponse2 result = new HttpResponse2();
                result.setMessage(tag);
                deliverResult(-1, result, callback);
            }
        });
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
	private static String buildFormXml(HashMap paramsMap,
                                       List<NameValuePair> nvps) {
        if (paramsMap == null)
            return null;
        if (nvps == null)
            return null;
        Set entries = paramsMap.entrySet();
        Iterator iter = entries.iterator();
        final StringBuffer FM = new StringBuffer();
        FM.append("<FM>");
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            FM.append("<" + entry.getKey().toString() + ">");
            FM.append(entry.getValue() == null ? "" : StringUtil.escapeXml(entry.getValue().toString()));
            FM.append("</" + entry.getKey().toString() + ">");
        }
        FM.append("</FM>");
        BasicNameValuePair fm = new BasicNameValuePair("FM", FM.toString());
        LogUtil.e("httpclient", "fm = " + FM.toString());
        nvps.add(fm);
        return FM.toString();
    }

    /**
     * The signature is the lowercase MD5 hex of the lowercase MD5 hex of str|secretKey; e.g. str
     * <FM><a>1</a></FM> with key k hashes <FM><a>1</a></FM>|k, then hashes that hex again.
     */
    private static String sign(String str, String secretKey) {
        String sign = str + "|" + secretKey;
        return EncryptUtils.md5Encrypt(
                EncryptUtils.md5Encrypt(sign).toLowerCase()).toLowerCase();
    }

    /**
     * Wraps each entry as <key>value</key> inside <FM>…</FM>; only values are XML-escaped, keys go
     * in raw, and a null value gives an empty element. For example, {Lid=7} gives
     * <FM><Lid>7</Lid></FM>, and element order follows HashMap iteration.
     */
    @SuppressWarnings("rawtypes")
	private static String buildXml(HashMap paramsMap) {
        Set entries = paramsMap.entrySet();
        Iterator iter = entries.iterator();
        final StringBuffer FM = new StringBuffer();
        FM.append("<FM>");
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            FM.append("<" + entry.getKey().toString() + ">");
            FM.append(entry.getValue() == null ? "" : StringUtil.escapeXml(entry.getValue().toString()));
            FM.append("</" + entry.getKey().toString() + ">");
        }
        FM.append("</FM>");
        return FM.toString();
    }

    /**
     * A new main-looper Handler is made for each result, so handleMessage runs on the UI thread
     * whichever thread called. Nothing is delivered to a null callback, to a finishing Activity,
     * or to a Fragment whose activity is missing or finishing.
     */
    private static void deliverResult(final int status,
                                      final HttpResponse2 response, final ResponseCallback callback) {
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (callback == null)
                        return;
                    if (callback instanceof Activity) {
                        if (((Activity) callback).isFinishing())
                            return;
                    }
                    if (callback instanceof Fragment) {
                        if (((Fragment) callback).getActivity() == null || ((Fragment) callback).getActivity().isFinishing())
                            return;
                    }
                    // Status 0 means success; if onSuccess throws, the same checks are repeated
                    // and onFailure gets the same response, so a callback can see both calls.
                    if (status == 0)
                        callback.onSuccess(response);
                    else
                        callback.onFailure(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback == null)
                        return;
                    if (callback instanceof Activity) {
                        if (((Activity) callback).isFinishing())
                            return;
                    }
                    if (callback instanceof Fragment) {
                        if (((Fragment) callback).getActivity() == null || ((Fragment) callback).getActivity().isFinishing())
                            return;
                    }
                    callback.onFailure(response);
                }
            }
        }.sendMessage(new Message());
    }

}
