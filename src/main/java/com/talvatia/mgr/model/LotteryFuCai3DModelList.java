/*
 * Keeps one shared list of LotteryFuCai3DModel entries behind a private constructor, reached
 * through getInstance. It offers helpers that empty the list or remove one entry by index or by
 * object.
 */
package com.talvatia.mgr.model;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 福彩3D中奖信息集合
 *
 */
public class LotteryFuCai3DModelList implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Created eagerly when the class loads and never reassigned here, so getInstance hands out
	 * this same object.
	 */
	private static LotteryFuCai3DModelList lotteryFuCai3DModelList = new LotteryFuCai3DModelList();
	private List<LotteryFuCai3DModel> fuCai3DOrderLists;

	private LotteryFuCai3DModelList() {
	}

	public List<LotteryFuCai3DModel> getFuCai3DOrderLists() {
		return fuCai3DOrderLists;
	}

	/**
	 * Stores the caller's list itself, so clear and remove also change that caller's list.
	 */
	public void setFuCai3DOrderLists(List<LotteryFuCai3DModel> fuCai3DOrderLists) {
		this.fuCai3DOrderLists = fuCai3DOrderLists;
	}

	/**
	 * 获取实例
	 * 
	 * @return
	 */
	public static LotteryFuCai3DModelList getInstance() {
		if (lotteryFuCai3DModelList == null) {
			return new LotteryFuCai3DModelList();
		}
		return lotteryFuCai3DModelList;
	}

	/**
	 * 清空所有单元
	 **/
	public void clear() {
		if (fuCai3DOrderLists != null) {
			fuCai3DOrderLists.clear();
			// The field is null after this, so the getter returns null until a new list is set.
			fuCai3DOrderLists = null;
		}
	}

	/**
	 * 移除某一单元
	 * 
	 * @param position
	 */
	public void remove(int position) {
		if (fuCai3DOrderLists != null && position >= 0 && position < fuCai3DOrderLists.size()) {
			fuCai3DOrderLists.remove(position);
		}
	}

	/**
	 * 移除某一单元
	 * 
	 * @param lotteryFuCai3DModel
	 */
	public void remove(LotteryFuCai3DModel lotteryFuCai3DModel) {
		if (fuCai3DOrderLists != null && lotteryFuCai3DModel != null) {
			// Matching goes through equals, which LotteryFuCai3DModel does not override, so only
			// the identical object is removed.
			fuCai3DOrderLists.remove(lotteryFuCai3DModel);
		}
	}
}
