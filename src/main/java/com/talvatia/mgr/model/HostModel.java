/*
 * Reads a locker host's id, full and short address and community name from a response map. The
 * selection flag is not part of the response.
 */
package com.talvatia.mgr.model;

import com.talvatia.mgr.http.ResultMap;

/**
 * 快递柜（主机）：编号、地址、所在小区，以及列表中是否选中
 */
public class HostModel {
	private String hostId;
	private String hostAddr;
	private String hostAddrShort;
	private String cellNm;
	/**
	 * Starts false and changes only through setCheck.
	 */
	private boolean check;

	public HostModel(ResultMap map) {
		hostId = map.getString("HostId");
		hostAddr = map.getString("HostAddr");
		hostAddrShort = map.getString("HostAddrShort");
		cellNm = map.getString("CellNm");
	}

	public String getHostId() {
		return hostId;
	}

	public String getHostAddr() {
		return hostAddr;
	}

	public String getHostAddrShort() {
		return hostAddrShort;
	}

	public String getCellNm() {
		return cellNm;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
