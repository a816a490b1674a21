/*
 * Holds one wish icon with an image name and URL read from a map, plus a static slot for one
 * shared instance.
 */
package com.talvatia.mgr.model;

import com.talvatia.mgr.http.ResultMap;

/**
 * 首页 心愿单icon
 */
public class HomeWishModel extends BaseAdModel {

    /**
     * Set only through setModel; parsing a map does not store the result here.
     */
    private static HomeWishModel model;

    public static HomeWishModel getModel() {
        return model;
    }

    public static void setModel(HomeWishModel model) {
        HomeWishModel.model = model;
    }

    public HomeWishModel() {
    }

    /**
     * A null map leaves both strings null.
     */
    public HomeWishModel(ResultMap map) {
        super(map);
        if (map == null) {
            return;
        }
        imgNm = map.getString("imgNm");
        imgUrl = map.getString("imgUrl");
    }

    private String imgNm;
    private String imgUrl;

    public String getImgNm() {
        return imgNm;
    }

    public void setImgNm(String imgNm) {
        this.imgNm = imgNm;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }


}
