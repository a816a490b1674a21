/*
 * Base for fragments hosted in ImMainActivity. getMainActivity caches the host on first success
 * and returns null while the current activity is not an ImMainActivity.
 */
package com.talvatia.mgr.fragment;

import com.talvatia.mgr.act.ImMainActivity;

public abstract class ImMainFragment extends BaseFragment {

    protected ImMainActivity mainActivity;

    public ImMainActivity getMainActivity() {
        if (mainActivity != null) {
            return mainActivity;
        } else {
            if (getActivity() instanceof ImMainActivity) {
                mainActivity = (ImMainActivity) getActivity();
            }
        }
        return mainActivity;
    }
}
