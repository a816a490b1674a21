/*
 * Holds a label, an image resource id and an integer type in public fields, filled directly or
 * through the three-argument constructor.
 */
package com.talvatia.mgr.model;

public class ShareBottomModel{
	public String name;
	public int ImgRes;
	public int type;
	
	public ShareBottomModel(String name,int imgRes,int type) {
		super();
		this.name = name;
		ImgRes = imgRes;
		this.type = type;
	}

	public ShareBottomModel() {
		super();
	}
}
