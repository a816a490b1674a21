/*
 * Parses the bottom icon buttons from a server response into one list that is shared through
 * static state. setModels(ResultMap) clears that list and fills it from the icons entry, which may
 * be a single map or a list of maps. Each entry passes through the constructor, which copies its
 * own fields and then hands the same map to the inherited toBaseAdModel. getModels returns the
 * shared list itself.
 */
package com.talvatia.mgr.model;

import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;

import java.util.ArrayList;
import java.util.List;

public class IndexBottmButtonModel extends BaseAdModel
{
	
	/**
	 * Never reassigned, only cleared and refilled, so a list reference obtained from getModels
	 * sees later setModels calls.
	 */
	private static List<IndexBottmButtonModel> models = new ArrayList<IndexBottmButtonModel>();
	
	public static List<IndexBottmButtonModel> getModels()
	{
		return models;
	}


	private int appId;//图标ID

	private String imgNm;//图标名称

	private String imageUrl;//图标地址

	private String onclickImgNm;//点击图标名称

	private String onclickImageUrl;//点击图标地址

	private String iconName;//图标名称(显示名称)

	private String flagImg;//标记图标

	private int redFlag;//是否显示标记

	private int iconIndex;//图标顺序

	private String iconFontColor;

	private String iconFontClickColor;

	private boolean newFlag;

	public String getIconFontColor() {
		return iconFontColor;
	}

	public String getIconFontClickColor() {
		return iconFontClickColor;
	}



	public IndexBottmButtonModel(ResultMap m)
	{
		if (m == null)
		{
			return;
		}
		imgNm = m.getString("imgNm");
		imageUrl = m.getString("imageUrl");
		onclickImgNm = m.getString("onclickImgNm");
		onclickImageUrl = m.getString("onclickImageUrl");
		iconName = m.getString("iconName");
		iconFontColor = m.getString("iconFontColor");
		iconFontClickColor = m.getString("iconFontClickColor");
		// Only a newConner value of exactly 1 sets newFlag; 0, 2 or any other value leaves it
		// false.
		newFlag = m.getInt("newConner")==1;
		redFlag = m.getInt("redFlag");
		flagImg = m.getString("flagImg");
		iconIndex = m.getInt("iconIndex");
		appId = m.getInt("appId");
		// Runs after this class's own fields are set and receives this instance as the target.
		toBaseAdModel(m,this);
	}

	public static void setModels(ResultMap resultMap)
	{
		// Clearing comes first, so a null response, or an icons entry that is neither a map nor a
		// list, leaves the list empty rather than stale.
		models.clear();
		if(resultMap ==null){
			return;
		}
		if (resultMap.get("icons") instanceof ResultMap)
		{
			ResultMap rm = resultMap.getMap("icons");

			models.add(new IndexBottmButtonModel(rm));
		} else if (resultMap.get("icons") instanceof ResultList)
		{
			ResultList rl = resultMap.getList("icons");
			// A list of three records yields three models in record order; an empty or null list
			// adds nothing.
			if (rl != null && rl.size() > 0)
				for (int i = 0; i < rl.size(); i++)
				{
					models.add(new IndexBottmButtonModel(rl.getRecord(i)));
				}
		}
	}
	


	public int getAppId() {
		return appId;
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

	public String getOnclickImageUrl() {
		return onclickImageUrl;
	}

	public String getIconName() {
		return iconName;
	}

	public String getFlagImg() {
		return flagImg;
	}

	public int getRedFlag() {
		return redFlag;
	}

	public boolean isNewFlag() {
		return newFlag;
	}

	public int getIconIndex() {
		return iconIndex;
	}
}
