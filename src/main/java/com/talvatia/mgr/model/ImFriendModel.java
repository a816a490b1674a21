/*
 * Builds one chat-partner entry from a server ResultMap and gives it an index letter for grouping
 * through the CharLetter interface. The constructor copies the partner id, avatar address, unread
 * count and send type. It then reuses the id as the display name and derives letter from the first
 * character that CharacterParser.getSelling returns for that name. getChar exposes that letter's
 * first character to code that sorts or groups by CharLetter.
 */
package com.talvatia.mgr.model;

import com.talvatia.mgr.callback.CharLetter;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.util.CharacterParser;

import java.io.Serializable;

public class ImFriendModel implements CharLetter,Serializable {
    /**
     * Named values for sendType; the constructor stores the map's sendType int as it is, without
     * checking it against these.
     */
    public static final int SEND_TYPE_DEFAULT=1;
    public static final int SEND_TYPE_SYSTEM=2;
    private String friendLid;//聊天对象ID
    private String friendAvatarUrl; //聊天对象头像地址
    private String unreadNoticeCount;
    private int sendType;

    @Override
    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    private String letter;



    public String getFriendLid() {
        return friendLid;
    }

    public void setFriendLid(String friendLid) {
        this.friendLid = friendLid;
    }

    public String getFriendAvatarUrl() {
        return friendAvatarUrl;
    }

    public void setFriendAvatarUrl(String friendAvatarUrl) {
        this.friendAvatarUrl = friendAvatarUrl;
    }

    public String getUnreadNoticeCount() {
        return unreadNoticeCount;
    }

    public void setUnreadNoticeCount(String unreadNoticeCount) {
        this.unreadNoticeCount = unreadNoticeCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name;



    /**
     * Returns char 0 when no letter was derived, as after a null map, so callers must treat 0 as
     * no letter. Otherwise it returns the first character in its original case.
     */
    @Override
    public char getChar() {
        if (letter == null || letter.length() < 1) {
            return (char) 0;
        }
        return letter.charAt(0);
    }
    public ImFriendModel(ResultMap map){
        // With a null map every field stays at its default: strings null and sendType 0.
        if(map==null){
            return;
        }
        setFriendLid(map.getString("friendLid"));
        setFriendAvatarUrl(map.getString("friendAvatarUrl"));
        setUnreadNoticeCount(map.getString("unreadNoticeCount"));
        setSendType(map.getInt("sendType"));
        // The name is the partner id, so the index letter comes from the id, not from a separate
        // display name.
        setName(getFriendLid());
        try {
            // Any exception here, such as substring on an empty result or a null name, falls to
            // the catch and sets letter to #.
            letter = CharacterParser.getInstance().getSelling(getName()).substring(0, 1);
            // Only the test copy is upper-cased: "z" passes as Z and letter stays "z", while "7"
            // fails the A to Z range and becomes #.
            char c = letter.toUpperCase().charAt(0);
            if (c < 'A' || c > 'Z') {
                letter = "#";
            }
        } catch (Exception e) {
            e.printStackTrace();
            letter = "#";
        }

    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }
}
