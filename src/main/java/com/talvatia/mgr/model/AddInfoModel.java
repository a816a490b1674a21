/*
 * Turns the "imgAdList" node of a parsed ResultMap response into AddInfoModel ad entries, and
 * keeps one process-wide list of them. getModelLists accepts the node either as a single map or as
 * a list of maps. Each map goes through nodeToModel, which fills the entry's own fields and then
 * the shared BaseAdModel fields. setAddInfoModel replaces the contents of the static list, and
 * isNullData reports whether that list is empty.
 */
package com.talvatia.mgr.model;

import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 营销广告展示内容
 */
public class AddInfoModel extends BaseAdModel {
	private static final long serialVersionUID = 1L;

	private static final String DATA = "data";
	private static final String ADLIST = "imgAdList";
	private static final String ID = "id";
	private static final String TYPE = "type";
	private static final String IMAGE_URL = "imageUrl";
	private static final String ACTION_ADDR = "actionAddr";

	/**
	 * 每条广告对应的id
	 */
	private String id = "";
	/**
	 * 广告图片的URL
	 */
	private String imageUrl = "";
	private String imgNm = "";
	/**
	 * 广告的跳转地址
	 */
	private String actionAddr = "";
	/**
	 * 弹出图片显示时间 单位：秒
	 */
	private int showSeconds;

	public String getImgNm() {
		return imgNm;
	}

	public void setImgNm(String imgNm) {
		this.imgNm = imgNm;
	}

	public int getShowSeconds() {
		return showSeconds;
	}

	public void setShowSeconds(int showSeconds) {
		this.showSeconds = showSeconds;
	}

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

	@Override
	public String getActionAddr() {
		return actionAddr;
	}

	@Override
	public void setActionAddr(String actionAddr) {
		this.actionAddr = actionAddr;
	}

	public static List<AddInfoModel> getModelLists(ResultMap resultMap) {
		List<AddInfoModel> modelList = new ArrayList<>();
		if (resultMap == null)
			return modelList;

		// A single-object node gives a one-element list. A list node gives one entry per record,
		// in order. Any other value, including a missing key, leaves the result empty.
		if (resultMap.get(ADLIST) instanceof ResultMap) {
			AddInfoModel model = nodeToModel(resultMap.getMap(ADLIST));
			modelList.add(model);
		} else if (resultMap.get(ADLIST) instanceof ResultList) {
			ResultList advertisements = resultMap.getList(ADLIST);
			// An empty list also leaves the result empty.
			if (advertisements != null && advertisements.size() > 0) {
				for (int i = 0; i < advertisements.size(); i++) {
					AddInfoModel model = nodeToModel(advertisements
							.getRecord(i));
					modelList.add(model);
				}
			}
		}
		return modelList;
	}

	private static AddInfoModel nodeToModel(ResultMap resultMap) {
		AddInfoModel model = new AddInfoModel();
		// A missing id or imageUrl becomes "" instead of the text "null".
		model.setId(resultMap.get(ID) == null ? "" : String.valueOf(resultMap.get(ID)));
		model.setImageUrl(resultMap.get(IMAGE_URL) == null ? "" : String.valueOf(resultMap.get(IMAGE_URL)));
		model.setActionAddr(String.valueOf(resultMap.get(ACTION_ADDR)));

		model.setShowSeconds(resultMap.getInt("showSeconds"));
		model.setImgNm(resultMap.getString("imgNm"));
		
		toBaseAdModel(resultMap,model);
		return model;
	}

	/**
	 * Static, so all callers share one list for the life of the process. getAddInfoModel returns
	 * the live list, not a copy.
	 */
	private static List<AddInfoModel> addInfoModel = new ArrayList<AddInfoModel>();

	public static List<AddInfoModel> getAddInfoModel() {
		return addInfoModel;
	}

	public static void setAddInfoModel(List<AddInfoModel> addInfoModel) {
		// Copying first means that passing in the list from getAddInfoModel itself does not end up
		// empty. Without the copy, clear() would wipe the source before addAll runs.
		List<AddInfoModel> copy = new ArrayList<AddInfoModel>(addInfoModel);
		AddInfoModel.getAddInfoModel().clear();
		AddInfoModel.getAddInfoModel().addAll(copy);
	}

	/**
	 * 判断弹出广告数据是否为null
	 */
	public static boolean isNullData() {
		// True when the shared list holds no entries.
		return (getAddInfoModel() == null || getAddInfoModel().size() < 1);
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
