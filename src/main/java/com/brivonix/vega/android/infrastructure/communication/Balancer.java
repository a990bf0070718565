/*
 * Talks to a balancer over the Connector's RPC channel to open a user session and then ask which
 * game server to use. createSession must succeed before requestServerInfo, because the second
 * request sends the session id that the first one stored. Both methods send one request and let
 * its handler write a result field or an error field. They then poll those fields every 100 ms.
 * Any responses that readFirstUnhandled returns in the meantime are kept in unhandledResponses for
 * other code to pick up.
 */
package com.brivonix.vega.android.infrastructure.communication;

import android.content.Context;
import android.os.Bundle;

import com.brivonix.vega.android.UiWarningException;
import com.brivonix.vega.android.VegaException;
import com.brivonix.vega.android.util.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Balancer extends Connector {

    /**
     * Written by the RPC handlers and read by the polling loops; volatile makes the handler's
     * writes visible to the loop even if the handler runs on another thread.
     */
    protected volatile String sessionId = null;
    protected volatile boolean sessionEstablished = false;
    protected volatile Object sessionCreationError;

    protected volatile RpcResponse serverInfoResponse;
    protected volatile Object serverInfoReceiveError;

    /**
     * Collects the responses drained while waiting; the setter lets a caller swap in its own list.
     */
    protected List<Response> unhandledResponses = new ArrayList<Response>();

    public Balancer(String host, int port, Context context) throws IOException {
        super(host, port, context, null);
    }

    public String getSessionId() {
        return sessionId;
    }

    public List<Response> getUnhandledResponses() {
        return unhandledResponses;
    }

    public void setUnhandledResponses(List<Response> unhandledResponses) {
        this.unhandledResponses = unhandledResponses;
    }

    public void createSession(Bundle connectionMetaData) throws IOException, VegaException {
        l.d("Connecting to the balancer");

        // The handler takes the session id from the response data, which must be a String or the
        // cast throws ClassCastException.
        sendRpcRequest(ServerCommand.CREATE_USER_SESSION, connectionMetaData, new RpcErrorResponseHandler() {
            @Override
            public void handleResponse(Response response) {
                sessionId = (String) response.getData();
                l.d("Session id: " + sessionId);
                sessionEstablished = true;
            }

            @Override
            public void handleErrorResponse(Response response) {
                RpcResponse rpcResponse = (RpcResponse) response;
                l.e("Session create RPC error: " + rpcResponse.getReturnType() + " / " + response.getData());
                sessionCreationError = rpcResponse.getData();
            }
        });

        // poll until the session is created or fails, keeping other responses for later
        int iterationCount = 0;
        while (!sessionEstablished && sessionCreationError == null) {
            Response unhandledResponse;
            while ((unhandledResponse = readFirstUnhandled()) != null) {
                unhandledResponses.add(unhandledResponse);
            }

            // The limit is checked before each sleep, so the throw comes on the 102nd pass, when
            // iterationCount is 101, after about 101 × 100 ms ≈ 10 s of waiting.
            if (iterationCount > 100) {
                throw new IOException("Could not connect to Balancer. It is silent !");
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
            iterationCount++;
        }

        if (sessionCreationError != null) {
            // A String error payload becomes a UiWarningException carrying that text; any other
            // payload is turned into text inside a VegaException.
            if (sessionCreationError instanceof String) {
                throw new UiWarningException((String) sessionCreationError);
            }
            throw new VegaException("RPC error: " + sessionCreationError);
        }
    }

    public Pair<String, Integer> requestServerInfo() throws IOException, VegaException, AlreadyGameServerException {
        // Requires a successful createSession; its handler sets sessionEstablished together with
        // sessionId.
        if (!sessionEstablished) {
            l.e("No session with balancer");
            throw new VegaException("No session with balancer");
        }

        l.d("Requesting server key");

        // Both fields are cleared before sending, so a result or error from an earlier call cannot
        // end the wait loop at once.
        serverInfoReceiveError = null;
        serverInfoResponse = null;
        sendRpcRequest(ServerCommand.CREATE_SERVER_KEY, sessionId, new RpcErrorResponseHandler() {
            @Override
            public void handleResponse(Response response) {
                serverInfoResponse = (RpcResponse) response;
            }

            @Override
            public void handleErrorResponse(Response response) {
                RpcResponse rpcResponse = (RpcResponse) response;
                l.e("Server info RPC error: " + rpcResponse.getReturnType() + " / " + response.getData());
                serverInfoReceiveError = rpcResponse.getData();
            }
        });

        int iterationCount = 0;
        while (serverInfoResponse == null && serverInfoReceiveError == null) {
            Response unhandledResponse;
            while ((unhandledResponse = readFirstUnhandled()) != null) {
                unhandledResponses.add(unhandledResponse);
            }

            if (iterationCount > 100) {
                throw new IOException("Could not retrieve server info !");
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before turning the interruption into an IOException,
                // so callers further up can still see it.
                Thread.currentThread().interrupt();
                throw new IOException("Interrupted while retrieving server info");
            }
            iterationCount++;
        }

        if (serverInfoReceiveError != null) {
            if (serverInfoReceiveError instanceof String) {
                throw new UiWarningException((String) serverInfoReceiveError);
            }
            throw new VegaException("RPC error: " + serverInfoReceiveError);
        }

        // response data is comma separated; index 1 flags the server, 2 and 3 hold host and port
        String[] dataChunkString = ((String) serverInfoResponse.getData()).split(",");

        // Field 0 is never read. For data "a,1,host,9000" the result is ("host", 9000); when field
        // 1 is "0", the whole response goes out in an AlreadyGameServerException and fields 2 and
        // 3 need not exist.
        boolean isServer = dataChunkString[1].equals("0");
        if (isServer) {
            throw new AlreadyGameServerException(serverInfoResponse);
        }

        String serverHost = dataChunkString[2];
        // Integer.valueOf throws NumberFormatException on a non-numeric port, and a reply with
        // fewer than four fields throws ArrayIndexOutOfBoundsException one line earlier.
        int serverPort = Integer.valueOf(dataChunkString[3]);

        return new Pair<String, Integer>(serverHost, serverPort);
    }
}
