// Stand-in for Umeng push (see PushAgent): the app's handler for a tapped notification;
// PushAgent.handInClick calls it.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
