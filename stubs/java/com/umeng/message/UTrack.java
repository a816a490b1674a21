// Stand-in for Umeng push statistics. Nothing is sent: the ids of clicked messages are recorded in
// memory, in the static list clicks, which a test can read.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UTrack {
    public static final List<String> clicks = Collections.synchronizedList(new ArrayList<String>());
    private static final UTrack INSTANCE = new UTrack();

    public static UTrack getInstance(Context context) {
        return INSTANCE;
    }

    public void trackMsgClick(UMessage msg) {
        clicks.add(msg.msg_id);
    }
}
