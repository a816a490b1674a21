/*
 * Stand-in for the Cordova 2.x chrome client (org.apache.cordova.CordovaChromeClient), written from
 * its callers: an android.webkit.WebChromeClient bound to the host and its CordovaWebView, with the
 * file chooser calls the hosts override. The hosts answer the page's chooser with their own
 * picker and may keep its callback in mUploadMessage; this base has no picker, so it answers
 * "nothing chosen" at once and the page never waits.
 */
package org.apache.cordova;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import org.apache.cordova.api.CordovaInterface;

public class CordovaChromeClient extends WebChromeClient {

    public ValueCallback<Uri> mUploadMessage;

    protected final CordovaInterface cordova;
    protected CordovaWebView appView;

    public CordovaChromeClient(CordovaInterface cordova, CordovaWebView view) {
        this.cordova = cordova;
        this.appView = view;
    }

    public void setWebView(CordovaWebView view) {
        this.appView = view;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        uploadMsg.onReceiveValue(null);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooser(uploadMsg, acceptType);
    }
}
