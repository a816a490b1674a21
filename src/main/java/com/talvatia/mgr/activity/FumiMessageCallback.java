/*
 * Handles the messages posted to FumiActivity's Handler; only one message kind does anything.
 */
package com.talvatia.mgr.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 富米乐园启动后选中第一个标签（乐透）；延时发出，标签已有高度可做上移动画
 */
class FumiMessageCallback implements Handler.Callback {
	private final FumiActivity activity;

	FumiMessageCallback(FumiActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Acts only on message 0, and not once the activity is finishing, because a delayed
		// message can arrive after the screen has closed.
		if (msg.what == 0 && !activity.isFinishing()) {
			activity.onClick(activity.tabIcons[0]);
		}
		return true;
	}
}
