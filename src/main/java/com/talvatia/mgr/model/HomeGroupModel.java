/*
 * Parses the GroupList entry of a response into group ad models kept in a static list.
 * setModels(ResultMap) clears that list first, then adds one model for a single map record or one
 * per record in a list; getModels() returns the same list object.
 */
package com.talvatia.mgr.model;

import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;

import java.util.ArrayList;
import java.util.List;

/***
 * 主页分组广告图
 */
public class HomeGroupModel extends BaseAdModel {

    private static final long serialVersionUID = -6662353382755063921L;
    /**
     * Shared by all callers; setModels(List) swaps in the caller's list, which later
     * setModels(ResultMap) calls then clear and refill.
     */
    private static List<HomeGroupModel> models = new ArrayList<HomeGroupModel>();

    public static void setModels(ResultMap listMap) {
        models.clear();
        if (listMap == null) {
            return;
        }

        if (listMap.get("GroupList") instanceof ResultMap) {
            ResultMap map = listMap.getMap("GroupList");
            models.add(new HomeGroupModel(map));
        } else if (listMap.get("GroupList") instanceof ResultList) {

            ResultList recordList = listMap.getList("GroupList");
            // A list of zero records adds nothing, so the cache stays empty.
            if (recordList != null && recordList.size() > 0) {

                for (int i = 0; i < recordList.size(); i++) {
                    ResultMap map = recordList.getRecord(i);
                    models.add(new HomeGroupModel(map));
                }
            }
        }
    }

    /** 名称 */
    private String imgNm;
    private String imgurl;
    /**
     * Integer read straight from imgShowArea; a null map in the constructor leaves it at 0.
     */
    private int imgShowArea;

    public HomeGroupModel() {}

    public HomeGroupModel(ResultMap map) {
        super(map);
        if (map == null) {
            return;
        }
        imgNm = map.getString("imgNm");
        imgurl = map.getString("imgUrl");
        imgShowArea = map.getInt("imgShowArea");
    }

    public static List<HomeGroupModel> getModels() {
        return models;
    }

    public static void setModels(List<HomeGroupModel> models) {
        HomeGroupModel.models = models;
    }

    public String getImgNm() {
        return imgNm;
    }

    public void setImgNm(String imgNm) {
        this.imgNm = imgNm;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public int getImgShowArea() {
        return imgShowArea;
    }

    public void setImgShowArea(int imgShowArea) {
        this.imgShowArea = imgShowArea;
    }

}
