/*
 * Runs the open-a-locker-box flow for a package, from the user's first tap to the result screen.
 * openBoxClick picks a route from model.openWay. One route goes through the QR scanner; its result
 * comes back through onActivityResult and is sent as a scanOpenBox request. The other route shows
 * a confirmation popup whose OK button sends an openBox request. Both responses are handled the
 * same way: a charge leads to a WeChat payment and then a fresh openBox request, otherwise the
 * host is notified and a shake or result screen opens. The host must forward onActivityResult here
 * and call wxPayUnregisterWxPayReceiver when it is done.
 */
package com.talvatia.mgr.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Gravity;

import com.talmetec.AnalyticsHelper;
import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.activity.IndexActivity;
import com.talvatia.mgr.activity.PackDetailActivity;
import com.talvatia.mgr.activity.PickUpPackActivity;
import com.talvatia.mgr.activity.SharkActivity;
import com.talvatia.mgr.activity.ShowOpenBoxResultActivity;
import com.talvatia.mgr.dialog.CustomDialog;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.model.OpenBoxModel;
import com.talvatia.mgr.model.SharkAdModel;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.stat.MobclickAgent2;
import com.talvatia.mgr.view.OpenBoxPopup;
import com.talvatia.mgr.wxapi.WxPayHelper;
import com.fenletro.app.zxing.CaptureActivity;

public class OpenBoxUtil implements OpenBoxPopup.OkClickListener {
	
	/**
	 * Receives true when a request succeeds with no charge, and false when either open request
	 * fails.
	 */
	public interface OpenBoxCallback {
		public void openBoxFinish(boolean isSuccess);
	}
	
	/**
	 * Request code for the scanner; onActivityResult reacts only to this code.
	 */
	public static final int REQUEST_SCAN_OPEN_BOX = 103;
	/**
	 * 强制开箱
	 */
	public static final int TYPE_FORCE_OPEN = 1;
	/**
	 * 首次开箱
	 */
	public static final int TYPE_FIRST_OPEN = 2;
	/**
	 * 二次开箱
	 */
	public static final int TYPE_ONLY_OPEN = 3;
	
    protected static final String RSP_CODE = "Rcd";
	protected static final String RSP_DESC = "RDesc";
	
	/**
	 * Sent as the IbcOpen parameter of both requests, as "1" when true and "0" otherwise.
	 */
	private boolean isBeancon = false;
	/**
	 * 是否可以开箱，防止没开箱 ，又开箱情况
	 */
	private boolean isCanOpen = true; 
	
	/**
	 * Created on the first payment button click and reused after that; its result receiver is
	 * released through wxPayUnregisterWxPayReceiver.
	 */
	private WxPayHelper wxPayUtil;
	/**
	 * Both requests read hostId, BoxNo, drawCode and pkgId from this, so openBoxClick must run
	 * before okClick or onActivityResult.
	 */
	private OpenBoxModel model;
	/**
	 * Created on first use and reused, so the OK listener is registered only once.
	 */
	private OpenBoxPopup mOpenBoxPopView;
	private Activity mActivity;
	private Fragment mFragment;
	
	private OpenBoxCallback OpenBoxCallback;
	
	public OpenBoxUtil(Activity activity) {
		mActivity = activity;
	}
	
	public OpenBoxUtil(Fragment fragment) {
		mFragment = fragment;
		// The activity is captured at construction, so the fragment must already be attached; it
		// is used for dialogs, intents and finishing.
		mActivity = mFragment.getActivity();
	}
	
	/**
	 * Does nothing if no payment was ever started.
	 */
	public void wxPayUnregisterWxPayReceiver() {
		if(wxPayUtil != null) {
			wxPayUtil.unregisterResultReceiver();
		}
	}
	
	/**
	 * 扫码开箱
	 */
	public void scanOpenBox() {
		Intent intent = new Intent(mActivity, CaptureActivity.class);
		// Scanner options that CaptureActivity reads; this flow uses single-scan mode rather than
		// the list mode.
		intent.putExtra("_scan_type_", 1); 
		intent.putExtra("_is_time_finish", true);
		intent.putExtra("isScanList", false);
		// When built from a fragment, the result is delivered to the fragment's onActivityResult,
		// which must pass it on here.
		if (mFragment == null) {
			mActivity.startActivityForResult(intent, REQUEST_SCAN_OPEN_BOX);
		} else {
			mFragment.startActivityForResult(intent, REQUEST_SCAN_OPEN_BOX);
		}
	}
	
	public void openBoxClick(OpenBoxModel model) {
		// The model is replaced even when the call is dropped by the check below.
		this.model = model;
		if(!isCanOpen) {
			return;
		}
		// The flag is cleared here and set again when the popup is shown, when the scanner
		// returns, on request failure and on a shake result.
		isCanOpen = false;
		// Force and first opens need a scan of the box; an only-open asks for confirmation; any
		// other openWay does nothing.
		switch (model.openWay) {
		case TYPE_FORCE_OPEN:
        case TYPE_FIRST_OPEN:
			scanOpenBox(); // 扫码开箱
			break;
		case TYPE_ONLY_OPEN:
			showOpenBoxDia(); // 弹出开箱确认框
			break;
		default:
			break;
		}
	}
	
	private void showOpenBoxDia() {
		if (mOpenBoxPopView == null) {
			mOpenBoxPopView = new OpenBoxPopup(mActivity, 2);
			mOpenBoxPopView.setOkClickListener(this);
		}
		// The popup is still built when model is null, but it is not shown.
		if (model == null)
			return;
		// The host id is wrapped in a red font tag so the user can match it against the terminal
		// screen.
		mOpenBoxPopView.setMessage("避免包裹丢失，请确认在终端号<font color= red>"+model.hostId+"</font>收件宝柜门前操作！（终端号显示在收件宝屏幕左下方）");
		mOpenBoxPopView.showAtLocation(mActivity.getWindow().getDecorView().getRootView(), Gravity.BOTTOM, 0, 0);
		// Set again once the popup is up, so the next tap is accepted.
		isCanOpen = true;
	}

	@Override
	public void okClick() {
		// Called by the popup's OK button; it sends the open request without a scan code.
		requestOpenBox();
	}

	/**
	 * 扫码开箱跳转回调
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SCAN_OPEN_BOX) { // 扫码开门
			isCanOpen = true;
			// On RESULT_OK the scanned text is read from the static CaptureActivity.scanResult,
			// not from the returned intent.
			if (resultCode == Activity.RESULT_OK) { 
				scanSuccessOpenBox(CaptureActivity.scanResult);
			} else if(resultCode == 11) {
				// Scanner result code 11 falls back to the confirmation popup.
				showOpenBoxDia();
			}
		}
	}
	
	/**
	 * @Description: 确认后直接开箱
	 */
	private void requestOpenBox(){
        // Posts Action openBox with the model's box fields; setSilent(true) is applied to the
        // request. This method also runs after a successful payment from either route.
        RequestHelper.post("fly/fly.sxf").setCallback(
            new RequestCallback<ResultMap>(mActivity) {
                @Override
                public void requestSuccess(String Tag, final ResultMap resultMap) {
					// The analytics event name depends on the host activity type; other hosts log
					// no event.
					if(mActivity instanceof PackDetailActivity) {
						MobclickAgent2.onEvent(mActivity, "expdetail_bg_keyopen");
						AnalyticsHelper.trackEvent(mActivity, "expdetail_bg_keyopen");
					} else if(mActivity instanceof PickUpPackActivity) {
						MobclickAgent2.onEvent(mActivity, "express_bg_keyopen");
						AnalyticsHelper.trackEvent(mActivity, "express_bg_keyopen");
					} else if(mActivity instanceof IndexActivity) {
						MobclickAgent2.onEvent(mActivity, "index_bg_keyopen");
						AnalyticsHelper.trackEvent(mActivity, "index_bg_keyopen");
					}
					// A charge shows the server's descMsg in a dialog; its button starts a WeChat
					// payment with the same resultMap.
					if(resultMap.getBoolean("isCharge")) {
						String msg = resultMap.getString("descMsg");
						new CustomDialog(mActivity).build().setMessage(msg).setDialogType(3).setPositiveButton("去支付").setNegativeButton("取消").setButtonListener(new CustomDialog.DialogButtonListener() {
							@Override
							public void dialogBtnClick(int index) {
								if (wxPayUtil == null) {
									wxPayUtil = new WxPayHelper(mActivity);
								}
								// The pay callback sends the open request again only on success,
								// then removes itself so later payments do not trigger it.
								wxPayUtil.setCallback(new WxPayHelper.PayCallback() {

									@Override
									public void success(boolean isSuccess) {
										if(isSuccess) {
											requestOpenBox();
										}
										wxPayUtil.setCallback(null);
									}
								});
								if (wxPayUtil.isWxInstalled()) {
									wxPayUtil.sendPayRequest(resultMap);
								} else {
									FyApplication.getInstance().showToast("请先安装微信");
								}
							}
									
						}).build();
					}else {
						// The host callback runs before any screen is started.
						if(OpenBoxCallback != null) {
							OpenBoxCallback.openBoxFinish(true);
						}
						if(resultMap.getBoolean("shakeSupt")) { //是否需要摇一摇
							// newShakeData is optional, and without it the shake screen gets a
							// null model.
							isCanOpen = true;
							SharkAdModel info = null;
							if(resultMap != null && resultMap.getMap("newShakeData") != null){
								info = new SharkAdModel(resultMap.getMap("newShakeData"));
							}
							Intent intent = new Intent(mActivity,
									SharkActivity.class);
							intent.putExtra("model", info);
							intent.putExtra("tip", resultMap.getString("tipsInfo")); // 开门成功提示
							mActivity.startActivity(intent);
						}else {
							Intent intent = new Intent(mActivity, ShowOpenBoxResultActivity.class);
							intent.putExtra("succ", true);
							intent.putExtra("tip", resultMap.getString("tipsInfo"));
							mActivity.startActivity(intent);
						}
						// The host is finished, except for IndexActivity and PickUpPackActivity,
						// which stay under the result screen.
						if(!(mActivity instanceof IndexActivity) && !(mActivity instanceof PickUpPackActivity)){
							mActivity.finish();
						}
					}
                }

				@Override
				public void requestFail(String Tag, String desc, String code, RequestHelper.RequestBuilder builder) {
					// After the base failure handling, the flag is reset and a failure result
					// screen shows the code, with desc falling back to the unknown-error text when
					// it is null.
					super.requestFail(Tag, desc, code, builder);
					isCanOpen = true;
					if(OpenBoxCallback != null) {
						OpenBoxCallback.openBoxFinish(false);
					}
					Intent intent = new Intent(mActivity, ShowOpenBoxResultActivity.class);
					intent.putExtra("succ", false);
					intent.putExtra("code", code);
					intent.putExtra("desc", desc == null ? "未知错误" : desc);
					mActivity.startActivity(intent);
				}
				
            })
        .setSilent(true)
        .addParam("Action", "openBox")
        .addParam("IbcOpen", isBeancon ? "1" : "0")
        .addParam("HostId", model.hostId)
        .addParam("BoxNo", model.BoxNo)
        .addParam("DrawCode", model.drawCode)
    	.addParam("pkgId", model.pkgId)
        .execute();
	}
	
	/**
	 * @Description: 扫码 扫开箱
	 */
	private void scanSuccessOpenBox(final String scanCode){
        // Same handling as requestOpenBox, but it sends Action scanOpenBox plus the scanned
        // ScanCode and logs scanopen events.
        RequestHelper.post("fly/fly.sxf").setSilent(true).setCallback(
            new RequestCallback<ResultMap>(mActivity) {
                @Override
                public void requestSuccess(String Tag, final ResultMap resultMap) {
                	if(mActivity instanceof PackDetailActivity) {
						MobclickAgent2.onEvent(mActivity, "expdetail_bg_scanopen");
						AnalyticsHelper.trackEvent(mActivity, "expdetail_bg_scanopen");
					} else if(mActivity instanceof PickUpPackActivity) {
						MobclickAgent2.onEvent(mActivity, "express_bg_scanopen");
						AnalyticsHelper.trackEvent(mActivity, "express_bg_scanopen");
					} else if(mActivity instanceof IndexActivity) {
						MobclickAgent2.onEvent(mActivity, "index_bg_scanopen");
						AnalyticsHelper.trackEvent(mActivity, "index_bg_scanopen");
					}
                	if(resultMap.getBoolean("isCharge")) {
                		String msg = resultMap.getString("descMsg");
                    	new CustomDialog(mActivity).build().setMessage(msg).setDialogType(3).setPositiveButton("去支付").setNegativeButton("取消").setButtonListener(new CustomDialog.DialogButtonListener() {
							@Override
							public void dialogBtnClick(int index) {
								if (wxPayUtil == null) {
									wxPayUtil = new WxPayHelper(mActivity);
								}
								wxPayUtil.setCallback(new WxPayHelper.PayCallback() {

									@Override
									public void success(boolean isSuccess) {
										if(isSuccess) {
											// After payment the retry goes through requestOpenBox,
											// so it is sent as an openBox request without the scan
											// code.
											requestOpenBox();
										}
										wxPayUtil.setCallback(null);
									}
								});
								if (wxPayUtil.isWxInstalled()) {
									wxPayUtil.sendPayRequest(resultMap);
								} else {
									FyApplication.getInstance().showToast("请先安装微信");
								}
							}
									
						}).build();
					}else {
						if(OpenBoxCallback != null) {
							OpenBoxCallback.openBoxFinish(true);
						}
						if(resultMap.getBoolean("shakeSupt")) { //判断是否需要摇一摇
							isCanOpen = true;
							SharkAdModel info = null;
							if(resultMap != null && resultMap.getMap("newShakeData") != null){
								info = new SharkAdModel(resultMap.getMap("newShakeData"));
							}
							Intent intent = new Intent(mActivity,
									SharkActivity.class);
							intent.putExtra("model", info);
							intent.putExtra("tip", resultMap.getString("tipsInfo")); // 开门成功提示
							mActivity.startActivity(intent);
						}else {
							Intent intent = new Intent(mActivity, ShowOpenBoxResultActivity.class);
							intent.putExtra("succ", true);
							intent.putExtra("tip", resultMap.getString("tipsInfo"));
							mActivity.startActivity(intent);
						}
						if(!(mActivity instanceof IndexActivity) && !(mActivity instanceof PickUpPackActivity)) {
							mActivity.finish();
						}
					}
                }

				@Override
				public void requestFail(String Tag, String desc, String code, RequestHelper.RequestBuilder builder) {
					super.requestFail(Tag, desc, code, builder);
					isCanOpen = true;
					if(OpenBoxCallback != null) {
						OpenBoxCallback.openBoxFinish(false);
					}
					Intent intent = new Intent(mActivity, ShowOpenBoxResultActivity.class);
					intent.putExtra("succ", false);
					intent.putExtra("code", code);
					intent.putExtra("desc", desc == null ? "未知错误" : desc);
					mActivity.startActivity(intent);
				}
				
            })
        .addParam("Action", "scanOpenBox")
        .addParam("IbcOpen", isBeancon ? "1" : "0")
        .addParam("HostId", model.hostId)
        .addParam("BoxNo", model.BoxNo)
        .addParam("DrawCode", model.drawCode)
    	.addParam("pkgId", model.pkgId)
        .addParam("ScanCode", scanCode)
        .execute();
	}

	/**
	 * Optional, since every use checks for null.
	 */
	public void setOpenBoxCallback(OpenBoxCallback openBoxCallback) {
		this.OpenBoxCallback = openBoxCallback;
	}
}
