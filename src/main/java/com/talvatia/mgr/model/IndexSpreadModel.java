/*
 * Turns the spreadList entry of a response into spread entries holding an id, image address,
 * action address and image name, all starting as empty strings. getModelLists builds a new list
 * from one map or a list of maps. nodeToModel fills each entry before handing the record to the
 * inherited toBaseAdModel. setModels copies a chosen list into the static cache that getModels and
 * isNullData read.
 */
package com.talvatia.mgr.model;

import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;

import java.util.ArrayList;
import java.util.List;

public class IndexSpreadModel extends BaseAdModel {
    private static List<IndexSpreadModel> models = new ArrayList<IndexSpreadModel>();

    private String id = "";//编号

    private String imageUrl = "";//图片路径

    private String actionAddr = "";//按钮动作地址

    public String getImgNm() {
        return imgNm;
    }

    public void setImgNm(String imgNm) {
        this.imgNm = imgNm;
    }

    private String imgNm = "";//图片名称
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * These overrides read and write this class's own actionAddr field, so code using the
     * BaseAdModel accessors on this type gets this value.
     */
    @Override
    public String getActionAddr() {
        return actionAddr;
    }

    @Override
    public void setActionAddr(String actionAddr) {
        this.actionAddr = actionAddr;
    }

    public static List<IndexSpreadModel> getModelLists(ResultMap resultMap) {
        // Shadows the static cache, which this method never changes.
        List<IndexSpreadModel> models = new ArrayList<IndexSpreadModel>();
        if (resultMap == null) {
            return models;
        }
        if (resultMap.get("spreadList") instanceof ResultMap) {
            ResultMap rm = resultMap.getMap("spreadList");

            models.add(nodeToModel(rm));
        } else if (resultMap.get("spreadList") instanceof ResultList) {
            ResultList rl = resultMap.getList("spreadList");
            if (rl != null && rl.size() > 0)
                for (int i = 0; i < rl.size(); i++) {
                    models.add(nodeToModel(rl.getRecord(i)));
                }
        }

        return models;
    }

    private static IndexSpreadModel nodeToModel(ResultMap rm) {
        IndexSpreadModel model = new IndexSpreadModel();

        // String.valueOf turns a null value into the text "null" rather than keeping the empty
        // default, and turns a number into its decimal text, so 12 becomes "12".
        model.setId(String.valueOf(rm.get("id")));
        model.setImageUrl(String.valueOf(rm.get("imageUrl")));
        model.setActionAddr(String.valueOf(rm.get("actionAddr")));
        model.setImgNm(rm.getString("imgNm"));
        toBaseAdModel(rm, model);
        return model;
    }

    public static List<IndexSpreadModel> getModels() {
        return models;
    }

    public static void setModels(List<IndexSpreadModel> models) {
        // Cleared and refilled rather than replaced, so the caller's list never becomes the cache.
        IndexSpreadModel.models.clear();
        IndexSpreadModel.models.addAll(models);
    }

    public static boolean isNullData() {
        // True when the cache has no entries, as before any setModels call.
        if (models == null || models.size() < 1) {
            return true;
        } else {
            return false;
        }
    }

}
