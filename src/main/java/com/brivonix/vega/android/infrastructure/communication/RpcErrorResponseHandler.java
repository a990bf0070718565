/*
 * Adds the callback that Connector uses for RPC replies whose return type is not SUCCESS.
 */
package com.brivonix.vega.android.infrastructure.communication;

public interface RpcErrorResponseHandler extends ResponseHandler {
    /**
     * Handles error response
     *
     * @param response Response received, not null
     */
    void handleErrorResponse(Response response);
}
