/*
 * Inflates fragment_fumi_my, keeps the fumiNmTv text view and routes three views' clicks to
 * onClick. The switch in onClick has no cases, so those clicks have no effect; onShow and onHide
 * do nothing.
 */
package com.talvatia.mgr.fragment;

import android.view.View;
import android.widget.TextView;

import com.talvatia.mgr.R;

public class FumiMyFragment extends BaseFragment implements View.OnClickListener {

    private TextView fumiNameView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fumi_my;
    }

    @Override
    protected void initViews() {
        fumiNameView = (TextView) findView(R.id.fumiNmTv);
        findView(R.id.getFumi).setOnClickListener(this);
        findView(R.id.useFumi).setOnClickListener(this);
        findView(R.id.lookMoreTv).setOnClickListener(this);
    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void onHide() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
