/*
 * Builds delivery address records from a response map and finds the default one. getModelLists
 * accepts the List entry as either a single map or a list of maps. getDefaultModel scans that
 * result, and the static converters turn one record into the H5 result model or its JSON.
 */
package com.talvatia.mgr.model;

import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址（addrMng/queryAddr.sxf 中 List 的一条）；State为"1"的是默认地址
 */
public class AddrModel implements Serializable {
	private String rowId;
	private String receiverName;
	private String receiverMobile;
	private String detailAddr;
	private String state;
	private String provCd;
	private String cityCd;
	private String countyCd;
	private String addrSrc;

	public AddrModel(ResultMap map) {
		rowId = map.getString("RowId");
		receiverName = map.getString("ReceiverName");
		receiverMobile = map.getString("ReceiverMobile");
		detailAddr = map.getString("DetailAddr");
		state = map.getString("State");
		provCd = map.getString("ProvCd");
		cityCd = map.getString("CityCd");
		countyCd = map.getString("CountyCd");
		addrSrc = map.getString("AddrSrc");
	}

	// "List"为一条记录时是ResultMap，多条时是ResultList
	public static List<AddrModel> getModelLists(ResultMap result) {
		List<AddrModel> list = new ArrayList<AddrModel>();
		// A null response, or a List entry that is neither a map nor a list, gives an empty list,
		// never null.
		if (result == null) {
			return list;
		}
		if (result.get("List") instanceof ResultMap) {
			list.add(new AddrModel(result.getMap("List")));
		} else if (result.get("List") instanceof ResultList) {
			ResultList records = result.getList("List");
			for (int i = 0; i < records.size(); i++) {
				list.add(new AddrModel(records.getRecord(i)));
			}
		}
		return list;
	}

	// 默认地址，没有时为null
	public static AddrModel getDefaultModel(ResultMap result) {
		// Returns the first record whose State is "1". If several records are marked as default,
		// the earliest in the response wins.
		for (AddrModel model : getModelLists(result)) {
			if (isDefault(model.getState())) {
				return model;
			}
		}
		return null;
	}

	public static boolean isDefault(String state) {
		// The literal is on the left, so a null state counts as not default instead of throwing.
		return "1".equals(state);
	}

	public static JsDefaultAddressModel toJsAddressModel(AddrModel model) {
		return JsDefaultAddressModel.of(model);
	}

	/**
	 * The JSON always carries code "0000" and an empty description, as set in
	 * JsDefaultAddressModel.of.
	 */
	public static String toJsAddressModelGson(AddrModel model) {
		return toJsAddressModel(model).toGson();
	}

	public String getRowId() {
		return rowId;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public String getReceiverMobile() {
		return receiverMobile;
	}

	public String getDetailAddr() {
		return detailAddr;
	}

	public String getState() {
		return state;
	}

	public String getProvCd() {
		return provCd;
	}

	public String getCityCd() {
		return cityCd;
	}

	public String getCountyCd() {
		return countyCd;
	}

	// 地址由快递柜带出（添加时AddrSrc为"1"）
	public boolean isAddrSrc() {
		return "1".equals(addrSrc);
	}
}
