/*
 * Turns icon records from a response map into icon models, each holding an app id, a name, a
 * version, image addresses and new and red markers. setModels(ResultMap) rebuilds a static list
 * read through getModels(), while getModels(ResultMap) returns a fresh list and leaves the static
 * one untouched.
 */
package com.talvatia.mgr.model;

import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用(首页)
 */
public class HomeIconModel extends BaseAdModel {

    private static List<HomeIconModel> models = new ArrayList<HomeIconModel>();

    /**
     * Looks up the key Icons with a capital I.
     */
    public static void setModels(ResultMap listMap) {
        models.clear();
        if (listMap == null) {
            return;
        }
        if (listMap.get("Icons") instanceof ResultMap) {
            ResultMap map = listMap.getMap("Icons");
            models.add(new HomeIconModel(map));
        } else if (listMap.get("Icons") instanceof ResultList) {

            ResultList recordList = listMap.getList("Icons");
            if (recordList != null && recordList.size() > 0) {

                for (int i = 0; i < recordList.size(); i++) {
                    ResultMap map = recordList.getRecord(i);
                    models.add(new HomeIconModel(map));
                }
            }
        }
    }

    /**
     * Looks up lowercase icons, so a map that carries only Icons gives an empty list here, and the
     * reverse holds for setModels.
     */
    public static List<HomeIconModel> getModels(ResultMap listMap) {
        List<HomeIconModel> list = new ArrayList<HomeIconModel>();
        if (listMap == null) {
            return list;
        }
        if (listMap.get("icons") instanceof ResultMap) {
            ResultMap map = listMap.getMap("icons");
            list.add(new HomeIconModel(map));
        } else if (listMap.get("icons") instanceof ResultList) {

            ResultList recordList = listMap.getList("icons");
            if (recordList != null && recordList.size() > 0) {

                for (int i = 0; i < recordList.size(); i++) {
                    ResultMap map = recordList.getRecord(i);
                    list.add(new HomeIconModel(map));
                }
            }
        }
        return list;
    }

    /** appId */
    private int id;
    /** 应用名称 */
    private String name;
    /** 更新标志*/
    private boolean newFlag;
    /** 版本号 */
    private String version;
    /** 图标地址 */
    private String iconImg;
    /** 红点标示 */
    private int redFlag;
    /** 图标标示 */
    private String flagImg;

    /**
     * No no-argument constructor exists, so every instance is built from a map; a null map leaves
     * all fields at their defaults after the base class runs.
     */
    public HomeIconModel(ResultMap map) {
        super(map);
        if (map == null) {
            return;
        }
        id = map.getInt("appId");
        // newConner equal to 1 sets the flag; 0, 2 or any other value gives false.
        newFlag =  map.getInt("newConner") == 1;
        // Kept as the raw integer, unlike newFlag, which is reduced to a boolean.
        redFlag = map.getInt("redFlag");
        name = map.getString("name");
        version = map.getString("version");
        // The iconUrl value goes into the inherited actionAddr field, not into iconImg.
        actionAddr = map.getString("iconUrl");
        iconImg = map.getString("iconImg");
        flagImg = map.getString("flagImg");
    }

    public static List<HomeIconModel> getModels() {
        return models;
    }

    public static void setModels(List<HomeIconModel> models) {
        HomeIconModel.models = models;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isNewFlag() {
        return newFlag;
    }

    public String getIconImg() {
        return iconImg;
    }

    public int getRedFlag() {
        return redFlag;
    }

    public String getFlagImg() {
        return flagImg;
    }
    
}
