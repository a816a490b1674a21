/*
 * A single flag for one lottery picture cell; it is false on construction.
 */
package com.talvatia.mgr.model;

/**
 * 乐透图片格子：是否选中
 */
public class DrawModel {
	private boolean check;

	public boolean isCheck() {
		return check;
	}
}
