/*
 * Holds one friend request: its id, its status, the friend's avatar URL and the friend's id. These
 * are filled from a server map, or left empty by the no-argument constructor.
 */
package com.talvatia.mgr.model;

import com.b.a.c.a.b;
import com.b.a.c.a.e;
import com.b.a.c.a.h;
import com.b.a.c.a.i;
import com.talvatia.mgr.http.ResultMap;

@h(a = "ImFriendApplyTable")
public class ImFriendApplyModel {

    @i
    public static final int STATUS_UNDONE = 0;// 未处理
    @i
    public static final int STATUS_OK = 1;// 同意
    @i
    public static final int STATUS_NO = 2;// 拒绝

    @e
    private int imId;
    @b(a = "contentId")
    private int contentId;
    @b(a = "status")
    private int status;// 0,未处理。1，同意 ,2,拒绝
    @b(a = "friendAvatarUrl")
    private String friendAvatarUrl;
    @b(a = "friendId")
    private String friendLid;

    public ImFriendApplyModel(ResultMap map) {
        if (map == null) {
            return;
        }
        // The map key id feeds contentId; imId is not set here and has no accessor.
        contentId = map.getInt("id");
        // Copied as given, with no check that it is one of the three status constants.
        status = map.getInt("status");
        friendAvatarUrl = map.getString("friendAvatarUrl");
        friendLid = map.getString("friendLid");
    }

    public ImFriendApplyModel() {
    }

    /**
     * Returns contentId, the value read from the map key id.
     */
    public int getId() {
        return contentId;
    }

    public void setId(int id) {
        this.contentId = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFriendAvatarUrl() {
        return friendAvatarUrl;
    }

    public void setFriendAvatarUrl(String friendAvatarUrl) {
        this.friendAvatarUrl = friendAvatarUrl;
    }

    public String getFriendLid() {
        return friendLid;
    }

    public void setFriendLid(String friendLid) {
        this.friendLid = friendLid;
    }
}
