/*
 * On API 19 and above, inserts a transparent view as the first child of contentView, sized to the
 * system status bar's height, so the content below starts under it. The layout used is
 * R.layout.webview.
 */
package com.talvatia.mgr.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talvatia.mgr.R;

@SuppressLint("ValidFragment")
public class WebViewFragment extends CordovaFragment {

    @Override
    protected void initViews() {
        if (Build.VERSION.SDK_INT >= 19) {
            titleBar = new View(getContext());
            ViewGroup decorator = (ViewGroup) contentView;
            // The status bar height is read by name from the platform's "android" dimension
            // resources.
            int statusBarHeightid = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = getContext().getResources().getDimensionPixelSize(statusBarHeightid);
            titleBar.setBackgroundResource(R.color.transparent_color);
            decorator.addView(titleBar, 0, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    statusBarHeight));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.webview;
    }
}
