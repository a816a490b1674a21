/*
 * Shows one image per HomeImgAdModel in a BaseListAdapter list. The base class asks for the
 * layout, creates a holder and binds each item. The holder's image is sized and given a bottom
 * margin in ViewUtils units. setData replaces the contents of the adapter's own list.
 */
package com.talvatia.mgr.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatia.mgr.R;
import com.talvatia.mgr.model.HomeImgAdModel;
import com.talvatia.mgr.util.DisplayImageOptionsUtil;
import com.talvatia.mgr.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeAdAdapter extends BaseListAdapter {

    public HomeAdAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_home_img_ad_list;
    }

    @Override
    protected BaseListAdapter.ListViewHolder createViewHolder(View getView) {
        AdViewHolder holder = new AdViewHolder();
        // findViewById is called on the adapter, which means the inherited BaseListAdapter method,
        // not on the view passed in.
        holder.imageView = (ImageView) findViewById(R.id.img);
        ViewUtils.setViewSize(holder.imageView, 640, 230);
        ViewUtils.setViewMargin(holder.imageView, 0, 0, 0, 16);
        return holder;
    }

    @Override
    protected void bindViewHolder(BaseListAdapter.ListViewHolder vholder, Object model, int position) {
        AdViewHolder holder = (AdViewHolder) vholder;
        HomeImgAdModel item = (HomeImgAdModel) model;
        ImageLoader.getInstance().displayImage(item.getImageUrl(), holder.imageView, DisplayImageOptionsUtil.GetDisplayImageOptions());
    }

    private class AdViewHolder extends BaseListAdapter.ListViewHolder {
        ImageView imageView;
    }

    /**
     * setData copies the caller's elements into the adapter's own list, creating that list on
     * first use. Changes to the caller's list afterwards do not reach the adapter, and null simply
     * empties it.
     */
    @Override
    public void setData(List data) {
        if (this.data == null)
            this.data = new ArrayList<>();
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }
}
