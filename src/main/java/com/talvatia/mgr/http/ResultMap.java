/*
 * Holds one parsed reply or nested record, with typed getters that return defaults instead of
 * failing on absent values.
 */
package com.talvatia.mgr.http;

import java.util.HashMap;

public class ResultMap extends HashMap<Object, Object> {

    private static final long serialVersionUID = -474930809860388732L;

    public ResultList getList(String name) {
        return (ResultList) get(name);
    }

    public ResultMap getMap(String name) {
        return (ResultMap) get(name);
    }

    /**
     * Only String values are returned. A missing key, or a value of any other type such as a
     * number, yields an empty string.
     */
    public String getString(Object name) {
        Object obj = super.get(name);
        try {
            if (obj == null) {
                return "";
            }
            if (obj instanceof String) {
                return (String) obj;
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Parses the result of getString, so 12 gives 12, while an empty, missing, non-string or
     * unparseable value gives 0.
     */
    public int getInt(Object name) {
        String str = getString(name);
        int result = 0;
        try {
            result = Integer.parseInt(str == null || str.length() < 1 ? "0" : str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * True only for the exact string 1, so 0, true or a missing key all give false.
     */
    public boolean getBoolean(Object name) {
        boolean result = false;
        String str = getString(name);
        try {
            result = "1".equals(str == null || str.length() < 1 ? "0" : str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
