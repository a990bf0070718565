/*
 * Callback that Connector invokes with a claimed RPC reply or command message.
 */
package com.brivonix.vega.android.infrastructure.communication;

public interface ResponseHandler {
    void handleResponse(Response response);
}
