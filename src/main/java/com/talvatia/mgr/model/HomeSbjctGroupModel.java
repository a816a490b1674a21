/*
 * Parses the sbjcAdList entry of a response into group models in a static list, each with a name,
 * an image URL, a carousel time and its own buttons. Parsing is nested: each group record passed
 * to the constructor also has its childAdList turned into button models, so one
 * setModels(ResultMap) call builds the whole two-level tree.
 */
package com.talvatia.mgr.model;

import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;

import java.util.ArrayList;
import java.util.List;

/***
 * 主页-货运中上背景广告图
 */
public class HomeSbjctGroupModel extends BaseAdModel {

    private static final long serialVersionUID = -4865954774385514340L;
    private static List<HomeSbjctGroupModel> models = new ArrayList<HomeSbjctGroupModel>();

    public static void setModels(ResultMap listMap) {
        // The shared list is emptied even when the map is null, leaving no groups.
        models.clear();
        if (listMap == null) {
            return;
        }

        if (listMap.get("sbjcAdList") instanceof ResultMap) {
            ResultMap map = listMap.getMap("sbjcAdList");
            models.add(new HomeSbjctGroupModel(map));
        } else if (listMap.get("sbjcAdList") instanceof ResultList) {

            ResultList recordList = listMap.getList("sbjcAdList");
            if (recordList != null && recordList.size() > 0) {

                for (int i = 0; i < recordList.size(); i++) {
                    ResultMap map = recordList.getRecord(i);
                    models.add(new HomeSbjctGroupModel(map));
                }
            }
        }
    }

    /** 名称 */
    private String imgNm;
    private String imgurl;
    private int showSeconds;// 轮播时间
    /**
     * Stays null when the constructor gets a null map, but is an empty list when the record simply
     * lacks childAdList.
     */
    private List<HomeSbjctButtomGroupModel> childModels;

    public HomeSbjctGroupModel() {}

    public HomeSbjctGroupModel(ResultMap map) {
        super(map);
        if (map == null) {
            return;
        }
        imgNm = map.getString("imgNm");
        imgurl = map.getString("imgUrl");
        showSeconds = map.getInt("showSeconds");
        // Passes this record, not the top-level map, so childAdList is looked up inside each
        // group.
        childModels = HomeSbjctButtomGroupModel.getModels(map);
    }

    public int getShowSeconds() {
        return showSeconds;
    }

    public void setShowSeconds(int showSeconds) {
        this.showSeconds = showSeconds;
    }

    public List<HomeSbjctButtomGroupModel> getChildModels() {
        return childModels;
    }

    public void setChildModels(List<HomeSbjctButtomGroupModel> childModels) {
        this.childModels = childModels;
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

    public static List<HomeSbjctGroupModel> getModels() {
        return models;
    }

    /**
     * The given list becomes the shared one and is cleared by the next setModels(ResultMap).
     */
    public static void setModels(List<HomeSbjctGroupModel> models) {
        HomeSbjctGroupModel.models = models;
    }
 
 

}
