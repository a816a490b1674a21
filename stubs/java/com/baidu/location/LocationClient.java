// Stand-in for the Baidu location SDK, whose location service can't run here. It hands on to the
// platform: requestLocation (once started) takes the newest last known location of the platform
// LocationManager's providers (GPS only with setOpenGps(true)); Robolectric's ShadowLocationManager
// lets a run set it. With setIsNeedAddress(true) the address comes from the platform Geocoder (a
// run sets it with a shadow of Geocoder, as each fix asks a new one); the city code is the
// address's postal code, as the platform has no Baidu city code. Coordinates are passed on as the
// platform gives them, not converted.
// The fix reaches the listeners on the main thread; without a last known location they receive
// null, which the app's listener takes as a failed fix.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    // transient: the app serialises its own fields with Gson, and must not reach the Context.
    private final transient Context context;
    private final transient List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private transient LocationClientOption option = new LocationClientOption();
    private transient boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void cancleError() {
    }

    public void requestLocation() {
        if (!started) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation fix = locate();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            if (!option.openGps && LocationManager.GPS_PROVIDER.equals(provider)) {
                continue;
            }
            try {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            } catch (SecurityException e) {
                // no location permission: no fix from this provider
            }
        }
        if (newest == null) {
            return null;
        }
        BDLocation fix = new BDLocation();
        fix.latitude = newest.getLatitude();
        fix.longitude = newest.getLongitude();
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(fix.latitude, fix.longitude, 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    fix.addrStr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                    fix.province = a.getAdminArea();
                    fix.city = a.getLocality();
                    fix.district = a.getSubLocality();
                    fix.street = a.getThoroughfare();
                    fix.streetNumber = a.getSubThoroughfare();
                    fix.cityCode = a.getPostalCode();
                }
            } catch (Exception e) {
                // no geocoder answer: a fix without an address
            }
        }
        return fix;
    }
}
