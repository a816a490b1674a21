/*
 * Parses the spreadList entry of a response into spread ad models, each pairing a head image and a
 * body image by name and URL. setModels(ResultMap) empties the static list, then adds one model
 * for a single map or one per record in a list, and getModels() hands back that list.
 */
package com.talvatia.mgr.model;

import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;

import java.util.ArrayList;
import java.util.List;

/***
 * 推广广告图
 */
public class HomeSpreadModel extends BaseAdModel {

    private static final long serialVersionUID = -3945272858081575064L;
    private static List<HomeSpreadModel> models = new ArrayList<HomeSpreadModel>();

    public static void setModels(ResultMap listMap) {
        models.clear();
        if (listMap == null) {
            return;
        }

        // The server may send one record as a map or several as a list; a missing key or any other
        // type leaves the list empty.
        if (listMap.get("spreadList") instanceof ResultMap) {
            ResultMap map = listMap.getMap("spreadList");
            models.add(new HomeSpreadModel(map));
        } else if (listMap.get("spreadList") instanceof ResultList) {

            ResultList recordList = listMap.getList("spreadList");
            if (recordList != null && recordList.size() > 0) {

                for (int i = 0; i < recordList.size(); i++) {
                    ResultMap map = recordList.getRecord(i);
                    models.add(new HomeSpreadModel(map));
                }
            }
        }
    }

    /** 名称 */
    private String headImgNm;
    /**
     * Head and body images come from four separate keys: headImgNm, headImgUrl, bodyImgNm and
     * bodyImgUrl.
     */
    private String headImgUrl;
    private String bodyImgNm;
    private String bodyImgUrl;

    public HomeSpreadModel() {}

    /**
     * A null map leaves all four strings null after the base class has read its part.
     */
    public HomeSpreadModel(ResultMap map) {
        super(map);
        if (map == null) {
            return;
        }
        headImgNm = map.getString("headImgNm");
        headImgUrl = map.getString("headImgUrl");
        bodyImgNm = map.getString("bodyImgNm");
        bodyImgUrl = map.getString("bodyImgUrl");
    }

    public String getHeadImgNm() {
        return headImgNm;
    }

    public void setHeadImgNm(String headImgNm) {
        this.headImgNm = headImgNm;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getBodyImgNm() {
        return bodyImgNm;
    }

    public void setBodyImgNm(String bodyImgNm) {
        this.bodyImgNm = bodyImgNm;
    }

    public String getBodyImgUrl() {
        return bodyImgUrl;
    }

    public void setBodyImgUrl(String bodyImgUrl) {
        this.bodyImgUrl = bodyImgUrl;
    }

    public static List<HomeSpreadModel> getModels() {
        return models;
    }

    /**
     * Swaps in the caller's list object as the shared cache.
     */
    public static void setModels(List<HomeSpreadModel> models) {
        HomeSpreadModel.models = models;
    }

}
