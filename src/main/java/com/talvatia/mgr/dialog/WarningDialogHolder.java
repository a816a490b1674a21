/*
 * Owns one loading dialog and one warning dialog per holder, created only when the context is
 * non-null. Every method checks for null, so a holder built without a context does nothing. Show
 * and hide calls check isShowing first, so repeated calls do nothing extra.
 */
package com.talvatia.mgr.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 统一的弹出dialog持有者，避免多个实例
 * 
 */
public class WarningDialogHolder {
	private Context context;
	/**
	 * 加载窗体
	 */
	private LoadingDialog loadingDialog;
	/**
	 * 警告对话框
	 */
	private CustomDialog warningDialog;

	public WarningDialogHolder(Context context) {
		this.context = context;
		if (this.context != null) {
			loadingDialog = new LoadingDialog(this.context);
			warningDialog = new CustomDialog(this.context);
		}
	}

	public CustomDialog getWarningDialog() {
		return warningDialog;
	}

	public void showLoading() {
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void cancelLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			// cancel also notifies any cancel listener before dismissing, which dismissLoading
			// does not.
			loadingDialog.cancel();
		}
	}
	
	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void cancelWarning(){
		if (warningDialog != null && warningDialog.isShowing()) {
			warningDialog.cancel();
		}
	}
	
	public void dismissWarning(){
		if (warningDialog != null && warningDialog.isShowing()) {
			warningDialog.dismiss();
		}
	}

	public void dismissAll(){
		// An exception from the first dismiss is printed and skips the second.
		try {
			dismissWarning();
			dismissLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void showWarning(String warning) {
		if (warningDialog != null) {
			// Both button listeners are empty, so a click runs no code of this class.
			warningDialog.builder()
					.setTitle("温馨提示")
					.setMessage(warning)
					.setType(2)
					.setOnCancelListener((DialogInterface.OnCancelListener) null)
					.setPositiveButton("确定")
					.setNegativeButton("取消")
					.setPositiveListener(new CustomDialog.DialogButtonListener() {
								@Override
								public void dialogBtnClick(int which) {
									
								}
							})
					.setNegativeListener(new CustomDialog.DialogButtonListener(){ 
								@Override
								public void dialogBtnClick(int which) {
									
								}
							}).showNow();
		}
	}
	

}
