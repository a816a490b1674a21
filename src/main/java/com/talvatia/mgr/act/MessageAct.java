/*
 * Shows a message centre with system and personal tabs. A RadioGroup switches them: each change
 * hides both fragments and shows the checked one. initView adds both fragments up front, checks
 * the system tab and calls loadNotice, which posts notice/getNotice.sxf. On success,
 * MessageModel.getModelLists fills the static systemModels and personModels lists, which are then
 * pushed into the two fragments.
 */
package com.talvatia.mgr.act;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.talvatia.mgr.R;
import com.talvatia.mgr.fragment.PersonMessageFragment;
import com.talvatia.mgr.fragment.SystemMessageFragment;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.model.MessageModel;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.util.AppIconUtils;

/**
 * 消息中心
 * 
 */
public class MessageAct extends BaseActivity {
	private RadioGroup tabGroup;// 切换按钮组
	private Fragment systemFragment, personFragment;
	public AppIconUtils appIconUtils;
	private boolean firstLoad = true;

	@Override
	protected int getLayoutId() {
		return R.layout.act_message;
	}

	@Override
	protected void initView() {
		tabGroup = (RadioGroup) findViewById(R.id.rg);
		tabGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checked) {
				onTabChanged(checked);
			}
		});
		// The shared AppIconUtils instance is initialised with this activity and kept in a public
		// field.
		appIconUtils = AppIconUtils.getInstance();
		appIconUtils.init(this);
		// Both fragments exist from here on, so onTabChanged normally takes its show branch rather
		// than creating new ones.
		personFragment = new PersonMessageFragment();
		systemFragment = new SystemMessageFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.content, systemFragment);
		ft.add(R.id.content, personFragment);
		ft.commit();
		// When this changes the selection it fires onTabChanged, which hides the personal fragment
		// just added and shows the system one.
		tabGroup.check(R.id.sysRb);
		// Registers a click on the backRl view, since useTitleBar returns false and this layout
		// supplies its own back control.
		createClickBuilder().setClick(R.id.backRl).builder();
		loadNotice();
	}

	@Override
	protected boolean useTitleBar() {
		return false;
	}

	// 切换页面
	private void onTabChanged(int checkId) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		hideFragments(ft);
		// An id that matches neither tab commits a transaction that only hides both fragments.
		switch (checkId) {
		case R.id.sysRb:
			if (systemFragment == null) {
				systemFragment = new SystemMessageFragment();
				ft.add(R.id.content, systemFragment);
			} else {
				ft.show(systemFragment);
			}
			break;
		case R.id.perRb:
			if (personFragment == null) {
				personFragment = new PersonMessageFragment();
				ft.add(R.id.content, personFragment);
			} else {
				ft.show(personFragment);
			}
			break;
		}
		ft.commit();
	}

	private void hideFragments(FragmentTransaction ft) {
		if (systemFragment != null) {
			ft.hide(systemFragment);
		}
		if (personFragment != null) {
			ft.hide(personFragment);
		}
	}

	/**
	 * 获取通知列表
	 */
	private void loadNotice() {
		// setSilent(!firstLoad) makes only the first request non-silent. firstLoad is set to false
		// right after execute() is called, not inside the callback.
		RequestHelper.post("notice/getNotice.sxf")
				.setSilent(!firstLoad)
				.setCallback(new RequestCallback(this) {

					@Override
					public void requestSuccess(String url, Object respObj) {
						handleNotice(url, (ResultMap) respObj);
					}

					public void handleNotice(String url, ResultMap result) {
						// getModelLists fills static fields on MessageModel, which the lines below
						// read back; its return value is not used.
						MessageModel.getModelLists(result);
						// Each fragment gets its own list, and a null field is skipped, so a
						// response never touches a fragment that does not exist.
						if (systemFragment != null) {
							((SystemMessageFragment) systemFragment)
									.setMessages(MessageModel.systemModels);
						}
						if (personFragment != null) {
							((PersonMessageFragment) personFragment)
									.setMessages(MessageModel.personModels);
						}
					}
				}).execute();
		firstLoad = false;
	}

}
