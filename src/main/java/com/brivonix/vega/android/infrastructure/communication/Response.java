/*
 * Common base for decoded incoming messages, such as RpcResponse and CommandResponse.
 */
package com.brivonix.vega.android.infrastructure.communication;

public abstract class Response extends Message {
    public Response(int id, Type type) {
        super(id, type);
    }
}
