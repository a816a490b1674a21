// Stand-in for the yongchun image selector library (see view.ImageSelectorActivity): the picker
// helper. b opens the selector for one image; a takes the host's activity result and hands the
// picked paths to the listener.
package com.yongchun.library;

import android.app.Activity;
import android.content.Intent;

import com.yongchun.library.view.ImageSelectorActivity;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    public interface a {
        void a(List<String> paths);
    }

    private static final int MODE_SINGLE = 2;

    private final a listener;

    public b_2(a listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    public void a(int requestCode, int resultCode, Intent data) {
        if (requestCode != ImageSelectorActivity.REQUEST_IMAGE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra(ImageSelectorActivity.REQUEST_OUTPUT);
        if (paths != null) {
            listener.a(paths);
        }
    }

    public void b(Activity activity, boolean showCamera) {
        ImageSelectorActivity.start(activity, 1, MODE_SINGLE, showCamera, false, false);
    }
}
