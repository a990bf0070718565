/*
 * Connects to the game server as a Connector, either by taking over an open connection and its
 * queued responses from a Balancer or by connecting later with a given session id.
 * requestServerKey sends the CREATE_SERVER_KEY RPC with the session id and polls
 * readFirstUnhandled until the reply or an error arrives, setting aside any other messages in
 * unhandledResponses. The comma-separated reply is checked, the guest user id is saved to shared
 * preferences, and the remaining fields become a Bundle. retrieveUnhandledResponses later offers
 * the set-aside messages to listeners registered since then and returns the rest.
 */
package com.brivonix.vega.android.infrastructure.communication;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.brivonix.vega.android.K;
import com.brivonix.vega.android.UiWarningException;
import com.brivonix.vega.android.VegaException;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.sn.SocialNetworkType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GameServer extends Connector {
    public static final Logger L = LoggerFactory.createLogger(GameServer.class);

    /**
     * Messages read but not claimed, kept for retrieveUnhandledResponses; that method locks on
     * this list.
     */
    protected final List<Response> unhandledResponses = new ArrayList<Response>();
    protected String sessionId;

    /**
     * Written by the RPC callbacks, which may run on the response handler thread, and polled by
     * requestServerKey, hence volatile.
     */
    protected volatile RpcResponse serverKeyResponse;
    protected volatile Object serverKeyReceiveError;

    /**
     * Reuses the balancer's socket and streams instead of opening new ones, so connect is not
     * called and the state is set to CONNECTED directly.
     */
    public GameServer(Balancer balancer, Context context, Handler responseHandlersHandler) {
        super(balancer.getHost(), balancer.getPort(), context, responseHandlersHandler);
        this.sessionId = balancer.getSessionId();
        this.socket = balancer.getSocket();
        this.dis = balancer.getDataInputStream();
        this.dos = balancer.getDataOutputStream();

        List<Response> unhandledResponses = balancer.getUnhandledResponses();
        for (Response response : unhandledResponses) {
            this.unhandledResponses.add(response);
        }
        // The balancer's list is emptied so that its queued responses are processed only through
        // this instance.
        unhandledResponses.clear();

        this.state = State.CONNECTED;
    }

    /**
     * No connection is opened here; connect must be called before anything is sent.
     */
    public GameServer(String host, int port, Context context, Handler responseHandlersHandler, String sessionId) throws IOException {
        super(host, port, context, responseHandlersHandler);

        this.sessionId = sessionId;
    }

    public int getUnhandledResponseCount() {
        return unhandledResponses.size();
    }

    /**
     * Gives each set-aside message another chance at handlers and listeners, empties the list and
     * returns those still unclaimed. The loop runs from the end, so indexes stay valid while
     * removing, and the result lists the newest first: set-aside A, B, C with none claimed come
     * back as C, B, A.
     */
    public List<Response> retrieveUnhandledResponses() {
        List<Response> result = new ArrayList<Response>();
        synchronized (unhandledResponses) {
            for (int i = unhandledResponses.size() - 1; i >= 0; i--) {
                Response response = unhandledResponses.get(i);
                if (!tryToHandleResponse(response)) {
                    result.add(response);
                }
                unhandledResponses.remove(i);
            }
        }

        return result;
    }

    public Bundle requestServerKey() throws IOException, VegaException {
        l.d("Requesting server key");

        // Cleared so that a result from an earlier call cannot end the wait below.
        serverKeyReceiveError = null;
        serverKeyResponse = null;

        sendRpcRequest(ServerCommand.CREATE_SERVER_KEY, sessionId, new RpcErrorResponseHandler() {
            @Override
            public void handleResponse(Response response) {
                serverKeyResponse = (RpcResponse) response;
            }

            @Override
            public void handleErrorResponse(Response response) {
                RpcResponse rpcResponse = (RpcResponse) response;
                l.e("Server key RPC error: " + rpcResponse.getReturnType() + " / " + response.getData());
                serverKeyReceiveError = rpcResponse.getData();
            }
        });

        int iteration = 0;
        // Each pass drains every message that can be read now, which is also how the server key
        // reply reaches its callback. The iteration count runs from 0 to 101 before the throw, so
        // the wait ends after about 101 sleeps of 100 ms, roughly ten seconds.
        while (serverKeyResponse == null && serverKeyReceiveError == null) {
            Response nonRpcResponse;

            while ((nonRpcResponse = readFirstUnhandled()) != null) {
                unhandledResponses.add(nonRpcResponse);
            }

            if (iteration > 100) {
                throw new VegaException("Could not retrieve server key !");
            }
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
            iteration++;
        }

        if (serverKeyReceiveError != null) {
            if (serverKeyReceiveError instanceof String) {
                throw new UiWarningException((String) serverKeyReceiveError);
            } else {
                throw new VegaException("RPC error: " + serverKeyReceiveError);
            }
        }

        // Example reply "a-42_b,0,1,7": field 0 goes to saveUserId, field 1 must be "0", field 2
        // being "1" means joined to the lobby, and 7 becomes the lobby id.
        String[] namedValues = ((String) serverKeyResponse.getData()).split(",");

        boolean isServer = namedValues[1].equals("0");

        if (!isServer) {
            throw new VegaException("GameServer returned unexpected response");
        }

        saveUserId(namedValues[0]);

        return parseServerKeyResponse(serverKeyResponse, namedValues);
    }

    /**
     * Saves the user id in case this is the guest account.
     */
    private void saveUserId(String userSessionId) {
        // Acts only when the flag stored under the GUEST network id is true, and writes only when
        // the value changed; a session id without the markers gives null, and putString with null
        // removes the stored key.
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        if (preferences != null) {
            boolean isNormalGuestAccount = preferences.getBoolean(SocialNetworkType.GUEST.getId(), false);
            L.d("-------------ACC TYPE ----------------  " + isNormalGuestAccount);
            if (isNormalGuestAccount) {
                String oldUserId = preferences.getString("GUEST_USER_ID_UNIQUE_KEY", null);
                String valueToSave = getUserIdFromUserSessionId(userSessionId);
                if (oldUserId == null || !oldUserId.equals(valueToSave)) {
                    preferences.edit().putString("GUEST_USER_ID_UNIQUE_KEY", valueToSave).commit();
                }
                L.d("-------------SAVE USER ID----------------  " +
                        "value to save: " + valueToSave + "\n" +
                        "stored id: " + oldUserId + "\n" +
                        "new saved Value: " +
                        preferences.getString("GUEST_USER_ID_UNIQUE_KEY", null));

            }
        }
    }

    /**
     * Extracts the user id placed between the first '-' and the first '_' of the user session id.
     */
    private String getUserIdFromUserSessionId(String userSessionId) {
        if (userSessionId != null) {
            int indexLow = userSessionId.indexOf("-");
            int indexTop = userSessionId.indexOf("_");

            // Example: "a-42_b" gives indexLow 1 and indexTop 4, so substring(2, 4) yields "42";
            // "a_b-c" fails the order check and yields null.
            if (indexLow > -1 && indexTop > -1 && indexTop >= indexLow) {
                userSessionId = userSessionId.substring(indexLow + 1, indexTop);
            } else {
                userSessionId = null;
            }
        }
        return userSessionId;
    }

    public Bundle parseServerKeyResponse(RpcResponse serverKeyResponse) {
        String[] namedValues = ((String) serverKeyResponse.getData()).split(",");

        return parseServerKeyResponse(serverKeyResponse, namedValues);
    }

    /**
     * Fields 2 and 3 are required, and Integer.valueOf throws NumberFormatException on text that
     * is not a number. Fields 4 to 6 are added only when present, so a four-field reply yields
     * just the lobby keys.
     */
    public Bundle parseServerKeyResponse(RpcResponse serverKeyResponse, String[] namedValues) {
        Bundle bundle = new Bundle();

        bundle.putBoolean(K.JOINED_TO_LOBBY.getKey(), namedValues[2].equals("1"));
        bundle.putInt(K.LOBBY_ID.getKey(), Integer.valueOf(namedValues[3]));

        if (namedValues.length > 4) {
            bundle.putInt(K.PLAY_ROOM_ID.getKey(), Integer.valueOf(namedValues[4]));
        }

        if (namedValues.length > 5) {
            bundle.putString(K.GAME_TYPE_STRING.getKey(), namedValues[5]);
        }

        if (namedValues.length > 6) {
            bundle.putInt(K.SEAT_ID.getKey(), Integer.valueOf(namedValues[6]));
        }

        return bundle;
    }
}
