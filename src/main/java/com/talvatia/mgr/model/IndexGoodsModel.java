/*
 * Turns the GroupList entry of a response into goods entries and keeps a separate static cache of
 * them. getModelLists builds a fresh list without touching the cache. Each record goes through
 * nodeToModel, which maps server keys onto fields and then passes the record to the inherited
 * toBaseAdModel. A caller stores a result with setModels, which copies the entries into the cache,
 * reads it back with getModels and checks it with isNullData.
 */
package com.talvatia.mgr.model;

import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;

import java.util.ArrayList;
import java.util.List;

public class IndexGoodsModel extends BaseAdModel {

    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    /**
     * Prices stay as the strings received; nothing here parses or compares them.
     */
    private String originalPrice;
    private String salePrice;
    private String imgUri;
    private int imgno;
    private String groupUrl;

    public IndexGoodsModel() {
    }

    /**
     * Only cleared and refilled by setModels, never reassigned, so the list returned by getModels
     * stays the live cache.
     */
    private static List<IndexGoodsModel> Models = new ArrayList<IndexGoodsModel>();

    public static List<IndexGoodsModel> getModelLists(ResultMap resultMap) {
        List<IndexGoodsModel> models = new ArrayList<IndexGoodsModel>();
        if (resultMap == null) {
            return models;
        }
        // A single map yields a one-entry list and a list of n records yields n entries. A null
        // response, or a GroupList value of any other type, yields an empty list.
        if (resultMap.get("GroupList") instanceof ResultMap) {
            ResultMap rm = resultMap.getMap("GroupList");

            models.add(nodeToModel(rm));
        } else if (resultMap.get("GroupList") instanceof ResultList) {
            ResultList rl = resultMap.getList("GroupList");
            if (rl != null && rl.size() > 0)
                for (int i = 0; i < rl.size(); i++) {
                    models.add(nodeToModel(rl.getRecord(i)));
                }
        }

        return models;
    }

    private static IndexGoodsModel nodeToModel(ResultMap rm) {
        IndexGoodsModel model = new IndexGoodsModel();
        // Server keys differ from field names: goodsId fills id, goodsName fills name and the
        // all-lower-case imgurl fills imgUri.
        model.setId(rm.getString("goodsId"));
        model.setImgUri(rm.getString("imgurl"));
        model.setName(rm.getString("goodsName"));
        model.setOriginalPrice(rm.getString("originalPrice"));
        model.setSalePrice(rm.getString("salePrice"));
        model.setImgno(rm.getInt("imgno"));
        model.setGroupUrl(rm.getString("groupUrl"));
        // Called last, so it receives a model whose own fields are already set.
        toBaseAdModel(rm, model);
        return model;
    }

    /**
     * Returns the inherited showBar field directly.
     */
    @Override
    public boolean isShowBar() {
        return showBar;
    }

    public int getImgno() {
        return imgno;
    }

    public void setImgno(int imgno) {
        this.imgno = imgno;
    }

    public String getGroupUrl() {
        return groupUrl;
    }

    public void setGroupUrl(String groupUrl) {
        this.groupUrl = groupUrl;
    }

    public static List<IndexGoodsModel> getModels() {
        return Models;
    }

    /**
     * True when the cache holds no entries, as before the first setModels or after setModels with
     * an empty list.
     */
    public static boolean isNullData() {
        if (Models == null || Models.size() < 1) {
            return true;
        } else {
            return false;
        }
    }

    public static void setModels(List<IndexGoodsModel> models) {
        // The cache is emptied before copying, so passing null leaves it empty when addAll throws
        // NullPointerException.
        Models.clear();
        Models.addAll(models);
    }


    /**
     * Reads and writes the inherited data field directly.
     */
    @Override
    public String getData() {
        return data;
    }

    @Override
    public void setData(String data) {
        this.data = data;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUri() {
        return imgUri;
    }

    public void setImgUri(String imgUri) {
        this.imgUri = imgUri;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

}
