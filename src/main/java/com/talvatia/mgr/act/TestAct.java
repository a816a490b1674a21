/*
 * Fills a CustomBannerView from a list of image URL strings and keeps a DotNumberView in step with
 * the banner's current page. The anonymous adapter stores the list, reports its size, and returns
 * each URL both as the item and as the image to load.
 */
package com.talvatia.mgr.act;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.util.ViewUtils;
import com.talvatia.mgr.view.CustomBannerView;
import com.talvatia.mgr.view.DotNumberView;

import java.util.ArrayList;
import java.util.List;

public class TestAct extends BaseActivity {

    DotNumberView dotView;
    CustomBannerView banner;

    private CustomBannerView.BannerAdapter bannerAdapter = new CustomBannerView.BannerAdapter() {

        List<String> urls;

        @Override
        public Object getItem(int position) {
            return getUrl(position);
        }

        @Override
        public void setData(List list) {
            this.urls = list;
            refresh();
        }

        public String getUrl(int position) {
            return urls.get(position);
        }

        @Override
        public String getImageUrl(ImageView imageView, int position) {
            return getUrl(position);
        }

        @Override
        public int getCount() {
            // A null list counts as zero items, so setData(null) leaves the banner empty.
            return urls == null ? 0 : urls.size();
        }

        @Override
        public int getDisplayCount(int realCount) {
            // Fixed at 5 whatever the real count, matching the five dots and the five entries set
            // up in initView.
            return 5;
        }
    };

    @Override
    protected void initView() {
        titleBar.setTitle("测试");
        ViewUtils.initScreen(this);
        dotView = (DotNumberView)findViewById(R.id.dv);
        dotView.setTotalCount(5);
        dotView.setCurrentIndex(0);
        banner = (CustomBannerView)findViewById(R.id.cbv);
        // 750 by 270 sets the banner's size ratio, about 2.78 to 1.
        banner.setBannerSize(750, 270);
        banner.setDotGravity(Gravity.RIGHT);
        banner.setDotType(1);
        banner.setImageDefaultRes(R.drawable.load_home_top_banner);
        banner.setAdapter(bannerAdapter);
        banner.setOnCustomBannerImageLisitener(new CustomBannerView.BannerImageListener() {
            @Override
            public void onPageChanged(View v, int position) {
                // Keeps the dot indicator on the banner's page index.
                dotView.setCurrentIndex(position);
            }

            @Override
            public void onImageClick(View v, int pos) {

            }
        });
        // Clears any list first. The list that follows has five entries, all the same URL.
        bannerAdapter.setData(null);
        List<String> data = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            data.add("https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=1507734276,2987964009&fm=23&gp=0.jpg");
        }
        bannerAdapter.setData(data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_test;
    }
}
