/*
 * Wraps one AlertDialog2, built in the constructor, and offers shortcuts that fill it from strings
 * or resource ids. showAlert and showConfirmDialog configure and show it with an OK button that
 * cancels it. showDialog, showMessage and their Res variants only configure it and return it for
 * the caller to show. showTimed shows an alert and cancels it after a delay on a Timer thread; the
 * timer field is read and replaced only under the instance lock.
 */
package com.talvatia.mgr.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.talvatia.mgr.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @功能描述: Dialog管理
 */
public class DialogManager
{
	public static final int TYPE_TOAST = 0X01;	
	public static final int TYPE_DIALOG = 0X02;
	private Context context;
	private Timer timer;
	
	public DialogManager(Context context) {
		super();
		this.context = context;
		// The single dialog is reused by every call, so settings one call does not overwrite, such
		// as the OK listener, carry over into the next.
		dialog = new AlertDialog2(this.context);
	}

	public synchronized void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	
	private AlertDialog2 dialog;
	
	/**
	 * 设置dialog
	 */
	public void showByType(int type, String msg) {

		// Unknown types fall back to a short toast, the same as TYPE_TOAST.
		switch (type) {
		case TYPE_TOAST:
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			break;
		case TYPE_DIALOG:
			showAlert(msg);
			break;
		default:
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			break;
		}
	}
	

	
	public AlertDialog2 showDialogRes(int msg, int title) {
		showDialog(resolveString(msg), resolveString(title));
		return dialog;
	}
	
	public void showConfirmDialog(int title,int okres,int msg) {
		if(dialog !=null){
			dialog.setType(1)
					.setTitleRes(title).setMessageText(resolveString(msg))
					.setOkListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					}).setOkTextRes(okres).show();
		}
	}
	
	public AlertDialog2 showDialog(String msg, String title) {
		if(dialog !=null){
			dialog.setType(1)
				.setMessage((CharSequence) msg)
				.setTitle((CharSequence) title);
		}
		return dialog;
	}
	
	/**
	 * delay is in milliseconds, as Timer.schedule takes it.
	 */
	public void showTimed(String msg,long delay){
		showAlert(msg);
        synchronized (this) {
        // A timer left from an earlier call is reused. The first task to fire cancels it and nulls
        // the field, which also drops any other task still pending on it.
        if(timer == null){
            timer = new Timer();   
        }
        timer.schedule(new TimerTask() { 
        	public void run() { 
        		dialog.cancel();
                this.cancel();  
                synchronized (DialogManager.this) {
                    if (timer != null) {
                        timer.cancel();
                        timer=null;
                    }
                }
        	}   
        }, delay);
        }
	}

	public AlertDialog2 getDialog() {
		return dialog;
	}

	
	public AlertDialog2 showMessageRes(int msg) {
		showMessage(resolveString(msg));
		return dialog;
	}
	
	/**
	 * Sets the title and clears the message left by an earlier alert, and does not show the dialog.
	 * Returns null only when no dialog exists.
	 */
	public AlertDialog2 showMessage(String msg) {
		if(dialog != null){
			dialog.setType(1).setTitle((CharSequence) msg).setMessage((CharSequence) null);
		}else{
			return null;
		}
		 
		return dialog;
	}
	
	public void showAlert(String msg) {
		showAlert(null, msg);
	}
	
	public void showAlertRes(int msg) {
		showAlert(resolveString(msg));
	}
	
	public void showAlertRes(int title,int msg) {
		showAlert(resolveString(title), resolveString(msg));
	}

	public void showAlert(String title, String msg){
		if(dialog !=null){
			dialog.setType(1)
				.setMessageText(msg).setOkListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				})
				.setTitle((CharSequence) title)
				.show();
		}
	}
	
	public void cancel2() {
		if(dialog !=null){
			dialog.cancel();
		}
	}
	
	/*
	 * 返回String
	 * @param stringId
	 * @return title
	 */
	private  String resolveString(int stringId) {
		// Without a context every Res method passes null text to the dialog.
		if(context != null){
			return context.getString(stringId);
		}else{
			return null;
		}
	}
	
	/**
	 * 设置是否能取消对话框
	 * @param cancelable
	 */
	public void setCancelable(boolean cancelable){
		// One flag drives back-key cancel, outside-touch cancel and the dialog's setAutoDismiss
		// together.
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setAutoDismiss(cancelable);
	}

	public void setOnDismissListener(final DialogInterface.OnDismissListener dismissListener) {
		dialog.setOnDismissListener(dismissListener);
	}
}
