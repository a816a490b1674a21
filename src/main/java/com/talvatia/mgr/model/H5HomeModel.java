/*
 * Holds the parsed home page data read from one response map: banner ads, icons, a custom link and
 * date, a title icon, wish data and a notice count.
 */
package com.talvatia.mgr.model;

import com.talvatia.mgr.http.ResultMap;

import java.util.List;

public class H5HomeModel {

    public List<HomeBannerAdModel> bannerAdModels;
    public List<HomeIconModel> iconModels;
    public String CustomUrl;
    public String CustomDate;
    /** 公告栏标题图标 */
    public HomeTitleModel TitleIcon;
    public HomeWishModel wishData;
    public int NoticeCount;

    public H5HomeModel(ResultMap map) {
        change(map);
    }

    public void change(ResultMap map) {
        if (map == null) {
            return;
        }
        bannerAdModels = HomeBannerAdModel.getModels(map.getMap("imgAdData"));
        // Icons are read from keys of this top-level map, while banners come from the nested
        // imgAdData map.
        iconModels = HomeIconModel.getModels(map);
        CustomUrl = map.getString("customUrl");
        CustomDate = map.getString("customDate");
        TitleIcon  = new HomeTitleModel(map.getMap("titleIcon"));
        wishData  = new HomeWishModel(map.getMap("wishData"));
        NoticeCount  = map.getInt("NoticeCount");

    }

}
