/*
 * A guide popup covering the screen below the status bar that steps through two overlays. Tapping
 * view1 hides it and shows view2, and tapping the tip image closes the popup. The constructor
 * builds the views first, then sizes and configures the window from the screen size held in
 * SystemUtil.
 */
package com.talvatia.mgr.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talvatia.mgr.R;
import com.talvatia.mgr.util.SystemUtil;
import com.talvatia.mgr.util.ViewUtils;

/**
 * 给用户一些引导的弹框
 */
public class PackageTipPopup extends PopupWindow {
    private View contentView;
    private Context context;

    public PackageTipPopup(Context context) {
        super(context);
        this.context = context;
        initViews();
        setupPopup();
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.popview_package_tip,null);

        ImageView imageView = (ImageView)contentView.findViewById(R.id.tipImg);
        ViewUtils.setViewSize(imageView,262,82);
        final View view1 = contentView.findViewById(R.id.view1);
        final View view2 = contentView.findViewById(R.id.view2);
        // The context must be an Activity; otherwise this cast throws ClassCastException.
        Activity activity = (Activity)context;


        // The screen is measured on every construction, so the -1 check in setupPopup finds it
        // already measured.
        SystemUtil.getScreen(activity);

        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The step is one-way: nothing shown here hides view2 again or brings back view1.
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageTipPopup.this.dismiss();
            }
        });
    }

    private void setupPopup() {
        setContentView(contentView);
        if (SystemUtil.heightPs == -1) {
            SystemUtil.getScreen((Activity) context);
        }
        setWidth(SystemUtil.widthPs);
        // Height is the screen height minus the status bar height, truncated to int.
        setHeight((int)(SystemUtil.heightPs - SystemUtil.Status_Height));
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        setFocusable(true);
        setOutsideTouchable(true);
        this.update();
    }
}
