/*
 * Password management screen with two entries: changing the pay password goes through ID-card
 * checking, and changing the login password goes through SMS code checking. Both start their check
 * screen with a type code and the logged-in id as the phone extra, and neither starts while
 * offline.
 */
package com.talvatia.mgr.activity;

import android.content.Intent;
import android.view.View;

import com.talvatia.mgr.R;
import com.talvatia.mgr.act.BaseActivity;
import com.talvatia.mgr.act.CheckIDcardAct;
import com.talvatia.mgr.act.CheckSmsCodeAct;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.NetworkUtil;

public class PwdManagerActivity extends BaseActivity
{
	
	public static final String PWD_LIST_TAG = "PwdListActivity";

	@Override
	public void viewClick(View v)
	{

		// Checked before the switch, so any click, even on an unknown view, only shows the toast
		// when there is no connection.
		if (NetworkUtil.getNetworkType() == NetworkUtil.NO_NET_CONNECT)
		{
			showToast("请检查网络连接");
			return;
		}
		switch (v.getId())
		{
		case R.id.update_pay_pwd_click:
			openCheckIdCard();
			break;
		case R.id.update_login_pwd_click:
			openCheckSmsCode();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView()
	{
		titleBar.setTitle("密码管理");
		findViewById(R.id.update_pay_pwd_click).setOnClickListener(this);
		findViewById(R.id.update_login_pwd_click).setOnClickListener(this);
	}

	private void openCheckIdCard()
	{
		Intent intent = new Intent(this, CheckIDcardAct.class);
		// Sends type 3 here, against type 4 on the SMS route, with the session login id as phone
		// in both cases.
		intent.putExtra("type", 3);
		intent.putExtra("phone", UserSession.getLoginId());

		startActivity(intent);
	}

	private void openCheckSmsCode()
	{
		Intent intent = new Intent(this, CheckSmsCodeAct.class);
		intent.putExtra("type", 4);
		intent.putExtra("phone", UserSession.getLoginId());

		startActivity(intent);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_pwd_manager;
	}
}
