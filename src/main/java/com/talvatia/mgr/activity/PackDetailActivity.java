/*
 * Shows the parcel from the "model" extra as six text lines and opens its locker box when the
 * button is tapped. The OpenBoxUtil created in initView also receives this screen's
 * onActivityResult calls. Its receiver is unregistered in onDestroy, so it lives exactly as long
 * as the activity.
 */
package com.talvatia.mgr.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.act.BaseActivity;
import com.talvatia.mgr.model.OpenBoxModel;
import com.talvatia.mgr.model.PackageModel;
import com.talvatia.mgr.util.OpenBoxUtil;

/**
 * One parcel of the pick-up list (extra "model"): where and since when it waits, its pick-up
 * code, and the button that opens its locker box.
 */
public class PackDetailActivity extends BaseActivity {
	private PackageModel model;
	private OpenBoxUtil openBoxUtil;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pack_detail;
	}

	@Override
	protected void initView() {
		titleBar.setTitle("包裹详情");
		// The extra must be present; the text built on the next lines reads the model's fields
		// directly.
		model = (PackageModel) getIntent().getSerializableExtra("model");
		openBoxUtil = new OpenBoxUtil(this);
		((TextView) findViewById(R.id.contentTv)).setText("运单号：" + model.getPostNo()
				+ "\n快递公司：" + model.getCourierCompany()
				+ "\n到柜时间：" + model.getPushTs()
				+ "\n取件码：" + model.getDrawCode()
				+ "\n小区名：" + model.getAreaNm()
				+ "\n布放地：" + model.getHostAddr());
		createClickBuilder().setClick(R.id.okBtn);
	}

	@Override
	protected void viewClick(View view) {
		if (view.getId() == R.id.okBtn) {
			// The open request carries this parcel's host id, opening way, pick-up code, box
			// number and parcel id.
			openBoxUtil.openBoxClick(new OpenBoxModel(model.getHostId(), model.getOpenWay(), model.getDrawCode(),
					model.getBoxNo(), model.getPkgId()));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is passed on after the superclass has handled it, so OpenBoxUtil can finish a
		// flow it started from this screen.
		openBoxUtil.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		openBoxUtil.wxPayUnregisterWxPayReceiver();
		super.onDestroy();
	}
}
