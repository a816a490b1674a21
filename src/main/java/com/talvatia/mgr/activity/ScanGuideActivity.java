/*
 * Static pickup tutorial screen that only loads its layout and sets the title.
 */
package com.talvatia.mgr.activity;

import com.talvatia.mgr.R;
import com.talvatia.mgr.act.BaseActivity;

public class ScanGuideActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_guide;
    }

    @Override
    protected void initView() {
        titleBar.setTitle("取件教程");
    }
}
