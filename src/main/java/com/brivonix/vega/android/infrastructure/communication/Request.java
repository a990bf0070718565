/*
 * Outgoing message that adds the ServerCommand to the id, type and data it gets from Message;
 * Connector fills it in and passes it to the encoder.
 */
package com.brivonix.vega.android.infrastructure.communication;

import com.brivonix.android.flex.messaging.io.amf.Nonpersisting;

public class Request extends Message {
    protected ServerCommand command;

    /**
     * Transient, so Java serialization skips it; its getter carries the Nonpersisting annotation,
     * and Connector sets the flag from the doubleSerializationRequired argument of its send
     * methods.
     */
    protected transient boolean doubleSerializationRequired = false;

    public Request(int id, Type type) {
        super(id, type);
    }

    public ServerCommand getCommand() {
        return command;
    }

    public void setCommand(ServerCommand command) {
        this.command = command;
    }

    @Nonpersisting
    public boolean isDoubleSerializationRequired() {
        return doubleSerializationRequired;
    }

    public void setDoubleSerializationRequired(boolean doubleSerializationRequired) {
        this.doubleSerializationRequired = doubleSerializationRequired;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Request{");
        sb.append("type=").append(type);
        sb.append(", id=").append(id);
        sb.append(", data=").append(data);
        sb.append(", command=").append(command);
        sb.append(", doubleSerializationRequired=").append(doubleSerializationRequired);
        sb.append('}');
        return sb.toString();
    }
}
