/*
 * Turns server ResultMaps into AppModel lists and keeps the raw map and the parsed list in static
 * fields shared across the process. The raw map can also be stored in preferences as Base64 of
 * Java serialization. checkForUpdates compares the cached remote models with the local ones,
 * builds a WebAppDownloadTask for each web app that needs fetching and tells the handler when any
 * were queued. Callers set the cached map and local models first, then read the tasks back through
 * getDownloadTasks and run them.
 */
package com.talvatia.mgr;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.talvatia.mgr.g.DownloadManager;
import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.model.AppModel;
import android.util.Base64;
import com.talvatia.mgr.util.LogUtil;
import com.talvatia.mgr.util.PreferenceUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Parses and caches the web app models and checks them for updates.
 */
public class WebAppManager {

    public static final String ZIP_FILE_NAME = "www.zip";

    private static final String ICON_LIST_KEY = "iconList";
    private static final String ID_KEY = "id";
    private static final String NAME_KEY = "name";
    private static final String VERSION_KEY = "version";
    private static final String APP_MODEL_VER_KEY = "appModel_ver";

    private static List<AppModel> appModels = null;
    private static ResultMap cachedModelJson = null;

    /**
     * Creates a list of app models from a resultset.
     *
     * @param resultset
     * @return a list of app models.
     */
    public static List<AppModel> parseAppModels(ResultMap resultset) {
        // This local list shadows the static appModels field, so parsing never changes the cache.
        List<AppModel> appModels = new ArrayList<AppModel>();
        if (resultset == null) {
            return appModels;
        }
        // iconList may be a single map, giving a one-element list, or a list of maps; any other
        // value gives an empty list.
        if (resultset.get(ICON_LIST_KEY) instanceof ResultMap) {
            appModels.add(parseAppModel(resultset.getMap(ICON_LIST_KEY)));
        } else if (resultset.get(ICON_LIST_KEY) instanceof ResultList) {
            ResultList iconList = resultset.getList(ICON_LIST_KEY);
            if (iconList != null && iconList.size() > 0) {
                for (int i = 0; i < iconList.size(); i++) {
                    // The parameter is reused to hold each record in turn.
                    resultset = iconList.getRecord(i);
                    appModels.add(parseAppModel(resultset));
                }
            }
        }
        return appModels;
    }

    /**
     * Returns the app models represented by resultset
     *
     * @param resultset
     * @return the AppModel object.
     */
    public static AppModel parseAppModel(ResultMap resultset) {

        AppModel appModel = new AppModel();
        appModel.setId(resultset.getInt(ID_KEY));
        // String.valueOf turns a missing value into the text "null" rather than a null reference.
        appModel.setName(String.valueOf(resultset.get(NAME_KEY)));
        appModel.setVersion(String.valueOf(resultset.get(VERSION_KEY)));
        appModel.setNewFlag(resultset.getString("newFlag"));
        appModel.setIconImg(resultset.getString("imgUrl"));
        appModel.setImgNm(resultset.getString("imgNm"));
        // Only the model with id 11 sets the count, and setCount is static on AppModel, so it is
        // shared by all models.
        if(resultset.getInt(ID_KEY) == 11){
            AppModel.setCount(resultset.getInt("count"));
        }

        // This is for Ad Model
        AppModel.toBaseAdModel(resultset, appModel);

        return appModel;
    }

    /**
     * Reverses saveCachedModelJson by reading the preference string, decoding it with NO_WRAP and
     * deserialising the ResultMap; corrupt data or an unknown class surfaces as the declared
     * exceptions.
     */
    public static ResultMap loadCachedModelJson(Context context) throws StreamCorruptedException, IOException, ClassNotFoundException {
        String base64 = PreferenceUtils.getData(context, APP_MODEL_VER_KEY);
        byte[] base64Bytes = Base64.decode(base64, Base64.NO_WRAP);
        ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
        ObjectInputStream ois = new ObjectInputStream(bais);
        return (ResultMap) ois.readObject();
    }

    public static void saveCachedModelJson(Context context, ResultMap resultMap) {
        ByteArrayOutputStream bais = new ByteArrayOutputStream();
        ObjectOutputStream ois;
        // If serialisation throws, the preference is still written, with this initial value
        // instead of an encoded map.
        String base64 = "";
        try {
            ois = new ObjectOutputStream(bais);
            ois.writeObject(resultMap);
            base64 = new String(Base64.encode(bais.toByteArray(), Base64.NO_WRAP));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // The application instance is used here, not the context argument.
        PreferenceUtils.setData(FyApplication.getInstance(), APP_MODEL_VER_KEY, base64);
    }

    public static final String getAppDataRoot() {
        // The parent of the files directory is the app's data directory, returned with a trailing
        // slash.
        return FyApplication.getInstance().getFilesDir().getParent() + "/";
    }

    public static final String getWebAppsDir() {
        return getAppDataRoot() + "www/apps/";
    }

    public static interface WebAppState {
        int STATE_IDLE = 1;
        int STATE_LOADING = 2;
        int STATE_READY = 3;
        int STATE_FAILED = 4;
    }

    public static List<AppModel> getAppModels2() {
        return appModels;
    }

    public static boolean isAppModelsEmpty() {
        // True both when no list was ever set and when the list is empty.
        return appModels == null || appModels.size() < 1;
    }

    public static void setAppModels(List<AppModel> appModels) {
        WebAppManager.appModels = appModels;
    }

    public static ResultMap getCachedModelJson() {
        return cachedModelJson;
    }

    public static void setCachedModelJson(ResultMap cachedModelJson) {
        WebAppManager.cachedModelJson = cachedModelJson;
    }

    /**
     * Works on a copy, so the caller's list keeps its native models.
     */
    public static List<AppModel> filterOutNative(List<AppModel> appModels) {
        List<AppModel> temp = new ArrayList<AppModel>();
        temp.addAll(appModels);
        Iterator<AppModel> it = temp.iterator();
        for (AppModel am; it.hasNext(); ) {
            am = it.next();
            if (am.isNative()) {
                it.remove();
                temp.remove(am);
            }
        }
        return temp;
    }

    private static List<WebAppDownloadTask> downloadTasks;

    public static void checkForUpdates(Handler handler) {
        // The task list is reset before the early returns, so after a call with no cached map
        // getDownloadTasks gives an empty list rather than the previous one.
        downloadTasks = new ArrayList<WebAppDownloadTask>();
        ResultMap resultMap = WebAppManager.getCachedModelJson();
        if (resultMap == null) {
            return;
        }
        List<AppModel> remoteModels = WebAppManager.parseAppModels(resultMap);
        if (remoteModels == null || remoteModels.size() <= 0) {
            return;
        }
        remoteModels = filterOutNative(remoteModels);
        List<AppModel> localModels = filterOutNative(WebAppManager.getAppModels2());
        LogUtil.e("check", "getAppModels()=" + WebAppManager.getAppModels2());
        LogUtil.e("check", "localModels=" + localModels);

        Iterator<AppModel> remoteIt = remoteModels.iterator();
        // For each local model, a remote model is taken out of the list if its id matches, if it
        // is not installed, or if its folder's status is "1". A remote model that is not installed
        // is taken by the first local model, whatever its id. For example, local id 3 at version 1
        // against remote id 3 at version 2 is queued and removed. Remote id 3 at version 1,
        // installed with status "0", is removed without being queued.
        for (AppModel localAppModel : localModels) {
            remoteIt = remoteModels.iterator();
            while (remoteIt.hasNext()) {
                AppModel remoteAppModel = remoteIt.next();
                // same app, not installed yet, or marked as failed before
                if (remoteAppModel.getId() == localAppModel.getId() || !remoteAppModel.hasInstall() || "1".equals(DownloadManager.getInstance().getStatus(remoteAppModel.getFolder()))) {

                    // Versions are compared numerically.
                    if (remoteAppModel.getVersion() > localAppModel.getVersion() || !remoteAppModel.hasInstall() || "1".equals(DownloadManager.getInstance().getStatus(remoteAppModel.getFolder()))) {
                        LogUtil.e("check", remoteAppModel.getName() + "need update");
                        downloadTasks.add(new WebAppDownloadTask(remoteAppModel, handler));
                    }
                    remoteIt.remove();
                    remoteModels.remove(remoteAppModel);
                }
            }
        }
        // remaining remote models are new web apps
        remoteIt = remoteModels.iterator();
        while (remoteIt.hasNext()) {
            AppModel remoteAppModel = remoteIt.next();
            LogUtil.e("check", " 新增webApp" + remoteAppModel.getName());
            downloadTasks.add(new WebAppDownloadTask(remoteAppModel, handler));
            remoteIt.remove();
            remoteModels.remove(remoteAppModel);

        }

        // what 1 is WebAppDownloadTask.MSG_UPDATE_FOUND; the tasks are only created here, not
        // executed.
        if (downloadTasks != null && downloadTasks.size() > 0) {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }

    }

    public static List<WebAppDownloadTask> getDownloadTasks() {
        return downloadTasks;
    }

    /**
     * Returns the list unchanged, or null for a null list.
     */
    public static List<AppModel> nonNullModels(Context context, List<AppModel> source) {
        if (source == null) {
            return null;
        }
        return source;
    }

}
