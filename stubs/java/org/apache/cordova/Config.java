/*
 * Stand-in for the Cordova 2.x configuration (org.apache.cordova.Config), written from its callers.
 * It reads the app's res/xml/config.xml through android.content.res: each
 * <feature name="Service"><param name="android-package" value="plugin class"/></feature>
 * registers a plugin that the page can call by that service name.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class Config {

    private static Map<String, String> plugins;

    /** Reads config.xml once; later calls keep what was read. */
    public static synchronized void init(Activity activity) {
        if (plugins != null) {
            return;
        }
        Map<String, String> found = new HashMap<>();
        int id = activity.getResources().getIdentifier("config", "xml", activity.getPackageName());
        if (id != 0) {
            XmlResourceParser xml = activity.getResources().getXml(id);
            try {
                String feature = null;
                for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                    if (event != XmlPullParser.START_TAG) continue;
                    if ("feature".equals(xml.getName())) {
                        feature = xml.getAttributeValue(null, "name");
                    } else if ("param".equals(xml.getName()) && feature != null
                            && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                        found.put(feature, xml.getAttributeValue(null, "value"));
                    }
                }
            } catch (Exception e) {
                Log.e("Config", "config.xml not read", e);
            } finally {
                xml.close();
            }
        }
        plugins = found;
    }

    /** The plugin class registered under this service name, or null. */
    static synchronized String pluginClass(String service) {
        return plugins == null ? null : plugins.get(service);
    }
}
