/*
 * Stand-in for the Cordova 2.x plugin manager (org.apache.cordova.PluginManager), written from its
 * callers. A call from the page names a service registered in config.xml (see Config); the plugin
 * is created on its first call and kept, and its execute runs on the main thread, as the app's
 * plugin opens dialogs and activities directly. After onDestroy the plugins are dropped and later
 * calls are ignored.
 */
package org.apache.cordova;

import android.os.Handler;
import android.os.Looper;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

public class PluginManager {

    private final CordovaWebView webView;
    private final CordovaInterface cordova;
    private final Map<String, CordovaPlugin> plugins = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public PluginManager(CordovaWebView webView, CordovaInterface cordova) {
        this.webView = webView;
        this.cordova = cordova;
    }

    /** A call from the page: args is the JSON text of the argument array. */
    public void exec(final String service, final String action, final String callbackId, final String args) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                CallbackContext callback = new CallbackContext(callbackId, webView);
                CordovaPlugin plugin = plugin(service);
                if (plugin == null) {
                    callback.error("No plugin for service " + service);
                    return;
                }
                try {
                    if (!plugin.execute(action, new JSONArray(args == null ? "[]" : args), callback)) {
                        callback.error("Invalid action " + action);
                    }
                } catch (JSONException e) {
                    callback.error("JSON error: " + e.getMessage());
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) call.run(); else main.post(call);
    }

    private CordovaPlugin plugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        String className = Config.pluginClass(service);
        if (plugin == null && className != null) {
            try {
                plugin = (CordovaPlugin) Class.forName(className).newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                return null;
            }
            plugin.cordova = cordova;
            plugin.webView = webView;
            plugins.put(service, plugin);
        }
        return plugin;
    }

    public void onDestroy() {
        destroyed = true;
        plugins.clear();
    }
}
