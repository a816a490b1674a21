/*
 * Turns the imgAdList entry of a response map into banner ad models, each with a name, an image
 * path and a carousel time. There are two routes: setModels(ResultMap) rebuilds a static list that
 * every caller shares and reads through getModels(), while getModels(ResultMap) builds a fresh
 * list and leaves the shared one alone.
 */
package com.talvatia.mgr.model;

import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;

import java.util.ArrayList;
import java.util.List;

/***
 * 主页背景广告图
 */
public class HomeBannerAdModel extends BaseAdModel {

   private static final long serialVersionUID = 2491141846871427346L;
   /**
    * Shared cache of the last parsed banners; setModels(ResultMap) empties it before refilling, so
    * readers see only the latest response.
    */
   private static List<HomeBannerAdModel> models = new ArrayList<HomeBannerAdModel>();

   public static void setModels(ResultMap listMap) {
        models.clear();
        if (listMap == null) {
            return;
        }

        // The entry may hold one record as a map or several as a list; a map yields one model, a
        // list of three records yields three, and a missing key or any other type leaves the list
        // empty.
        if (listMap.get("imgAdList") instanceof ResultMap) {
            ResultMap map = listMap.getMap("imgAdList");
            models.add(new HomeBannerAdModel(map));
        } else if (listMap.get("imgAdList") instanceof ResultList) {

            ResultList recordList = listMap.getList("imgAdList");
            if (recordList != null && recordList.size() > 0) {

                for (int i = 0; i < recordList.size(); i++) {
                    ResultMap map = recordList.getRecord(i);
                    models.add(new HomeBannerAdModel(map));
                }
            }
        }
    }

    public static List<HomeBannerAdModel> getModels(ResultMap listMap) {
        // A new list is made on each call, so null input or an absent imgAdList returns an empty
        // list, never null.
        List<HomeBannerAdModel> list = new ArrayList<HomeBannerAdModel>();

        if (listMap == null) {
            return list;
        }

        if (listMap.get("imgAdList") instanceof ResultMap) {
            ResultMap map = listMap.getMap("imgAdList");
            list.add(new HomeBannerAdModel(map));
        } else if (listMap.get("imgAdList") instanceof ResultList) {

            ResultList recordList = listMap.getList("imgAdList");
            if (recordList != null && recordList.size() > 0) {

                for (int i = 0; i < recordList.size(); i++) {
                    ResultMap map = recordList.getRecord(i);
                    list.add(new HomeBannerAdModel(map));
                }
            }
        }
        return list;
    }

    /** 名称 */
    private String imgNm;
    /** 图片路径 */
    private String imageUrl;
    /** 轮播时间 */
    private int showSeconds;

    public HomeBannerAdModel() {}

    /**
     * The base class reads its part first; a null map then leaves the name and URL null and
     * showSeconds at 0.
     */
    public HomeBannerAdModel(ResultMap map) {
        super(map);
        if (map == null) {
            return;
        }
        imgNm = map.getString("imgNm");
        imageUrl = map.getString("imageUrl");
        showSeconds  = map.getInt("showSeconds");
    }

    public static List<HomeBannerAdModel> getModels() {
        return models;
    }

    /**
     * Stores the given list itself as the shared cache, so a later setModels(ResultMap) clears and
     * refills that same object.
     */
    public static void setModels(List<HomeBannerAdModel> models) {
        HomeBannerAdModel.models = models;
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

    public int getShowSeconds() {
        return showSeconds;
    }

    public void setShowSeconds(int showSeconds) {
        this.showSeconds = showSeconds;
    }
    
    

}
