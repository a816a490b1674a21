package com.talvatia.mgr.model;

import com.b.a.c.a.b;
import com.b.a.c.a.e;

/**
 * One chat message with a friend, stored in the user's chat database (table ImChatModel).
 * contentId is the server's message id ("id"); id is the local row id.
 */
public class ImChatModel {

    @e
    private int id;
    @b(a = "contentId")
    private int contentId;
    @b(a = "friendId")
    private String friendId;
    @b(a = "content")
    private String content;
    @b(a = "type")
    private int type;// 1 文本
    @b(a = "time")
    private long time;
    @b(a = "self")
    private boolean self;// 自己发送
    @b(a = "read")
    private boolean read;

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
