/*
 * Builds the configuration for a shake-ad screen from a server ResultMap. The configuration holds
 * display strings for the background, title and the "again" and "view" buttons, plus a list of
 * image ads. The ads come from openBoxAdList, which the constructor accepts either as a single map
 * or as a list of maps. Each entry becomes a SharkImgAd. SharkImgAd passes its map to BaseAdModel
 * and then reads its own name and image URL.
 */
package com.talvatia.mgr.model;

import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SharkAdModel implements Serializable {

    /**
     * Created eagerly, so getModels returns an empty list rather than null when the result is null
     * or has no ads; only setModels can make it null.
     */
    private List<SharkImgAd> models = new ArrayList<>();
    private String backgroundImg;// 背景图片
    private String title;// 标题
    private String againIcon;// 再次晃动icon
    private String againTxt;// 再次晃动文字
    private String getIcon;// 查看icon
    private String getTxt;// 查看文字

    /**
     * A null result leaves every string null and the ad list empty.
     */
    public SharkAdModel(ResultMap result) {
        if (result == null) {
            return;
        }
        backgroundImg = result.getString("backgroundImg");
        title = result.getString("title");
        againIcon = result.getString("againIcon");
        againTxt = result.getString("againTxt");
        getIcon = result.getString("getIcon");
        getTxt = result.getString("getTxt");
        // The server may send one ad as a bare object or several as an array, so both shapes are
        // handled. A map adds exactly one SharkImgAd, a list adds one per record, and a missing
        // key or any other type adds nothing. For example, a list of three records gives
        // getModels().size() == 3.
        if (result.get("openBoxAdList") instanceof ResultMap) {
            ResultMap record = result.getMap("openBoxAdList");
            models.add(new SharkImgAd(record));
        } else if (result.get("openBoxAdList") instanceof ResultList) {
            ResultList records = result.getList("openBoxAdList");
            // A null or empty list adds nothing, leaving models empty.
            if (records != null && records.size() > 0) {
                for (int i = 0 ; i < records.size(); i ++) {
                    models.add(new SharkImgAd(records.getRecord(i)));
                }
            }
        }
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAgainIcon() {
        return againIcon;
    }

    public void setAgainIcon(String againIcon) {
        this.againIcon = againIcon;
    }

    public String getAgainTxt() {
        return againTxt;
    }

    public void setAgainTxt(String againTxt) {
        this.againTxt = againTxt;
    }

    public String getGetIcon() {
        return getIcon;
    }

    public void setGetIcon(String getIcon) {
        this.getIcon = getIcon;
    }

    public String getGetTxt() {
        return getTxt;
    }

    public void setGetTxt(String getTxt) {
        this.getTxt = getTxt;
    }

    public List<SharkImgAd> getModels() {
        return models;
    }

    public void setModels(List<SharkImgAd> models) {
        this.models = models;
    }

    /**
     * 图片广告
     *
     */
    public static class SharkImgAd extends BaseAdModel {

        private static final long serialVersionUID = -6900713544160203688L;

        private String imgNm;// 文字
        private String imageUrl;// 图片

        /**
         * super(result) runs before the null check, so BaseAdModel receives the same possibly null
         * map. The early return then leaves imgNm and imageUrl null.
         */
        public SharkImgAd(ResultMap result) {
            super(result);
            if (result == null) {
                return;
            }
            imgNm = result.getString("imgNm");
            // The source key is imgUrl, while the field and its accessors are named imageUrl.
            imageUrl = result.getString("imgUrl");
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

    }
}
