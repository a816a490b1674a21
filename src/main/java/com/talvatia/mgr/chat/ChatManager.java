package com.talvatia.mgr.chat;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.data.db.DbManager;
import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.act.ImChatAct;
import com.talvatia.mgr.http.HttpManager;
import com.talvatia.mgr.http.ResultMap;

import java.util.HashMap;

/**
 * Lazy singleton: the instance is built on the first getInstance() call.
 */
public class ChatManager {

    public static final int REQUEST_CODE_CHAT = 105;

    public static ChatManager getInstance() {
        return InstanceHolder.get();
    }

    private static class InstanceHolder {
        private static ChatManager instance;

        public static ChatManager get() {
            if (instance == null)
                instance = new ChatManager();
            return instance;
        }
    }


    private ChatManager() {

    }

    private String dbPrefix = "fymgr_chat";
    private DbManager db;
    private String dbName = "";
    private HttpManager httpClient;

    /**
     * One database per user. The previous one is closed before another opens, so each lId "1001"
     * gets "fymgr_chat_1001.db". httpClient is set only here, so call this before any request
     * method.
     */
    public void openUserDb(String lId) {
        if (db != null) {
            db.close();
            db = null;
        }
        dbName = dbPrefix + "_" + lId + ".db";
        db = DbManager.open(FyApplication.getInstance(), dbName);

        if (httpClient == null)
            httpClient = HttpManager.getInstance();
    }

    public DbManager getDb() {
        return db;
    }

    public boolean isDbName(String lId) {
        // This is a substring test, so "10" also matches "fymgr_chat_1001.db", and an empty lId
        // always matches.
        return dbName.contains(lId);
    }

    private HttpManager.RequestListener listener = new HttpManager.RequestListener() {
        @Override
        public void onResponse(String reqUrl, ResultMap resultMap) {
            if ("im/addFriend.sxf".equals(reqUrl) || "im/friendAudit.sxf".equals(reqUrl)
                    || "im/getFriends.sxf".equals(reqUrl) || "im/getUnreadMsgs.sxf".equals(reqUrl)
                    || "im/sendMsg.sxf".equals(reqUrl) || "im/friendFind.sxf".equals(reqUrl)) {
            }
        }

        @Override
        public boolean shouldHandleError(String reqUrl, ResultMap resultMap) {
            return false;
        }
    };

    public interface ChatListener {
    }

    public void addFriend(Context context, boolean showLoading, String lId, String msg) {
        HashMap<String, String> params = HttpManager.getCommonParams();
        params.put("FriendLid", lId);
        params.put("Content", msg);
        httpClient.sendRequest(context, "im/addFriend.sxf", params, showLoading, listener);
    }

    public void auditFriend(String lId, boolean pass) {
        HashMap<String, String> params = HttpManager.getCommonParams();
        params.put("FriendLid", lId);
        // The server receives "1" to agree and "0" to refuse.
        params.put("IsAgree", pass ? "1" : "0");
        // A null context with showLoading false sends the request without a loading dialog.
        httpClient.sendRequest(null, "im/friendAudit.sxf", params, false, listener);
    }

    public void loadFriends() {
        HashMap<String, String> params = HttpManager.getCommonParams();
        httpClient.sendRequest(null, "im/getFriends.sxf", params, false, listener);
    }

    public void loadUnreadMsgs(String lId) {
        HashMap<String, String> params = HttpManager.getCommonParams();
        params.put("FriendLid", lId);
        httpClient.sendRequest(null, "im/getUnreadMsgs.sxf", params, false, listener);
    }

    /**
     * Responses go to the caller's listener, not the shared one.
     */
    public void findFriend(Context context, String searchLid, HttpManager.RequestListener listener) {
        HashMap<String, String> params = HttpManager.getCommonParams();
        params.put("FriendLid", searchLid);
        httpClient.sendRequest(context, "im/friendFind.sxf", params, false, listener);
    }

    public static void startChatActivity(Fragment fragment, String friendLid) {
        Intent i = new Intent(fragment.getActivity(), ImChatAct.class);
        i.putExtra("id", friendLid);
        // The result comes back to the fragment's onActivityResult under REQUEST_CODE_CHAT.
        fragment.startActivityForResult(i, REQUEST_CODE_CHAT);
    }
}
