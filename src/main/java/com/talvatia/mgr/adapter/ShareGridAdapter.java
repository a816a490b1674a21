/*
 * Builds a RecyclerView grid of share targets from ShareBottomModel items, each with a name and an
 * icon resource. BaseRecyclerAdapter inflates item_share_rv_gd through getLayoutId and wraps it in
 * the ViewHolder, whose initViews looks up the views. Each item is then passed to bindItem, which
 * also makes the cell a square a quarter of the screen width.
 */
package com.talvatia.mgr.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.model.ShareBottomModel;

public class ShareGridAdapter extends BaseRecyclerAdapter {

    /**
     * This runs during field initialization, after the super constructor returns, so it relies on
     * the base class having stored context by then.
     */
    private DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

    public ShareGridAdapter(Context context) {
        super(context);
    }


    @Override
    protected BaseRecyclerViewHolder newViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    protected void bindItem(BaseRecyclerViewHolder holder, int position, Object item) {
        ViewHolder vh = (ViewHolder) holder;
        ShareBottomModel shareBottomModel = (ShareBottomModel) item;
        vh.titleText.setText(shareBottomModel.name);
        vh.imageView.setImageResource(shareBottomModel.ImgRes);

        ViewGroup.LayoutParams lp = vh.rootView.getLayoutParams();
        // Integer division gives each cell 270 by 270 pixels on a 1080-pixel-wide screen. The
        // existing params object is modified in place.
        lp.width = displayMetrics.widthPixels / 4;
        lp.height = displayMetrics.widthPixels / 4;

    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_share_rv_gd;
    }

    protected class ViewHolder extends BaseRecyclerViewHolder {
        View rootView;
        ImageView imageView;
        TextView titleText;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            rootView = findViewById2(R.id.cRootView);
            imageView = (ImageView) findViewById2(R.id.img);
            titleText = (TextView) findViewById2(R.id.tv);


        }
    }


}
