/*
 * Plain bean with two text fields and their accessors. Neither field is checked, so either may be
 * null.
 */
package com.brivonix.vega.android.infrastructure.communication.bean;

/**
 * System message for the user; title and text are text keys or data as the dialog reads them.
 */
public class MsgSystemMessage extends TransferObject {
    public String title;
    public String text;

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(final String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        // Both fields are quoted, so a null value prints as 'null'.
        return "MsgSystemMessage{" +
                "title='" + title + '\'' +
                ", text='" + text + '\'' +
                '}';
    }
}
