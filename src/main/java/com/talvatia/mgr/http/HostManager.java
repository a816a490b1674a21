package com.talvatia.mgr.http;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.c.a.b_2;
import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.util.LogUtils;
import com.talvatia.mgr.util.PreferenceUtils;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HostManager {
    private static String logTag = "TalvatiaHttpUtils";
    private static final String[] HOST_URLS = {
            "https://api1.example/host",
            "https://api1-test.example/host", //测试
            "https://api2.example/host", //互联网数据
            "https://api2-test.example/host"//互联网数据 测试
    };

    /**
     * Static and process-wide; nothing in this class sets it back to false, so only the first
     * qualifying response is stored until the process restarts.
     */
    private static boolean hostResolved = false;

    // ============================Publics============================
    public static final void checkAllHosts() {
        // Probes every entry, test endpoints included, in array order.
        for (int i = 0; i < HOST_URLS.length; i++) {
            probeHost(HOST_URLS[i]);
        }
    }

    // ============================PREF============================
    private static final String getCachedHost() {
        // Shares its preference key with cacheHost; the value survives app restarts, so a host
        // found earlier is used before any new probe succeeds.
        return PreferenceUtils.getData(FyApplication.getInstance(), "_talvatia_can_use_host_");
    }

    private static final void cacheHost(String host) {
        PreferenceUtils.setData(FyApplication.getInstance(), "_talvatia_can_use_host_", host);
    }

    private static void probeHost(String url) {
        com.c.a.g.f builder = b_2.b(url);
        builder.c(5000L);
        builder.a(5000L);
        builder.b(5000L);
        builder.a((Object) url);
        builder.b(new com.c.a.b.d() {
            @Override
            public void a(final boolean isSuccess, final String body, final Request request, final @Nullable Response response) {
                try {
                    // A body that is not valid JSON throws JSONException, which is caught and
                    // printed, so that probe is ignored; the body is logged either way.
                    JSONObject jsonObject = new JSONObject(body);
                    LogUtils.d("isSuccess==" + hostResolved);
                    // optBoolean and optString return false and "" for missing keys, so a response
                    // without them is rejected without throwing.
                    if (jsonObject.optBoolean("success") && jsonObject.optString("code").equals("200")&&!hostResolved) {
                        hostResolved = true;
                        String validHost = "https://fly" + jsonObject.optString("desc") + "/";
                        cacheHost(validHost);
                        for (int i = 0; i < HOST_URLS.length; i++) {
                            b_2.a().a((Object) HOST_URLS[i]);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d(logTag, "onResponse: " + body);
            }
        });
    }


    public static final String getHostUrl() {
        String host = getCachedHost();
        if (TextUtils.isEmpty(host) || "https://fly".equals(host)) {
            host = "https://downloads.example/";
        }
        return host;
    }

    public static final String getDownloadUrl() {
        return getHostUrl() + "download/";
    }
}
