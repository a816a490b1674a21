package com.talvatia.mgr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import com.talvatia.mgr.cityfee.DatabaseHelper;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.stat.DbManager;
import com.talvatia.mgr.stat.StatManager;
import com.talvatia.mgr.util.LocationUtil;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * The application under Robolectric (picked by name for FyApplication): the app is installed
 * signed, the device is on Wi-Fi and plays sounds, each application gets a fresh stand-in server, and the host
 * preference points at it before FyApplication.onCreate runs.
 */
public class TestFyApplication extends FyApplication {
    private static StandInServer server;

    public static StandInServer server() {
        return server;
    }

    @Override
    public void onCreate() {
        // Each test is a fresh process for the app: its application singleton and session flags
        // start over, although Robolectric keeps the app's classes loaded between tests.
        ReflectionHelpers.setStaticField(FyApplication.class, "instance", null);
        Object regions = ReflectionHelpers.getStaticField(FyApplication.class, "dataProvider");
        if (regions != null) {
            ((DatabaseHelper) ReflectionHelpers.getField(regions, "dbHelper")).close();
            ReflectionHelpers.setStaticField(FyApplication.class, "dataProvider", null);
        }
        ReflectionHelpers.setStaticField(LocationUtil.class, "instance", null);
        ReflectionHelpers.setStaticField(LocationUtil.class, "mLoctionClient", null);
        UserSession.versionCheckPending = true;
        ReflectionHelpers.setStaticField(UserSession.class, "preferences", null);
        ReflectionHelpers.setStaticField(UserSession.class, "hostList", null);
        ReflectionHelpers.setStaticField(ActivityCollector.class, "activityMap", new java.util.HashMap<>());
        ReflectionHelpers.setStaticField(LoginManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClassLoader(),
                "com.talvatia.mgr.chat.ChatManager$InstanceHolder"), "instance", null);
        if (server != null) {
            server.stop();
        }
        server = StandInServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("_talvatia_can_use_host_", server.baseUrl()).commit();
        // So do the stats timer that ran on the last test's looper and the crash uploader built
        // with the last host (built again here, with the application and host in place).
        ReflectionHelpers.setStaticField(StatManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DbManager.class, "instance", null);
        ReflectionHelpers.setStaticField(FyApplication.class, "instance", this);
        ReflectionHelpers.setStaticField(CrashHandler.class, "INSTANCE", ReflectionHelpers.callConstructor(CrashHandler.class));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        setNetwork(this, wifi);
        // The device plays any sound the app gives it (one second long).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[] {new Signature("stand-in signing certificate".getBytes())};
        super.onCreate();
    }

    /**
     * The network the device is on (null for none), announced as the system does with its sticky
     * connectivity broadcast.
     */
    public static void setNetwork(Context context, NetworkInfo info) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(info);
        if (info != null) {
            shadowOf(manager).setNetworkInfo(info.getType(), info);
        }
        boolean onWifi = info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setNetworkId(onWifi ? 1 : -1);
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);
        wifiManager.setWifiEnabled(onWifi);
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
