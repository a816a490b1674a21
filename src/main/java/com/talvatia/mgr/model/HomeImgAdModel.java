/*
 * Parses the imgAdList entry of a response map into image ad models with a name and an image path,
 * stored in a static list. setModels(ResultMap) clears that list, then adds one model for a single
 * map or one per record in a list.
 */
package com.talvatia.mgr.model;

import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;

import java.util.ArrayList;
import java.util.List;

public class HomeImgAdModel extends BaseAdModel {

    private static final long serialVersionUID = 4271154080602181844L;
    private static List<HomeImgAdModel> models = new ArrayList<HomeImgAdModel>();

    /**
     * Reads the same imgAdList key as HomeBannerAdModel, so one response map can feed both.
     */
    public static void setModels(ResultMap listMap) {
        models.clear();
        if (listMap == null) {
            return;
        }

        if (listMap.get("imgAdList") instanceof ResultMap) {
            ResultMap map = listMap.getMap("imgAdList");
            models.add(new HomeImgAdModel(map));
        } else if (listMap.get("imgAdList") instanceof ResultList) {

            ResultList recordList = listMap.getList("imgAdList");
            if (recordList != null && recordList.size() > 0) {

                for (int i = 0; i < recordList.size(); i++) {
                    ResultMap map = recordList.getRecord(i);
                    models.add(new HomeImgAdModel(map));
                }
            }
        }
    }

    /** 名称 */
    private String imgNm;
    /** 图片路径 */
    private String imageUrl;

    public HomeImgAdModel() {}

    public HomeImgAdModel(ResultMap map) {
        super(map);
        if (map == null) {
            return;
        }
        // Reads imgUrl, while HomeBannerAdModel reads imageUrl for the field of the same name.
        imageUrl = map.getString("imgUrl");
        imgNm = map.getString("imgNm");
    }

    public String getImgNm() {
        return imgNm;
    }

    public void setImgNm(String imgNm) {
        this.imgNm = imgNm;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public static List<HomeImgAdModel> getModels() {
        return models;
    }

    /**
     * Replaces the shared list with the caller's own list object.
     */
    public static void setModels(List<HomeImgAdModel> models) {
        HomeImgAdModel.models = models;
    }

}
