/*
 * Parses the flashSaleList entry of a response into flash sale models held in a static list, along
 * with the server time of that response. setModels(ResultMap) resets the swipe position, empties
 * the list and then refills it, so it has to run before getModels() is read.
 */
package com.talvatia.mgr.model;

import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;

import java.util.ArrayList;
import java.util.List;

/***
 * 首页限时抢购图
 */
public class HomeFlashSaleModel extends BaseAdModel {

    private static final long serialVersionUID = 9184650354338181L;
    private static List<HomeFlashSaleModel> models = new ArrayList<HomeFlashSaleModel>();
    /** 滑动图片时，标示当前position */
    public  static int currentIndex = 0;
    
    public static void setModels(ResultMap listMap) {
        currentIndex = 0;
        models.clear();
        if (listMap == null) {
            return;
        }
        // Taken from the top-level map, not from a record; a null map returns before this line, so
        // the previous time is kept.
        sysTime = listMap.getString("sysTime");
        if (listMap.get("flashSaleList") instanceof ResultMap) {
            ResultMap map = listMap.getMap("flashSaleList");
            models.add(new HomeFlashSaleModel(map));
        } else if (listMap.get("flashSaleList") instanceof ResultList) {

            ResultList recordList = listMap.getList("flashSaleList");
            if (recordList != null && recordList.size() > 0) {

                for (int i = 0; i < recordList.size(); i++) {
                    ResultMap map = recordList.getRecord(i);
                    models.add(new HomeFlashSaleModel(map));
                }
            }
        }
    }

    /** 名称 */
    private String imgNm;
    private String imgurl;
    /** 调接口当前时间 */
    private static String sysTime;
    /** 定时剩余时间 */
    private String remainTime;

    public HomeFlashSaleModel() {}

    /**
     * Reads the imgUrl key into imgurl and keeps remainTime as the raw string from the map.
     */
    public HomeFlashSaleModel(ResultMap map) {
        super(map);
        if (map == null) {
            return;
        }
        imgNm = map.getString("imgNm");
        imgurl = map.getString("imgUrl");
        remainTime = map.getString("remainTime");
    }

    public static List<HomeFlashSaleModel> getModels() {
        return models;
    }

    public static void setModels(List<HomeFlashSaleModel> models) {
        HomeFlashSaleModel.models = models;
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

    public String getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(String remainTime) {
        this.remainTime = remainTime;
    }

    public String getSysTime() {
        return sysTime;
    }

    public void setSysTime(String sysTime) {
        HomeFlashSaleModel.sysTime = sysTime;
    }

}
