// Stand-in for the Umeng common SDK set-up. Umeng's servers can't be reached here, so set-up does
// nothing and succeeds; MobclickAgent records events in memory.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
    }

    public static void setEncryptEnabled(boolean enabled) {
    }
}
