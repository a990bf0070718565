/*
 * Plain bean for one chat line, with public fields and matching accessors. The sender's id and
 * nick travel next to the text, and chatRoomId tells which room the line belongs to.
 */
package com.brivonix.vega.android.infrastructure.communication.bean;

/**
 * Chat message of a room; time is the epoch in milliseconds as decimal text.
 */
public class MsgChatMessage extends TransferObject {
    public String text;
    public long chatRoomId;
    public long senderUserId;
    public long receiverUserId;
    public String senderNick;
    /**
     * It is kept as text. Long.parseLong(time) gives the milliseconds and throws
     * NumberFormatException on null or on anything that is not digits.
     */
    public String time;

    public String getText() {
        return text;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public long getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(final long chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public long getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(final long senderUserId) {
        this.senderUserId = senderUserId;
    }

    public long getReceiverUserId() {
        return receiverUserId;
    }

    public void setReceiverUserId(final long receiverUserId) {
        this.receiverUserId = receiverUserId;
    }

    public String getSenderNick() {
        return senderNick;
    }

    public void setSenderNick(final String senderNick) {
        this.senderNick = senderNick;
    }

    public String getTime() {
        return time;
    }

    public void setTime(final String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // The text fields are wrapped in quotes, so an empty text prints as '' and a null one as
        // 'null'.
        return "MsgChatMessage{" +
                "text='" + text + '\'' +
                ", chatRoomId=" + chatRoomId +
                ", senderUserId=" + senderUserId +
                ", receiverUserId=" + receiverUserId +
                ", senderNick='" + senderNick + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
