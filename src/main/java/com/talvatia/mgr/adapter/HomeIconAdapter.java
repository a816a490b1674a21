/*
 * Binds home-screen icons in a RecyclerView built on BaseRecyclerAdapter. Each item gets its name,
 * an icon loaded with Glide, a flag drawn by IconFlagUtil and an optional count badge. Two
 * counters are set from outside: messageCount feeds id 11 and pendingCount feeds id 70. Each
 * setter redraws every item. Sizes are given in the units of a 750 by 937 reference layout and
 * converted by ViewSizeUtil.
 */
package com.talvatia.mgr.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvatia.mgr.R;
import com.talvatia.mgr.model.HomeIconModel;
import com.talvatia.mgr.util.IconFlagUtil;
import com.talvatia.mgr.util.ViewSizeUtil;

public class HomeIconAdapter extends BaseRecyclerAdapter {

    private int screenWidth, screenHeight;
    private int messageCount = 0, pendingCount = 0;
    /**
     * Every size and margin passed to sizeUtil below is in units of this 750 by 937 reference.
     */
    private ViewSizeUtil sizeUtil = new ViewSizeUtil(750, 937);

    public HomeIconAdapter(Context context) {
        super(context);
        // The screen size is read once, when the adapter is constructed.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_h5_home_icon_recycler;
    }

    @Override
    protected BaseRecyclerViewHolder newViewHolder(View itemView, int viewType) {
        return new IconViewHolder(itemView);
    }

    @Override
    protected void bindItem(BaseRecyclerViewHolder vholder, final int position, final Object item) {

        IconViewHolder holder = (IconViewHolder) vholder;
        HomeIconModel model = (HomeIconModel) item;
        holder.nameView.setText(model.getName());
        Glide.with(context)
                .load(model.getIconImg())
                .into(holder.iconView);
        IconFlagUtil.getInstance().showIconFlag(context, model.isNewFlag(), model.getRedFlag(), model.getId(),
                holder.flagView, model.getFlagImg());

        //消息和待办
        holder.countView.setVisibility(View.GONE);
        // A zero count hides the badge. For example, messageCount 3 on id 11 shows "3", and
        // pendingCount 5 on id 70 shows "5". Any other id keeps the badge hidden.
        if (model.getId() == 11 && messageCount != 0) {
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText(messageCount + "");
        } else if (model.getId() == 70 && pendingCount != 0) {
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText(pendingCount + "");
        } else
            holder.countView.setVisibility(View.GONE);
    }

    public void setMessageCount(int count) {
        this.messageCount = count;
        notifyDataSetChanged();
    }

    public void setPendingCount(int count) {
        this.pendingCount = count;
        notifyDataSetChanged();
    }

    private class IconViewHolder extends BaseRecyclerViewHolder {

        ViewGroup rootView;
        ViewGroup iconContainer;
        ImageView iconView;
        ImageView flagView;
        TextView nameView;
        TextView countView;

        public IconViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            rootView = (ViewGroup) findViewById2(R.id.itemRootView);
            iconView = (ImageView) findViewById2(R.id.img);
            flagView = (ImageView) findViewById2(R.id.flagImg);
            nameView = (TextView) findViewById2(R.id.tv);
            countView = (TextView) findViewById2(R.id.countTv);
            iconContainer = (ViewGroup) findViewById2(R.id.rl);
            // The item width is set to a quarter of the screen only if the adapter already has
            // items when this holder is created. For example, a 1080 px screen gives 270 px.
            if (getItemCount() != 0)
                rootView.getLayoutParams().width = screenWidth / 4;

            // The flag is sized to match the icon, 96 by 96, so it covers the same area.
            sizeUtil.setViewSize(iconView, 96, 96);
            sizeUtil.setViewSize(flagView, 96, 96);
            sizeUtil.setViewSize(iconContainer, 96, 96);
            sizeUtil.setViewMargin(iconContainer, 0, 28, 0, 16);
            sizeUtil.setViewMargin(nameView, 0, 0, 0, 28);
            sizeUtil.setTextSize(nameView, 28);
            sizeUtil.setViewSize(countView, 36, 36);
            sizeUtil.setTextSize(countView, 24);
        }
    }
}
