/*
 * Builds button models, each with a name and an image URL, from the childAdList entry of one
 * parent record. It keeps no static list: getModels(ResultMap) returns a new list on each call,
 * and HomeSbjctGroupModel calls it with each of its own records.
 */
package com.talvatia.mgr.model;

import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;

import java.util.ArrayList;
import java.util.List;

/***
 * 主页货运中的按钮
 */
public class HomeSbjctButtomGroupModel extends BaseAdModel {

    private static final long serialVersionUID = -4865954774385514340L;

    public static List<HomeSbjctButtomGroupModel> getModels(ResultMap listMap) {
        List<HomeSbjctButtomGroupModel> list = new ArrayList<HomeSbjctButtomGroupModel>();

        if (listMap == null) {
            return list;
        }

        // A single map gives one button, a list gives one per record, and a missing key or any
        // other type gives an empty list.
        if (listMap.get("childAdList") instanceof ResultMap) {
            ResultMap map = listMap.getMap("childAdList");
            list.add(new HomeSbjctButtomGroupModel(map));
        } else if (listMap.get("childAdList") instanceof ResultList) {

            ResultList recordList = listMap.getList("childAdList");
            if (recordList != null && recordList.size() > 0) {

                for (int i = 0; i < recordList.size(); i++) {
                    ResultMap map = recordList.getRecord(i);
                    list.add(new HomeSbjctButtomGroupModel(map));
                }
            }
        }
        return list;
    }

    /** 名称 */
    private String imgNm;
    private String imgurl;

    public HomeSbjctButtomGroupModel() {}

    /**
     * A null map leaves imgNm and imgurl null after the base class has read its part.
     */
    public HomeSbjctButtomGroupModel(ResultMap map) {
        super(map);
        if (map == null) {
            return;
        }
        imgNm = map.getString("imgNm");
        imgurl = map.getString("imgUrl");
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

}
