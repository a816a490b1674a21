/*
 * Stand-in for the Cordova 2.x host interface (org.apache.cordova.api.CordovaInterface), written
 * from its callers: what the web view, its clients and the plugins need from the activity or
 * fragment that hosts them. No served package has the 2.x API.
 */
package org.apache.cordova.api;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {

    /** Starts an activity whose result goes to the plugin's onActivityResult. */
    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

    /** The plugin that gets the next activity result. */
    void setActivityResultCallback(CordovaPlugin plugin);

    Activity getActivity();

    /**
     * Page events: "onPageFinished" (data: url), "onReceivedError" (data: JSONObject with
     * errorCode, description, url), "exit", "networkconnection" (data: "none" or the type name).
     */
    Object onMessage(String id, Object data);

    ExecutorService getThreadPool();
}
