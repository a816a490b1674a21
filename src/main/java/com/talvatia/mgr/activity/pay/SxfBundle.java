/*
 * Holds string request parameters in insertion order and passes them between components as a
 * Parcelable, writing and reading the whole map in one call.
 */
package com.talvatia.mgr.activity.pay;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class SxfBundle implements Parcelable {

    public static final Creator<SxfBundle> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public Object[] newArray(int size) {
            return createBundleArray(size);
        }

        // readMap fills the new bundle's empty map, and because writeMap walks the LinkedHashMap
        // in insertion order, the rebuilt map keeps the same key order.
        public SxfBundle readFromParcel(Parcel in) {
            SxfBundle b = new SxfBundle();
            in.readMap(b.params, LinkedHashMap.class.getClassLoader());
            return b;

        }

        public SxfBundle[] createBundleArray(int size) {
            return null;
        }
    };

    /**
     * getParams and getParamKeys hand out this map and its live key view, so callers that change
     * them change the bundle.
     */
    private LinkedHashMap<String, String> params = new LinkedHashMap<>();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(params);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void putParam(String key, String value) {
        this.params.put(key, value);
    }

    public Set<String> getParamKeys() {
        return this.params.keySet();
    }

    public String getParam(String key) {
        return this.params.get(key);
    }

    public Map<String, String> getParams() {
        return this.params;
    }
}
