/*
 * One stat event: a name and a creation time, serialised as "name:time" in StatManager's upload
 * data.
 */
package com.talvatia.mgr.stat;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StatRecord extends StatEntity {

    /**
     * Gives 14-digit local timestamps; the format is shared by all instances.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");

    private String time;

    private String name;

    /**
     * Stamps the current time and an empty name; callers set the name afterwards.
     */
    public StatRecord() {
        super();
        initTimestamp();
    }

    private void initTimestamp() {
        Date now = new Date(System.currentTimeMillis());
        time = DATE_FORMAT.format(now);
        name = "";
    }

    /**
     * Leaves time unset, so toString gives "name:null" unless setTime is called.
     */
    public StatRecord(String name) {
        super();
        this.name = name;
    }

    @Override
    public String toString() {
        return name + ":" + time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
