/*
 * Sends chat text to the server and handles the two chat responses the server returns. After
 * registerCommandResponseListeners runs, join responses are only logged. Each room message from a
 * user other than the system user is copied into a ChatMessage and stored in the game state's
 * message store. It is then announced by an ordered broadcast that carries only the stored id, so
 * receivers must fetch the message from the game state.
 */
package com.brivonix.vega.android.services;

import android.content.Intent;

import com.brivonix.vega.android.I;
import com.brivonix.vega.android.K;
import com.brivonix.vega.android.game.model.ChatMessage;
import com.brivonix.vega.android.game.model.reader.PlayroomReader;
import com.brivonix.vega.android.infrastructure.communication.ClientCommand;
import com.brivonix.vega.android.infrastructure.communication.Response;
import com.brivonix.vega.android.infrastructure.communication.ResponseHandler;
import com.brivonix.vega.android.infrastructure.communication.ServerCommand;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgChatMessage;
import com.meldaza.wheepoker.services.GameService;

public class ChatController extends GameServiceController {
	/*
	 * The user nick from which chat system messages appear; such messages are not stored
	 */
	public static final String SYSTEM_USER_NICK = "systemUser";
	
	public ChatController(GameService gameService) {
        super(gameService);
    }

	public void sendChatMessage(String message) {
        // Hands the text to the service's request queue instead of sending it on this thread.
        gameService.enqueueCommandRequest(ServerCommand.CHAT_MESSAGE, message);
    }

    @Override
    public void registerCommandResponseListeners() {
        registerJoinChatListener();
        registerChatRoomMessageListener();
    }

    protected void registerJoinChatListener() {
        gameService.registerCommandResponseListener(ClientCommand.CHAT_JOIN, new ResponseHandler() {
            @Override
            public void handleResponse(Response response) {
                try {
                    l.d("Chat join: " + response.getData());
                } catch (Exception e) {
                    // Any failure is logged and swallowed, so one bad response does not stop later
                    // ones.
                    l.e("Could not process chat join", e);
                }
            }

        });
    }

    protected void registerChatRoomMessageListener() {
        gameService.registerCommandResponseListener(ClientCommand.CHAT_ROOM_MESSAGE, new ResponseHandler() {
            @Override
            public void handleResponse(Response response) {
                try {
                    l.d("Chat room message: " + response.getData());
                    // A payload of another type throws ClassCastException, which the catch below
                    // logs.
                    MsgChatMessage msgChatMessage = (MsgChatMessage) response.getData();

                    if (!SYSTEM_USER_NICK.equals(msgChatMessage.getSenderNick())) {
                        ChatMessage chatMessage = new ChatMessage();
                        PlayroomReader.readFromTo(msgChatMessage, chatMessage);

                        // The id returned by the store is the only link between the broadcast and
                        // the stored message.
                        int messageId = getGameState().getChatMessages().putMessage(chatMessage);
                        Intent intent = I.CHAT_ROOM_MESSAGE.createIntent();
                        intent.putExtra(K.CHAT_MSG_ID.getKey(), messageId);

                        // A null receiver permission lets any registered receiver get the
                        // broadcast, in priority order.
                        gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
                    }
                } catch (Exception e) {
                    l.e("Could not process chat room message", e);
                }
            }
        });
    }
}
