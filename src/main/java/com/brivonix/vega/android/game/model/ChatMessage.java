/*
 * Holds one chat message as plain fields with unchecked accessors; ids start at 0 and text, nick
 * and time at null until set.
 */
package com.brivonix.vega.android.game.model;

import java.util.Date;

/**
 * One chat message of a room; a null sender nick marks the user's own message.
 */
public class ChatMessage extends ModelObject {
    protected String text;
    protected long chatRoomId;
    protected long senderUserId;
    /**
     * Like the other ids a primitive long, so an unset receiver reads as 0, never null.
     */
    protected long receiverUserId;
    protected String senderNick;
    /**
     * The Date is stored and returned as the same object, so changing it through either reference
     * changes the message.
     */
    protected Date time;

    public ChatMessage() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(long chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public long getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(long senderUserId) {
        this.senderUserId = senderUserId;
    }

    public long getReceiverUserId() {
        return receiverUserId;
    }

    public void setReceiverUserId(long receiverUserId) {
        this.receiverUserId = receiverUserId;
    }

    public String getSenderNick() {
        return senderNick;
    }

    public void setSenderNick(String senderNick) {
        this.senderNick = senderNick;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
