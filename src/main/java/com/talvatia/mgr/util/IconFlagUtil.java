/*
 * Decides whether an icon's new or red-dot badge is visible and records a tap on a flagged icon
 * per id through AppModel, so the badge stays hidden afterwards; the bottom-bar methods delegate
 * to the same calls and so share that state by id.
 */
package com.talvatia.mgr.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.model.AppModel;

/**
 * 图标上的"新"/红点标记：服务器要求显示且用户还没点过该图标时显示，点击后不再显示
 */
public class IconFlagUtil {

	private static IconFlagUtil instance;

	public static IconFlagUtil getInstance() {
		if (instance == null) {
			instance = new IconFlagUtil();
		}
		return instance;
	}

	private static boolean hasFlag(boolean isNew, int redFlag) {
		return isNew || redFlag == 1;
	}

	public void showIconFlag(Context context, boolean isNew, int redFlag, int id, ImageView flagView, String flagImg) {
		// A badge needs isNew or redFlag 1 and no recorded tap for this id; with an empty flagImg
		// the view is shown with whatever image it already holds.
		if (!hasFlag(isNew, redFlag) || AppModel.isNewFlagClicked(context, id)) {
			flagView.setVisibility(View.GONE);
			return;
		}
		flagView.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(flagImg)) {
			Glide.with(context).load(flagImg).into(flagView);
		}
	}

	public void showBottomIconFlag(Context context, boolean isNew, int redFlag, int appId, ImageView flagView, String flagImg) {
		showIconFlag(context, isNew, redFlag, appId, flagView, flagImg);
	}

	public void clickIcon(int id, boolean isNew, int redFlag, String flagImg) {
		if (hasFlag(isNew, redFlag)) {
			AppModel.setNewFlagClicked(FyApplication.getInstance(), id, true);
		}
	}

	public void clickBottomIcon(int appId, boolean isNew, int redFlag, String flagImg) {
		clickIcon(appId, isNew, redFlag, flagImg);
	}
}
