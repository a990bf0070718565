/*
 * Carries one message of the wire protocol: a numeric id, a Type whose int key is written as a
 * byte, and an untyped payload. The constructor sets only id and type, so data stays null until
 * setData is called. Readers cast getData() to the bean that the message kind carries.
 * Type.valueFor turns a key read from the wire back into the enum.
 */
package com.brivonix.vega.android.infrastructure.communication;

/**
 * Base of every message on the wire: Request from the client, Response from the server. The type
 * key is the first byte of each message body, the id follows it.
 */
public abstract class Message {
    protected int id;
    protected Type type;
    protected Object data;

    public Message(int id, Type type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public Type getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Message{");
        sb.append("type=").append(type);
        sb.append(", id=").append(id);
        sb.append(", data=").append(data);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Message kind; the key is written and read as one byte.
     */
    public enum Type {
        /**
         * Keys must stay unique, since valueFor returns the first constant that matches.
         */
        COMMAND(0), RPC(1);

        private int key;

        Type(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }

        /**
         * Returns null for an unknown key.
         */
        public static Type valueFor(int keyNeeded) {
            // The lookup is a linear scan over the constants: valueFor(1) gives RPC, and
            // valueFor(7) falls through to the null below.
            for (Type value : values()) {
                if (value.getKey() == keyNeeded) {
                    return value;
                }
            }
            return null;
        }
    }
}
