/*
 * Pages a ViewPager through ImageViews supplied by the caller. The page count is passed to
 * setImages separately instead of being taken from the list size. A click on a page passes the
 * listener the AddInfoModel at the same position in the static AddInfoModel list.
 */
package com.talvatia.mgr.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.talvatia.mgr.model.AddInfoModel;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private int count;
    private List<ImageView> images;
    private BannerPagerAdapter.OnBannerClickListener itemClickListener = null;

    public BannerPagerAdapter(Context context) {
    }

    public void setImages(List<ImageView> images, int count) {
        this.images = images;
        // count is not checked against images.size(). instantiateItem indexes the list by
        // position, so count must not exceed the list length.
        this.count = count;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        final View view = this.images.get(position);
        ViewPager pViewPager = ((ViewPager) container);
        // The page view is inserted at child index 0 of the pager.
        pViewPager.addView(view, 0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click does nothing when no listener is set or the static ad list is null or
                // empty. Otherwise the page position indexes that list directly.
                if (itemClickListener != null && AddInfoModel.getAddInfoModel() != null &&
                        AddInfoModel.getAddInfoModel().size() != 0) {
                    itemClickListener.onItemClick(AddInfoModel.getAddInfoModel().get(position));
                }
            }
        });
        // 返回控件本身
        return this.images.get(position);
    }

    public void setOnItemClickListener(BannerPagerAdapter.OnBannerClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void destroyItem(View container, int postion, Object object) {

        ((ViewPager) container).removeView((View) object);

    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the view itself as the page key, so identity comparison is
        // enough.
        return arg0 == arg1;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // No state is saved, and restoreState ignores whatever it receives.
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }

    public interface OnBannerClickListener {
        void onItemClick(AddInfoModel item);
    }
}
