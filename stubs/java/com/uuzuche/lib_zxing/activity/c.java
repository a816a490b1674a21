// Stand-in for the lib_zxing QR scanner library (see CaptureFragment): its set-up class. a keeps
// the screen size; CodeUtils.analyzeBitmap scales a picked image down to it before decoding.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

public class c {
    static int screenWidth;
    static int screenHeight;

    public static void a(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
