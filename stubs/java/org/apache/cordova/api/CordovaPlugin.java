/*
 * Stand-in for the Cordova 2.x plugin base (org.apache.cordova.api.CordovaPlugin), written from
 * its callers. org.apache.cordova.PluginManager creates the plugins registered in res/xml/config.xml,
 * fills in cordova and webView, and calls execute for each call from the page.
 */
package org.apache.cordova.api;

import android.content.Intent;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {

    public CordovaInterface cordova;
    public CordovaWebView webView;

    /** Runs the action; false means the plugin has no such action (the page gets an error). */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
            throws JSONException {
        return false;
    }

    /** The result of an activity started through cordova.startActivityForResult. */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
