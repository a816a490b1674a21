/*
 * Holds one friend entry as a Serializable bean: an int imId plus three string fields for the
 * friend id, a detail text and a message-list flag, each with a plain getter and setter. The class
 * carries h with the argument imFriendInfoTable, imId carries e, and each string field carries b
 * with its own field name as argument.
 */
package com.talvatia.mgr.model;

import com.b.a.c.a.b;
import com.b.a.c.a.e;
import com.b.a.c.a.h;

import java.io.Serializable;

@h
(a = "imFriendInfoTable")
public class ImFriendInfoModel implements Serializable
{
    @e
    private int imId;

    public int getImId()
    {
        return imId;
    }

    public void setImId(int imId)
    {
        this.imId = imId;
    }



    @b(a = "friendId")
    private String friendId;//好友id


    public String getFriendId()
    {
        return friendId;
    }

    public void setFriendId(String friendId)
    {
        this.friendId = friendId;
    }


    @b(a = "detailInfo")
    private String detailInfo;//简介


    public String getDetailInfo()
    {
        return detailInfo;
    }

    public void setDetailInfo(String detailInfo)
    {
        this.detailInfo = detailInfo;
    }


    // The flag is kept as text rather than a boolean, so callers compare string values, and
    // nothing here checks what it holds.
    @b(a = "isInMessageList")
    private String isInMessageList;//是否在消息列表显示


    public String getIsInMessageList()
    {
        return isInMessageList;
    }

    public void setIsInMessageList(String isInMessageList)
    {
        this.isInMessageList = isInMessageList;
    }



}
