/*
 * Stand-in for the Cordova 2.x core plugin "App" (org.apache.cordova.App), registered in
 * res/xml/config.xml: its action "exitApp" lets the page leave, by sending the host the "exit"
 * message that the hosts' onMessage acts on.
 */
package org.apache.cordova;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;

public class App extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        if ("exitApp".equals(action)) {
            webView.postMessage("exit", null);
            return true;
        }
        return false;
    }
}
