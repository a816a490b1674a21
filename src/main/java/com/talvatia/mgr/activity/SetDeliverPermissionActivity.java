/*
 * A screen for a two-way delivery setting, shown as two selectable images: "0" for home and "1"
 * for shoujianbao. On start it asks the server for the current "Authority" value and selects the
 * matching image. Tapping the unselected image shows a confirmation dialog. On confirm it posts
 * the new SetType, and after a successful reply it moves the selection to the value that was sent.
 */
package com.talvatia.mgr.activity;

import android.view.View;
import android.widget.ImageView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.act.BaseActivity;
import com.talvatia.mgr.dialog.DialogManager;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.network.callback.RequestCallback;

public class SetDeliverPermissionActivity extends BaseActivity {

	private ImageView shoujianbaoImage;
	private ImageView homeImage;
	private DialogManager dialogManager;

	/**
	 * Last value read from the server; stays "" until the query answers.
	 */
	private String authority = "";
	private final String shoujianbaoType = "1";
	private final String homeType = "0";
	/**
	 * Value chosen in the most recent confirmed dialog; the success callbacks read this field, not
	 * the reply.
	 */
	private String setType = "";

	private void initViews() {
		shoujianbaoImage = (ImageView) findViewById(R.id.image_to_shoujianbao);
		homeImage = (ImageView) findViewById(R.id.image_to_home);
		shoujianbaoImage.setOnClickListener(this);
		homeImage.setOnClickListener(this);
	}

	private void queryAuthority() {
		// Silent request with Action "authorityQuery"; its "Authority" field picks the selected
		// image.
		RequestHelper.post("fly/fly.sxf")
				.setSilent(true)
				.addParam("Action", "authorityQuery")
				.setCallback(new RequestCallback(this) {
					@Override
					public void requestSuccess(String url, Object data) {
						updateAuthorityView(url, (ResultMap) data);
					}

					public void updateAuthorityView(String action, ResultMap data) {
						authority = data.getString("Authority");
						// "0" selects home, "1" selects shoujianbao, "" clears both, and any other
						// value leaves the current selection unchanged.
						if (homeType.equals(authority)) {
							homeImage.setSelected(true);
							shoujianbaoImage.setSelected(false);
						} else if (shoujianbaoType.equals(authority)) {
							homeImage.setSelected(false);
							shoujianbaoImage.setSelected(true);
						} else if ("".equals(authority)) {
							homeImage.setSelected(false);
							shoujianbaoImage.setSelected(false);
						}
					}
				}).execute();
	}

	@Override
	public void viewClick(View v) {
		switch (v.getId()) {
			case R.id.image_to_home:
				// Tapping the image that is already selected does nothing; the dialog only appears
				// for a change.
				if (!homeImage.isSelected()) {
					dialogManager = new DialogManager(this);
					dialogManager.getDialog().showAlert("确定").showMessageRes(2).resolveString(R.string.to_home_message).setConfirmListener(new View
							.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The dialog is closed before the request is sent, and a failed
							// request leaves the selection unchanged.
							dialogManager.cancel2();
							setType = homeType;
							RequestHelper.post("fly/fly.sxf")
									.setSilent(true)
									.addParam("SetType", setType)
									.addParam("Action", "authority")
									.setCallback(new RequestCallback(currentActivity) {
										@Override
										public void requestSuccess(String url, Object data) {
											// The reply's content is not read; the selection
											// follows setType, the value that was just sent.
											updateAuthorityView(url, (ResultMap) data);
										}

										public void updateAuthorityView(String action, ResultMap data) {
											if (homeType.equals(setType)) {
												homeImage.setSelected(true);
												shoujianbaoImage.setSelected(false);
											} else if (shoujianbaoType.equals(setType)) {
												homeImage.setSelected(false);
												shoujianbaoImage.setSelected(true);
											} else if ("".equals(setType)) {
												homeImage.setSelected(false);
												shoujianbaoImage.setSelected(false);
											}
										}
									}).execute();
						}
					}).setCancelText("取消").setCancelListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogManager.cancel2();
						}
					}).show();
				}
				break;
			case R.id.image_to_shoujianbao:
				// Same flow as the home branch, but it sends "1".
				if (!shoujianbaoImage.isSelected()) {
					dialogManager = new DialogManager(this);
					dialogManager.getDialog().showAlert("确定").showMessageRes(2).resolveString(R.string.to_shoujianbao_message).setConfirmListener(new View
							.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogManager.cancel2();
							setType = shoujianbaoType;
							RequestHelper.post("fly/fly.sxf")
									.setSilent(true)
									.addParam("SetType", setType)
									.addParam("Action", "authority")
									.setCallback(new RequestCallback(currentActivity) {
										@Override
										public void requestSuccess(String url, Object data) {
											updateAuthorityView(url, (ResultMap) data);
										}

										public void updateAuthorityView(String action, ResultMap data) {
											if (homeType.equals(setType)) {
												homeImage.setSelected(true);
												shoujianbaoImage.setSelected(false);
											} else if (shoujianbaoType.equals(setType)) {
												homeImage.setSelected(false);
												shoujianbaoImage.setSelected(true);
											} else if ("".equals(setType)) {
												homeImage.setSelected(false);
												shoujianbaoImage.setSelected(false);
											}
										}
									}).execute();
						}
					}).setCancelText("取消").setCancelListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogManager.cancel2();
						}
					}).show();
				}
				break;
		}
	}

	@Override
	protected void initView() {
		// The views are looked up before the query starts, because its callback sets their
		// selection.
		titleBar.setTitle("快件投递设置");
		initViews();
		queryAuthority();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.set_deliver_permission;
	}
}
