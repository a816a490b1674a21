/*
 * Stand-in for the Cordova 2.x page client for API 11 and later
 * (org.apache.cordova.IceCreamCordovaWebViewClient). The platform's android.webkit.WebViewClient
 * already serves those versions, so it reports page events exactly as CordovaWebViewClient does.
 */
package org.apache.cordova;

import org.apache.cordova.api.CordovaInterface;

public class IceCreamCordovaWebViewClient extends CordovaWebViewClient {

    public IceCreamCordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
        super(cordova, view);
    }
}
