/*
 * Keeps one shared list of LotterySuperLottoModel entries behind a private constructor, reached
 * through getInstance. It offers helpers that empty the list or remove one entry by index or by
 * object.
 */
package com.talvatia.mgr.model;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 超级大乐透中奖信息集合
 *
 */
public class LotterySuperLottoListsModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Created eagerly at class load and never reassigned here, so getInstance returns this same
	 * object.
	 */
	private static LotterySuperLottoListsModel superLottoLists = new LotterySuperLottoListsModel();
	private List<LotterySuperLottoModel> superLottoOrderLists;

	private LotterySuperLottoListsModel() {
	}

	public List<LotterySuperLottoModel> getSuperLottoOrderLists() {
		return superLottoOrderLists;
	}

	public void setSuperLottoOrderLists(List<LotterySuperLottoModel> superLottoOrderLists) {
		// Keeps the caller's list itself, so clear and remove change that list too.
		this.superLottoOrderLists = superLottoOrderLists;
	}

	/**
	 * 获取实例
	 * 
	 * @return
	 */
	public static LotterySuperLottoListsModel getInstance() {
		if (superLottoLists == null) {
			return new LotterySuperLottoListsModel();
		}
		return superLottoLists;
	}

	/**
	 * 清空所有单元
	 **/
	public void clear() {
		if (superLottoOrderLists != null) {
			superLottoOrderLists.clear();
			// The field is null afterwards, so the getter returns null until a new list is set.
			superLottoOrderLists = null;
		}
	}

	/**
	 * 移除某一单元
	 * 
	 * @param position
	 */
	public void remove(int position) {
		// Negative or too-large positions are ignored instead of throwing.
		if (superLottoOrderLists != null && position >= 0 && position < superLottoOrderLists.size()) {
			superLottoOrderLists.remove(position);
		}
	}

	/**
	 * 移除某一单元
	 * 
	 * @param superLottoModel
	 */
	public void remove(LotterySuperLottoModel superLottoModel) {
		if (superLottoOrderLists != null && superLottoModel != null) {
			// LotterySuperLottoModel does not override equals, so only the identical object is
			// removed.
			superLottoOrderLists.remove(superLottoModel);
		}
	}

}
