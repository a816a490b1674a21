/*
 * Bottom pop-up that lists share targets as ShareBottomModel entries in a RecyclerView. Tapping an
 * entry dismisses the pop-up if autoDismiss is set, then passes the entry's type code to the
 * listener held by LoadingManager. setupViews builds the adapter and a default list of type 1 and
 * type 2 entries, and setShareTypes rebuilds that list from type codes. onViewClick dismisses the
 * pop-up for clicks on the root layout.
 */
package com.talvatia.mgr.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvatia.mgr.R;
import com.talvatia.mgr.adapter.BaseRecyclerAdapter;
import com.talvatia.mgr.adapter.ShareGridAdapter;
import com.talvatia.mgr.model.ShareBottomModel;
import com.talvatia.mgr.progress.LoadingManager;
import com.talvatia.mgr.util.RecyclerViewUitl;

import java.util.ArrayList;
import java.util.List;

public class ShareBottomView extends BasePopView {

    RecyclerView recyclerView;
    ShareGridAdapter adapter;
    RelativeLayout rootLayout;
    List<ShareBottomModel> shareModels;
    /**
     * When true, the pop-up closes before a tapped entry's type is reported; when false it stays
     * open.
     */
    boolean autoDismiss = true;

    public ShareBottomView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_share_bottom;
    }

    @Override
    protected void setupViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rootRl);
        rootLayout.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        RecyclerViewUitl.setGrid(recyclerView, 4);
        adapter = new ShareGridAdapter(getContext());
        adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                if (autoDismiss) {
                    dismiss();
                }
                ShareBottomModel model = (ShareBottomModel) data;
                // The listener is read from LoadingManager at tap time, so whichever listener is
                // set then receives the type; with none set, the tap only dismisses.
                if (LoadingManager.getListener() != null) {
                    LoadingManager.getListener().onStatus(model.type);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Default entries, shown until setShareTypes replaces them.
        shareModels = new ArrayList<>();
        shareModels.add(new ShareBottomModel("微信", R.drawable.icon_res_share_bottom_wx, 1));
        shareModels.add(new ShareBottomModel("朋友圈", R.drawable.icon_res_share_bottom_friend, 2));
        adapter.setItems(shareModels);
    }

    public void setShareTypes(int... shareTypes) {
        // Needs setupViews to have run first, since it creates shareModels and adapter. Entries
        // follow the order of the codes, and a repeated code gives a repeated entry. Codes other
        // than 1, 2 and 3 are skipped, and a null array leaves the grid empty. For example,
        // setShareTypes(3, 1) shows the type 3 entry, then the type 1 entry.
        shareModels.clear();
        if (shareTypes != null) {
            int length = shareTypes.length;
            for (int i = 0; i < length; i++) {
                switch (shareTypes[i]) {
                    case 1:
                        shareModels.add(new ShareBottomModel("微信", R.drawable.icon_res_share_bottom_wx, 1));
                        break;
                    case 2:
                        shareModels.add(new ShareBottomModel("朋友圈", R.drawable.icon_res_share_bottom_friend, 2));
                        break;
                    case 3:
                        shareModels.add(new ShareBottomModel("短信", R.drawable.umeng_socialize_sms_on, 3));
                        break;
                    default:
                        break;
                }
            }
        }
        adapter.setItems(shareModels);
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        // rootRl was given this view as its click listener in setupViews. A tap on it closes the
        // pop-up, while taps on grid entries go through the adapter's listener.
        if (v.getId() == R.id.rootRl) {
            dismiss();
        }
    }
}
