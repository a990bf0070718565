/*
 * Keeps a bounded, insertion-ordered store of recent chat messages and gives each stored message a
 * new int id, counting up from 1, for later lookup.
 */
package com.brivonix.vega.android.game.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class LastChatMessages implements Serializable {

    protected final Data data = new Data();
    protected final int size;

    private int idSeq = 0;

    public LastChatMessages(int size) {
        this.size = size;
    }

    public int putMessage(ChatMessage message) {
        int id = getId();
        synchronized (data) {
            data.put(id, message);
        }
        return id;
    }

    public ChatMessage getMessage(int messageId) {
        synchronized (data) {
            return data.get(messageId);
        }
    }

    private synchronized int getId() {
        return ++idSeq;
    }

    private class Data extends LinkedHashMap<Integer, ChatMessage> {

        /**
         * Runs after each insert and drops the oldest entry once the map reaches size entries, so
         * with size 3 the third put leaves two entries and a size of 1 or less keeps none. The
         * store evicts in insertion order, not id order.
         */
        @Override
        protected boolean removeEldestEntry(Map.Entry<Integer, ChatMessage> eldest) {
            return super.size() >= LastChatMessages.this.size;
        }
    }
}
