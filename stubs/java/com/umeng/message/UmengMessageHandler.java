// Stand-in for Umeng push (see PushAgent): the app's handler for messages that arrive;
// PushAgent.handInMessage calls it.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
