// Stand-in for the Ali (Taobao) sign-in SDK, a sign-in service that can't run here. It never
// starts a sign-in screen, so no activity result is ever its own: onActivityResult returns false.
package com.ali.auth.third.ui.context;

import android.content.Intent;

public class CallbackContext {
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
