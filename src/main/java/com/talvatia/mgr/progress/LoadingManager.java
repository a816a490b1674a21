/*
 * Wraps one ShareBottomView per instance, made through create, and shows or hides it only when its
 * showing state needs to change. The ProgressListener is kept in a static field shared by every
 * instance.
 */
package com.talvatia.mgr.progress;

import android.content.Context;

import com.talvatia.mgr.view.ShareBottomView;

/**
 * 显示等待进度
 */
public class LoadingManager {
    private Context context;
    private ShareBottomView dialog;

    private LoadingManager(Context context){
        this.context = context;
        dialog = new ShareBottomView(context);
    }

    public void setAutoDismiss(final boolean isautoDismiss){
        dialog.setAutoDismiss(isautoDismiss);
    }
    public static final LoadingManager create(Context context){
        return new LoadingManager(context);
    }

    private static ProgressListener listener;

    public static final ProgressListener getListener(){
        return listener;
    }

    public void setListener(ProgressListener listener){
        // Writes the static field, so the last call on any instance sets the listener that every
        // instance and getListener see.
        LoadingManager.listener = listener;
    }

    public void show(){
        // The isShowing check makes repeated show calls do nothing; dismiss uses the matching
        // check.
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    public void dismiss(){
        if(dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public void setMessageIds(int... ids){
        dialog.setShareTypes(ids);
    }
}
