/*
 * Parses the titleAdList entry of a response into title ad models with a title and a memo, plus
 * two image URLs that belong to the whole response rather than to one record. setModels(ResultMap)
 * clears the static model list, sets those shared URLs from the top-level map, and then refills
 * the list.
 */
package com.talvatia.mgr.model;

import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 公告标题icon大图
 */
public class HomeTitleAdModel extends BaseAdModel {

    private static final long serialVersionUID = -4140984954218275349L;
    private static List<HomeTitleAdModel> models = new ArrayList<HomeTitleAdModel>();
    /**
     * Static, so getLeftImgUrl and setLeftImgUrl on any instance read and write the same value,
     * and the same holds for iconUrl.
     */
    private static String leftImgUrl;
    private static String iconUrl;

    public static void setModels(ResultMap listMap) {
        // The list is cleared before the null check, but the two URLs are set after it, so a null
        // map empties the list yet keeps the previous URLs.
        models.clear();
        if (listMap == null) {
            return;
        }

        leftImgUrl = listMap.getString("leftImgUrl");
        iconUrl = listMap.getString("iconUrl");

        // One map record gives one model and a list gives one per record; any other value adds
        // none.
        if (listMap.get("titleAdList") instanceof ResultMap) {
            ResultMap map = listMap.getMap("titleAdList");
            models.add(new HomeTitleAdModel(map));
        } else if (listMap.get("titleAdList") instanceof ResultList) {

            ResultList recordList = listMap.getList("titleAdList");
            if (recordList != null && recordList.size() > 0) {

                for (int i = 0; i < recordList.size(); i++) {
                    ResultMap map = recordList.getRecord(i);
                    models.add(new HomeTitleAdModel(map));
                }
            }
        }
    }

    public String getLeftImgUrl() {
        return leftImgUrl;
    }

    public void setLeftImgUrl(String leftImgUrl) {
        HomeTitleAdModel.leftImgUrl = leftImgUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        HomeTitleAdModel.iconUrl = iconUrl;
    }

    private String title;
    private String memo;

    public HomeTitleAdModel() {}

    public HomeTitleAdModel(ResultMap map) {
        super(map);
        if (map == null) {
            return;
        }
        title = map.getString("title");
        memo = map.getString("memo");
    }

    public String getTitle() {
        return title;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public static List<HomeTitleAdModel> getModels() {
        return models;
    }

    public static void setModels(List<HomeTitleAdModel> models) {
        HomeTitleAdModel.models = models;
    }

}
