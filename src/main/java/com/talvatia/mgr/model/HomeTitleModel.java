/*
 * Holds one title icon read from a map: an image name, an image URL and an icon text.
 */
package com.talvatia.mgr.model;

import com.talvatia.mgr.http.ResultMap;

/**
 * 首页 公告标题icon大图
 */
public class HomeTitleModel extends BaseAdModel {

    private String imgNm;
    private String imageUrl;
    private String iconTxt;

    /**
     * Created by H5HomeModel from its titleIcon map; a null map leaves all three strings null.
     */
    public HomeTitleModel(ResultMap map) {
        super(map);
        if (map == null) {
            return;
        }
        imgNm = map.getString("imgNm");
        imageUrl = map.getString("imageUrl");
        iconTxt = map.getString("iconTxt");
    }

    public String getImgNm() {
        return imgNm;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconTxt() {
        return iconTxt;
    }

}
