/*
 * Static screen: inflates fragment_insure_wenti, and initViews, onShow and onHide do nothing.
 */
package com.talvatia.mgr.fragment;

import com.talvatia.mgr.R;

public class InsureQuestionFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_insure_wenti;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void onHide() {

    }
}
