/*
 * Thrown by Balancer.requestServerInfo when field 1 of the reply is "0"; it carries the raw RPC
 * response so the caller can read its data.
 */
package com.brivonix.vega.android.infrastructure.communication;

import com.brivonix.vega.android.VegaException;

public class AlreadyGameServerException extends VegaException {
    private final RpcResponse rpcResponse;

    public AlreadyGameServerException(RpcResponse rpcResponse) {
        super("Already Game Server");
        this.rpcResponse = rpcResponse;
    }

    public RpcResponse getRpcResponse() {
        return rpcResponse;
    }
}
