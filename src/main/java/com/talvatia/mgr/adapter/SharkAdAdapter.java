/*
 * Supplies image cards for a swipe stack of ads, loading each SharkImgAd URL with Universal Image
 * Loader and one shared placeholder. bindViewHolder sizes and offsets each card by its position,
 * so later cards are narrower and sit lower. It picks one of three size sets from
 * SystemUtil.heightPs and the device brand.
 */
package com.talvatia.mgr.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatia.mgr.R;
import com.talvatia.mgr.model.SharkAdModel;
import com.talvatia.mgr.util.SystemUtil;
import com.talvatia.mgr.util.ViewUtils;

public class SharkAdAdapter extends BaseListAdapter {

    /**
     * Built once in the constructor and shared by every bind, so all cards use the same
     * placeholder and cache policy.
     */
    DisplayImageOptions imageOptions;

    public SharkAdAdapter(Context context) {
        super(context);
        initImageOptions();
    }

    @Override
    protected ListViewHolder createViewHolder(View convertView) {
        ViewHolder vh = new ViewHolder();
        vh.rootView = findViewById(R.id.rootView);
        vh.imageView = (ImageView) findViewById(R.id.img);
        return vh;
    }

    private void initImageOptions() {
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.load_home_img_264_320)
                .showImageForEmptyUri(R.drawable.load_home_img_264_320).showImageOnFail(R.drawable.load_home_img_264_320)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    protected void bindViewHolder(ListViewHolder holder, Object item, int position) {
        ViewHolder vh = (ViewHolder) holder;
        SharkAdModel.SharkImgAd sharkImgAd = (SharkAdModel.SharkImgAd) item;
        ImageLoader.getInstance().displayImage(sharkImgAd.getImageUrl(), vh.imageView, imageOptions);

        // Each step in position narrows the card by 10 and adds 20 to its top margin. Below 1136,
        // position 0 gets 378 by 500 with a 120 margin, and position 2 gets 358 wide with a 160
        // margin.
        if (SystemUtil.heightPs < 1136) {

            ViewUtils.setViewSize(vh.rootView, 378 - position * 10, 500);
            ViewUtils.setViewMargin(vh.rootView, 0, 120 + position * 20, 0, 0);
        } else if (Build.BRAND.equals("Huawei")) {
            ViewUtils.setViewSize(vh.rootView, 438 - position * 10, 580);
            ViewUtils.setViewMargin(vh.rootView, 0, 130 + position * 20, 0, 0);
        } else {
            ViewUtils.setViewSize(vh.rootView, 500 - position * 10, 662);
            ViewUtils.setViewMargin(vh.rootView, 0, 150 + position * 20, 0, 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_shark_swipe;
    }


    private class ViewHolder extends ListViewHolder {

        View rootView;
        ImageView imageView;
    }
}
