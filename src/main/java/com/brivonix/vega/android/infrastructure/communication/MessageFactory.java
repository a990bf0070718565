/*
 * Creates messages: requests get ids from one static counter that starts at 1 and is shared by all
 * types, while responses are built for COMMAND or RPC only, with null for any other type.
 */
package com.brivonix.vega.android.infrastructure.communication;

public class MessageFactory {
    private static volatile int idSeq = 1;

    public static Request createRequest(Message.Type type) {
        return new Request(idSeq++, type);
    }

    public static Response createResponse(Message.Type type, int responseMessageId) {
        if (type == Message.Type.COMMAND) {
            return new CommandResponse(responseMessageId);
        } else if (type == Message.Type.RPC) {
            return new RpcResponse(responseMessageId);
        }

        return null;
    }
}
