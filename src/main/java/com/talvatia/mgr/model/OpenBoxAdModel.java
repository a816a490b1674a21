/*
 * Ad model for the box-opening screen. The map constructor fills the inherited ad fields, then
 * reads id, image, title, content and image name into public fields.
 */
package com.talvatia.mgr.model;

import com.talvatia.mgr.http.ResultMap;

public class OpenBoxAdModel extends BaseAdModel {

    public int id;
    public String imageUrl;
    public String title;
    public String content;
    public String imgNm;
    public OpenBoxAdModel(ResultMap map) {
        super(map);
        id = map.getInt("id");
        imageUrl = map.getString("imageUrl");
        title = map.getString("title");
        content = map.getString("content");
        imgNm = map.getString("imgNm");
    }

}
