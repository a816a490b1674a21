package com.talvatia.mgr.plugin;

import com.talvatia.mgr.model.OpenBoxModel;
import com.talvatia.mgr.model.OpenNewPageModel;
import com.talvatia.mgr.model.WebBarMoldel;
import com.talvatia.mgr.plugin.callback.ActionCallback;

import org.json.JSONObject;

/**
 * Implemented by the host to serve plugin requests. handleJsonWithCallback takes an ActionCallback
 * so the host can report progress and completion.
 */
public interface PluginListener {
    void onProgress(int processType);

    void onClose();

    /**
     * 处理JSON请求
     * @param jo
     */
    public void handleJson(JSONObject jo);

    /**
     * 处理JSON请求并回调
     * @param jo
     * @param callback
     */
    public void handleJsonWithCallback(JSONObject jo, final ActionCallback callback);

    /**
     * 设置启用标志
     * @param swipe
     */
    public boolean setEnabledFlag(boolean swipe);

    /**
     * 打开新页面
     * @param model
     */
    public void openNewPage(OpenNewPageModel model);

    /**
     * 显示网页栏
     * @param webBarMoldel
     */
    public void showWebBar(WebBarMoldel webBarMoldel);

    /**
     * 开宝箱
     * @param model
     */
    public void openBox(OpenBoxModel model);
}
