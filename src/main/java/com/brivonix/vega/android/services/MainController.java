/*
 * Sends main-menu requests to the game service and turns both their replies and commands the
 * server pushes unprompted into GameState updates followed by ordered broadcasts. Each request
 * method builds an anonymous ResponseHandler and queues it with a ServerCommand through
 * gameService.enqueueRpcRequest; the few fire-and-forget calls use enqueueCommandRequest with no
 * handler. A handler later casts response.getData() to the expected bean, hands it to a reader or
 * a GameState setter, and then broadcasts an intent so listening screens can refresh.
 * registerCommandResponseListeners binds handlers for pushed commands, several of which share the
 * playroom-list and join paths with the request methods.
 */
package com.brivonix.vega.android.services;

import android.content.Context;
import android.content.Intent;

import com.brivonix.vega.android.I;
import com.brivonix.vega.android.K;
import com.brivonix.vega.android.game.GameType;
import com.brivonix.vega.android.game.model.FriendOnline;
import com.brivonix.vega.android.game.model.GameState;
import com.brivonix.vega.android.game.model.Lobby;
import com.brivonix.vega.android.game.model.reader.TOReader;
import com.brivonix.vega.android.game.model.reader.TournamentReader;
import com.brivonix.vega.android.game.model.reader.UserReader;
import com.brivonix.vega.android.infrastructure.communication.ClientCommand;
import com.brivonix.vega.android.infrastructure.communication.Response;
import com.brivonix.vega.android.infrastructure.communication.ResponseHandler;
import com.brivonix.vega.android.infrastructure.communication.RpcErrorResponseHandler;
import com.brivonix.vega.android.infrastructure.communication.ServerCommand;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgBonus;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgClickBonusBean;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgFindAndJoinGame;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgFindAndJoinGameRequest;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgFriendActivity;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgJoinInfo;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgLobby;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgOnlineFriend;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgPlayerInfoCard;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgPlayroom;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgRatingUserBean;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgResetPlayMoney;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgSystemMessage;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgTournamentInProgressInfo;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgTournamentRegistrationInfo;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgTournamentScheduleInfo;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgUserBean;
import com.brivonix.vega.android.infrastructure.communication.bean.TournamentDTO;
import com.brivonix.vega.android.infrastructure.communication.bean.TournamentPlayerDTO;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.brivonix.vega.android.util.CommonHelpers;
import com.facebook.android.R;
import com.meldaza.wheepoker.services.GameService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Provides interface to RPC service for main menu screen.
 * Handles all main menu related http requests and responses
 * and ensures interaction with TO.
 *
 */
public class MainController extends GameServiceController {
    /**
     * Error payload that selectTable's error handler compares against. When forceJoin is false and
     * the server answers with exactly this value, a fail intent is broadcast instead of an error
     * report.
     */
    public static final String NO_PLAYROOM_FOUND = "error.room_no_free_seats";

    /**
     * Shared by requestClickBonusInfo and collectClickBonus, so both replies update the same
     * click-bonus info. The exact class comparison means a null payload, or an instance of any
     * subclass of MsgClickBonusBean, is ignored with no state change and no broadcast.
     */
    private ResponseHandler clickBonusRespHandler = new ResponseHandler() {
        public void handleResponse(Response response) {
            if (response.getData() != null && response.getData().getClass() == MsgClickBonusBean.class) {
                MsgClickBonusBean msg = (MsgClickBonusBean) response.getData();
                gameService.getGameState().setClickBonusInfo(msg);
                // broadcast intent
                Intent i = I.CLICK_BONUS_INFO_RECEIVED.createIntent();
                // The broadcast is sent only after the state holds the new bonus info, so
                // receivers read fresh data. Passing null as the permission means no receiver
                // permission is required.
                gameService.getApplicationContext().sendOrderedBroadcast(i, null);
            }
        }
    };

    /**
     * Passes the service to the base controller; the inherited gameService field is what every
     * request and listener below goes through.
     */
    public MainController(GameService gameService) {
        super(gameService);
    }

    /**
     * Updates TO with user info for given user ID.
     *
     * @param userId ID of the user
     */
    public void getUserInfo(final long userId) {
        // IDs of zero or less are dropped with no request and no broadcast; retrieveUserInfo
        // repeats the same check.
        if (userId > 0) {
            ResponseHandler handler = new ResponseHandler() {

                public void handleResponse(Response response) {
                    // The reply is read through TOReader.read, while refreshUserInfo reads the
                    // same bean type through UserReader.readUserInfo and broadcasts a different
                    // intent.
                    MsgPlayerInfoCard bean = (MsgPlayerInfoCard) response.getData();
                    TOReader reader = new TOReader(getGameState());
                    reader.read(bean);
                    Intent intent = I.USER_INFO_RECEIVED.createIntent();
                    // The extra carries the ID from the reply bean, not the requested userId, so
                    // receivers get the ID the server answered for.
                    intent.putExtra(K.PLAYER_ID.getKey(), bean.getUserId());
                    gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
                }
            };
            retrieveUserInfo(userId, handler);
        }
    }

    public void refreshUserInfo() {
        // Requires getUserInfo() to return a non-null object. A stored ID of zero or less skips
        // the request, and no broadcast follows.
        long currentUserId = gameService.getGameState().getUserInfo().getUserId();
        if (currentUserId > 0) {
            ResponseHandler handler = new ResponseHandler() {

                public void handleResponse(Response response) {
                    MsgPlayerInfoCard bean = (MsgPlayerInfoCard) response.getData();
                    UserReader reader = new UserReader(getGameState());
                    reader.readUserInfo(bean);
                    Intent intent = I.CURRENT_USER_INFO_CHANGED.createIntent();
                    gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
                }
            };
            retrieveUserInfo(currentUserId, handler);
        }
    }

    public void refreshCurrentUserData() {
        ResponseHandler handler = new ResponseHandler() {

            public void handleResponse(Response response) {
                MsgUserBean userBean = (MsgUserBean) response.getData();

                TOReader reader = new TOReader(getGameState());
                reader.read(userBean);

                Intent intent = I.CURRENT_USER_DATA_CHANGED.createIntent();
                gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
            }
        };
        // No user ID is sent: GET_CURRENT_USER carries a null argument. The reply goes through the
        // same TOReader.read path as the USER_DATA listener and ends in the same
        // CURRENT_USER_DATA_CHANGED broadcast.
        gameService.enqueueRpcRequest(ServerCommand.GET_CURRENT_USER, null, handler);
    }


    /**
     * Sends data collection request to RPC service.
     * Returned data is automatically saved to TO.
     */
    public void refreshLobbyList() {
        ResponseHandler handler = new ResponseHandler() {

            public void handleResponse(Response response) {
                MsgLobby[] lobbyArray = null;
                try {
                    // The reply arrives as a generic Object[] and is copied element by element,
                    // because an Object[] instance cannot be cast to MsgLobby[] directly. A wrong
                    // element type throws ClassCastException and lands in the catch.
                    Object[] lobbyObjects = (Object[]) response.getData();
                    lobbyArray = new MsgLobby[lobbyObjects.length];
                    for (int i = 0; i < lobbyObjects.length; i++) {
                        lobbyArray[i] = (MsgLobby) lobbyObjects[i];
                    }
                    TOReader reader = new TOReader(getGameState());
                    reader.read(lobbyArray);
                    // Game type detection runs after the new lobbies are stored, so it works on
                    // the fresh list.
                    getGameState().detectGameType();
                } catch (Exception e) {
                    l.e("Failed to read MsgLobby array", e);
                    return;
                }

                Intent intent = I.LOBBY_LIST_CHANGED.createIntent();
                gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
            }
        };
        gameService.enqueueRpcRequest(ServerCommand.GET_LOBBY_LIST, null, handler);
    }

    /**
     * Enqueue a request to Join to specific lobby
     */
    public void joinLobby(long lobbyId) {
        ResponseHandler handler = new ResponseHandler() {

            public void handleResponse(Response response) {
                // The lobby ID is accepted as any Number and narrowed to int. For example, 0 or -3
                // takes the failure branch and 12.0 becomes lobby 12.
                int receivedLobbyId = ((Number) response.getData()).intValue();
                if (receivedLobbyId <= 0) {
                    l.e("Join lobby returned incorrect lobby id: " + receivedLobbyId);
                    // On a bad ID the lobby fields stay as they were, and LOCK_TOURNAMENT_SCREEN
                    // is broadcast instead of JOINED_TO_LOBBY.
                    Intent intent = I.LOCK_TOURNAMENT_SCREEN.createIntent();
                    gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
                } else {
                    GameState gameState = getGameState();
                    // The lobby ID and the joined flag are set before the broadcast and before
                    // requestTournamentInfo. That method looks the lobby up by this ID and chooses
                    // its tournament request from the lobby's game type.
                    gameState.setLobbyId(receivedLobbyId);
                    gameState.setJoinedToLobby(true);

                    Intent intent = I.JOINED_TO_LOBBY.createIntent();
                    gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
                    requestTournamentInfo(receivedLobbyId);
                }
            }
        };
        gameService.enqueueRpcRequest(ServerCommand.JOIN_LOBBY, lobbyId, handler);
    }

    /**
     * Send request to refresh playroom list
     */
    public void refreshPlayroomList() {
        // The playroom request needs the lobby ID stored by joinLobby or selectTable. While the
        // joined flag is false, nothing is sent.
        if (!getGameState().isJoinedToLobby()) {
            l.e("Could not refresh playroom list, not joined to lobby");
        } else {
            ResponseHandler handler = new ResponseHandler() {

                public void handleResponse(Response response) {
                    // Uses the same handling as the LOBBY_PLAYROOM_LIST listener, so requested and
                    // pushed lists update state identically.
                    handlePlayroomListResponse(response);
                }
            };
            gameService.enqueueRpcRequest(ServerCommand.GET_PLAYROOM_LIST, getGameState().getLobbyId(), handler);
        }
    }

    /**
     * Sends request which places user as a player to random quick seat
     */
    public void quickJoinGame() {
        // Passes null, which the overload sends unchanged as the QUICK_JOIN_GAME argument.
        quickJoinGame(null);
    }

    /**
     * Sends request which should join the user as a player to random quick seat, from the provided playroom if any
     */
    public void quickJoinGame(Integer preferredPlayRoomIds) {
        ResponseHandler handler = new ResponseHandler() {

            public void handleResponse(Response response) {
                // Any failure while casting or reading the reply is caught with nothing recorded.
                // No JOINED_TO_GAME intent is sent in that case.
                try {
                    MsgJoinInfo info = (MsgJoinInfo) response.getData();
                    // apply response
                    TOReader reader = new TOReader(getGameState());
                    reader.read(info);
                    // broadcast intent to open play activity
                    Intent intent = I.JOINED_TO_GAME.createIntent();
                    gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
                } catch (Exception e) {
                }
            }
        };
        // Zero or negative IDs are turned into null before sending. For example, quickJoinGame(0)
        // sends the same null argument as quickJoinGame().
        if (preferredPlayRoomIds != null && preferredPlayRoomIds.intValue() <= 0) {
            preferredPlayRoomIds = null;
        }
        gameService.enqueueRpcRequest(ServerCommand.QUICK_JOIN_GAME, preferredPlayRoomIds, handler);
    }

    public void joinPlayroom(final Integer playroomIds) {
        // A null or non-positive ID takes the error branch, and no request is queued.
        if (playroomIds == null || playroomIds.intValue() <= 0) {
            l.e("Cannot join to playroom");
        } else {
            ResponseHandler handler = new ResponseHandler() {

                public void handleResponse(Response response) {
                    try {
                        // Unlike joinLobby, the reply is cast to Double, so any other Number type
                        // throws and is caught silently. A reply of 17.0 stores playroom 17 and
                        // broadcasts JOINED_TO_GAME without reading any join info.
                        int playRoomId = ((Double) response.getData()).intValue();
                        // apply response
                        gameService.getGameState().setPlayRoomId(playRoomId);
                        // broadcast intent to open play activity
                        Intent intent = I.JOINED_TO_GAME.createIntent();
                        gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
                    } catch (Exception e) {
                    }
                }
            };
            gameService.enqueueRpcRequest(ServerCommand.JOIN_PLAYROOM, playroomIds, handler);
        }
    }

    /**
     * Sends request which tries to find a table of provided size equal or near stake level, and from this table selects the seat with the most min/max buy-in
     */
    public void selectTable(int tableSize, long minStake, long maxStake, long minBuyIn, long maxBuyIn, final boolean forceJoin, final boolean limit) {
        // RpcErrorResponseHandler adds handleErrorResponse, which is used below to choose between
        // a fail intent and an error report.
        RpcErrorResponseHandler handler = new RpcErrorResponseHandler() {
            public void handleResponse(Response response) {
                try {
                    MsgFindAndJoinGame info = (MsgFindAndJoinGame) response.getData();

                    // A successful find-and-join also switches the joined lobby to the one the
                    // server picked, so later refreshPlayroomList calls target that lobby.
                    getGameState().setLobbyId(info.getLobby().getId());
                    getGameState().setJoinedToLobby(true);

                    // The embedded playroom list is stored through handlePlayroomList, which skips
                    // the PLAYROOM_LIST_CHANGED broadcast that handlePlayroomListResponse would
                    // send. Only FOUND_AND_JOINED_TO_GAME is broadcast here.
                    handlePlayroomList(info.getPlayroomList());

                    TOReader reader = new TOReader(getGameState());
                    reader.read(info.getJoinInfo());
                    Intent intent = I.FOUND_AND_JOINED_TO_GAME.createIntent();
                    gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
                } catch (Exception e) {
                    // The steps run in order, so an exception after setLobbyId leaves the lobby
                    // fields updated while no intent is broadcast.
                    l.e("Could not process find and join game response info" + response.getData(), e);
                }
            }

            @Override
            public void handleErrorResponse(Response response) {
                Context context = gameService.getApplicationContext();
                // With forceJoin set, a fixed localized message is reported whatever the error
                // payload is. Without it, only the exact NO_PLAYROOM_FOUND payload becomes a
                // FOUND_AND_JOINED_TO_GAME_FAIL broadcast, and any other payload is reported as
                // received.
                if (forceJoin) {
                    CommonHelpers.reportRpcException(context, T.t(R.string.err_dlg_select_table_fail));
                }   else {
                    // equals is called on the constant, so a null payload does not throw and falls
                    // to the report branch.
                    if(NO_PLAYROOM_FOUND.equals(response.getData())) {
                    	// no playroom with free seats was found
                        Intent intent = I.FOUND_AND_JOINED_TO_GAME_FAIL.createIntent();
                        gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
                    } else {
                        CommonHelpers.reportRpcException(context, response.getData());
                    }
                }
            }
        };
        // All seven search options are copied into one request bean, which is sent as the single
        // FIND_AND_JOIN_GAME argument.
        MsgFindAndJoinGameRequest options = new MsgFindAndJoinGameRequest();
        options.setPlayerCount(tableSize);
        options.setMinStake(minStake);
        options.setMaxStake(maxStake);
        options.setMinBuyIn(minBuyIn);
        options.setMaxBuyIn(maxBuyIn);
        options.setForceJoin(forceJoin);
        options.setLimit(limit);
        gameService.enqueueRpcRequest(ServerCommand.FIND_AND_JOIN_GAME, options, handler);
    }

    public void refreshFriendList() {
        ResponseHandler handler = new ResponseHandler() {

            public void handleResponse(Response response) {
                try {
                    // Uses the same copy-and-cast pattern as refreshLobbyList.
                    // FRIEND_LIST_RECEIVED is broadcast only if every element casts to
                    // MsgRatingUserBean and the reader finishes without throwing.
                    Object[] objects = (Object[]) response.getData();
                    MsgRatingUserBean[] r = new MsgRatingUserBean[objects.length];
                    for (int i = 0; i < objects.length; i++) {
                        r[i] = (MsgRatingUserBean) objects[i];
                    }

                    UserReader reader = new UserReader(getGameState());
                    reader.readFriendList(r);
                } catch (Exception e) {
                    l.e("Failed to read friend list response", e);
                    return;
                }

                Intent intent = I.FRIEND_LIST_RECEIVED.createIntent();
                gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
            }
        };
        gameService.enqueueRpcRequest(ServerCommand.GET_FRIEND_LIST, null, handler);
    }

    /**
     * Sends daily bonus request.
     */
    public void requestDailyBonus() {
        ResponseHandler handler = new ResponseHandler() {

            public void handleResponse(Response response) {
                Object object = response.getData();
                // There are three outcomes. A MsgBonus is stored and broadcast. A null payload
                // clears the stored bonus without a broadcast. Any other type leaves the stored
                // bonus unchanged.
                if (object instanceof MsgBonus) {
                    getGameState().setDailyBonus((MsgBonus) object);

                    Intent intent = I.DAILY_BONUS_RECEIVED.createIntent();
                    gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
                } else if (object == null) {
                    getGameState().setDailyBonus(null);
                } else {
                    l.e("Daily bonus is of unknown type: " + object);
                }
            }
        };
        gameService.enqueueRpcRequest(ServerCommand.REQUEST_DAILY_BONUS, null, handler);
    }

    /**
     * Sends request to RPC service for getting user info.
     * Result is not processed by this method.
     *
     * @param userId  User ID
     * @param handler Callback to process response.
     */
    protected void retrieveUserInfo(long userId, ResponseHandler handler) {
        // Because of this guard, a direct call with an ID of zero or less sends nothing, and the
        // given handler is never invoked.
        if (userId > 0) {
            gameService.enqueueRpcRequest(ServerCommand.GET_USER_INFO, userId, handler);
        }
    }

    /**
     * Calls for TO to try to reset user's play money
     */
    public void tryResetPlayMoney() {
        ResponseHandler handler = new ResponseHandler() {

            public void handleResponse(Response response) {
                Object object = response.getData();
                // Any other payload, null included, fails instanceof and is ignored with no state
                // change or broadcast.
                if (object instanceof MsgResetPlayMoney) {
                    MsgResetPlayMoney msg = (MsgResetPlayMoney) object;
                    // apply the result
                    getGameState().setResetPlaymoneyRes((MsgResetPlayMoney) msg);

                    Intent i = I.MONEY_RESET_RESULT_RECEIVED.createIntent();
                    gameService.getApplicationContext().sendOrderedBroadcast(i, null);
                }
            }
        };
        gameService.enqueueRpcRequest(ServerCommand.RESET_PLAY_MONEY, null, handler);
    }

    public void requestAllTournamentsInfo() {
        // Queued as a plain command with no response handler attached in this method.
        gameService.enqueueCommandRequest(ServerCommand.REQUEST_ALL_TOURNAMENTS_INFO, null);

        // assuming that the last appended lobby is the T one
        List<Lobby> tnmntList = gameService.getGameState().getTmntLobbyList();
        // Requires a non-empty tournament lobby list, or get throws. The last entry is taken
        // (index 2 when there are three) and its ID drives requestTournamentInfo.
        Lobby l = tnmntList.get(tnmntList.size() - 1);
        requestTournamentInfo(l.getId());
    }

    public void requestTournamentInfo(final long lobbyId) {
        // check for lobby type
        Lobby lobby = gameService.getGameState().getLobby((int) lobbyId);
        GameType gameType = lobby.getGame();

        // Seat-and-go lobbies get a fire-and-forget command, and tournament lobbies get an RPC
        // whose TournamentDTO reply is stored against this lobbyId. Any other game type sends
        // nothing.
        if (gameType.equals(GameType.SEATNGO_TEXAS)) {
            gameService.enqueueCommandRequest(ServerCommand.BTS_TOURNAMENTS_INFO, lobbyId);
        } else if (gameType.equals(GameType.TOURNAMENT_TEXAS)) {
            gameService.enqueueRpcRequest(ServerCommand.W_TOURNAMENT_INFO, lobbyId, new ResponseHandler() {
                public void handleResponse(Response response) {
                    try {
                        TournamentDTO t = (TournamentDTO) response.getData();
                        TournamentReader reader = new TournamentReader(gameService.getGameState());
                        // Uses the lobbyId captured from the call, whereas the W_TOURNAMENT_INFO
                        // listener uses the lobby ID currently stored in GameState.
                        reader.readFromTo(t, lobbyId);
                        Intent i = I.TOURNAMENTS_INFO_CHANGED.createIntent();
                        gameService.getApplicationContext().sendOrderedBroadcast(i, null);
                    } catch (Exception e) {
                        l.e("Failed to handle Weekly T response", e);
                    }
                }
            });
        }
    }

    public void placeBetTournament(long bet, long tournamentId) {
        // The arguments are packed in positional order: the bet first, then the tournament ID.
        Object[] args = new Object[2];
        args[0] = bet;
        args[1] = tournamentId;
        gameService.enqueueCommandRequest(ServerCommand.BTS_TOURNAMENT_BET, args);
    }

    public void joinWeeklyTournament(long tournamentId, final String betName) {
        // Both values are joined into one string argument. For example, tournament 42 with bet
        // name X is sent as 42;X.
        gameService.enqueueRpcRequest(ServerCommand.W_TOURNAMENT_JOIN, Long.toString(tournamentId) + ";" + betName,
                new ResponseHandler() {
                    public void handleResponse(Response response) {
                        try {
                            // A successful reply takes the same TOReader and JOINED_TO_GAME path
                            // as quickJoinGame. A failure broadcasts nothing.
                            MsgJoinInfo info = (MsgJoinInfo) response.getData();

                            TOReader reader = new TOReader(getGameState());
                            reader.read(info);

                            Intent intent = I.JOINED_TO_GAME.createIntent();
                            gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
                        } catch (Exception e) {
                            l.e("Failed to Join playroom");
                        }
                    }
                });
    }

    public void requestLeaderList(long lobbyId) {
        gameService.enqueueRpcRequest(ServerCommand.W_TOURNAMENT_LEADERS_LIST, lobbyId, new ResponseHandler() {
            public void handleResponse(Response response) {
                try {
                    // sort the players
                    List<TournamentPlayerDTO> playerDTOs = new ArrayList<TournamentPlayerDTO>();

                    Object[] oArray = (Object[]) response.getData();
                    for (Object o : oArray) {
                        playerDTOs.add((TournamentPlayerDTO) o);
                    }

                    // Sorted by TournamentPlayerDTO's natural ordering before storing, so readers
                    // of the stored list get it already ordered.
                    Collections.sort(playerDTOs);
                    gameService.getGameState().setSortedLeaderList(playerDTOs);
                } catch (Exception e) {
                    // On any failure the stored list is replaced with an empty one, so the state
                    // holds either a fully sorted list or nothing. Neither path broadcasts.
                    l.e("Error reading leader list", e);
                    gameService.getGameState().setSortedLeaderList(Collections.<TournamentPlayerDTO>emptyList());
                }
            }
        });
    }

    /**
     * Sends click bonus info request.
     * Returned data is saved to TO.
     */
    public void requestClickBonusInfo() {
        gameService.enqueueRpcRequest(ServerCommand.GET_CLICK_BONUS_INFO, null, clickBonusRespHandler);
    }

    /**
     * Sends click bonus collect request.
     * Returned data is saved to TO.
     */
    public void collectClickBonus() {
        // The collect reply must also be exactly a MsgClickBonusBean to be applied and broadcast
        // by the shared handler.
        gameService.enqueueRpcRequest(ServerCommand.COLLECT_CLICK_BONUS, null, clickBonusRespHandler);
    }

    @Override
    public void registerCommandResponseListeners() {
        // Binds fourteen ClientCommand types to handlers on the service. Leaving a call out means
        // that pushed command gets no handler from this controller.
        registerOnlineUserCountListener();
        registerUserDataListener();
        registerChangesInSomePlayroomListener();
        registerPlayroomListListener();
        registerFriendActivityListListener();
        registerOnlineFriendListListener();
        registerOnlineFriendListener();
        registerTournamentInProgressInfoListener();
        registerTournamentRegistrationInfoListener();
        registerTournamentScheduleInfoListener();
        registerJoinPlayroomListener();
        registerJoinPlayroomAsViewerListener();
        registerSystemMessageListener();
        registerWeeklyTournamentInfoListener();
    }

    public void buyGift(final Long giftId, final Object[] userIds) {
        // The gift ID and the user ID array are sent as a two-element argument, with no reply
        // handler attached.
        l.d("Sending BUY_GIFT command");
        gameService.enqueueCommandRequest(
          ServerCommand.BUY_GIFT, new Object[]{giftId, userIds});
    }

    protected void registerChangesInSomePlayroomListener() {
        gameService.registerCommandResponseListener(ClientCommand.CHANGES_IN_SOME_PLAYROOM, new ResponseHandler() {
            public void handleResponse(Response response) {
                try {
                    // Pushed single-playroom changes are read into state with no broadcast. Only
                    // NumberFormatException is caught, so a failed cast propagates out of the
                    // handler.
                    MsgPlayroom info = (MsgPlayroom) response.getData();
                    TOReader reader = new TOReader(getGameState());
                    reader.read(info);
                } catch (NumberFormatException e) {
                    l.e("Incorrect online user count", e);
                }
            }
        });
    }

    /**
     * Tournaments in-progress info listener
     */
    protected void registerTournamentInProgressInfoListener() {
        gameService.registerCommandResponseListener(ClientCommand.TOURNAMENT_IN_PROGRESS_INFO, new ResponseHandler() {
            public void handleResponse(Response response) {
                // There is no try block here: a bad payload throws out of the handler. The state
                // update always comes before TOURNAMENTS_INFO_CHANGED.
                MsgTournamentInProgressInfo info = (MsgTournamentInProgressInfo) response.getData();
                TournamentReader reader = new TournamentReader(gameService.getGameState());
                reader.readFromTo(info);
                Intent i = I.TOURNAMENTS_INFO_CHANGED.createIntent();
                gameService.getApplicationContext().sendOrderedBroadcast(i, null);
            }
        });
    }

    /**
     * Tournaments registration info listener
     */
    protected void registerTournamentRegistrationInfoListener() {
        gameService.registerCommandResponseListener(ClientCommand.TOURNAMENT_REGISTRATION_INFO, new ResponseHandler() {
            public void handleResponse(Response response) {
                // Follows the same read-then-broadcast order as the in-progress listener, with the
                // reader overload chosen by the MsgTournamentRegistrationInfo type.
                MsgTournamentRegistrationInfo info = (MsgTournamentRegistrationInfo) response.getData();
                TournamentReader reader = new TournamentReader(gameService.getGameState());
                reader.readFromTo(info);
                Intent i = I.TOURNAMENTS_INFO_CHANGED.createIntent();
                gameService.getApplicationContext().sendOrderedBroadcast(i, null);
            }
        });
    }

    protected void registerTournamentScheduleInfoListener() {
        gameService.registerCommandResponseListener(ClientCommand.TOURNAMENT_SCHEDULE_INFO, new ResponseHandler() {
            public void handleResponse(Response response) {
                // Follows the same pattern for schedule info; readers of TOURNAMENTS_INFO_CHANGED
                // cannot tell which of the three tournament pushes fired it.
                MsgTournamentScheduleInfo info = (MsgTournamentScheduleInfo) response.getData();
                TournamentReader reader = new TournamentReader(gameService.getGameState());
                reader.readFromTo(info);
                Intent i = I.TOURNAMENTS_INFO_CHANGED.createIntent();
                gameService.getApplicationContext().sendOrderedBroadcast(i, null);
            }
        });
    }

    protected void registerOnlineUserCountListener() {
        gameService.registerCommandResponseListener(ClientCommand.ONLINE_USER_COUNT, new ResponseHandler() {
            public void handleResponse(Response response) {
                try {
                    // Accepts any Number and narrows it to int, so 1234.0 becomes 1234.
                    // GAME_STATE_CHANGED is broadcast after the count is stored.
                    int onlineUserCount = ((Number) response.getData()).intValue();
                    getGameState().setOnlineUserCount(onlineUserCount);

                    Intent intent = I.GAME_STATE_CHANGED.createIntent();
                    gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
                } catch (NumberFormatException e) {
                    l.e("Incorrect online user count", e);
                }
            }
        });
    }

    protected void registerUserDataListener() {
        gameService.registerCommandResponseListener(ClientCommand.USER_DATA, new ResponseHandler() {
            public void handleResponse(Response response) {
                try {
                    // Performs the same read and broadcast as refreshCurrentUserData, but for
                    // pushed data and with failures caught.
                    MsgUserBean bean = (MsgUserBean) response.getData();

                    TOReader reader = new TOReader(getGameState());
                    reader.read(bean);

                    Intent intent = I.CURRENT_USER_DATA_CHANGED.createIntent();
                    gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
                } catch (Exception e) {
                    l.e("Can not read user data", e);
                }
            }
        });
    }

    protected void registerFriendActivityListListener() {
        gameService.registerCommandResponseListener(ClientCommand.USER_FRIEND_ACTIVITIES, new ResponseHandler() {
            public void handleResponse(Response response) {
                try {
                    // Uses the same copy-and-cast pattern as the friend list.
                    // FRIEND_ACTIVITY_LIST_RECEIVED is broadcast only after every element is read.
                    Object[] objects = (Object[]) response.getData();
                    MsgFriendActivity[] r = new MsgFriendActivity[objects.length];
                    for (int i = 0; i < objects.length; i++) {
                        r[i] = (MsgFriendActivity) objects[i];
                    }

                    UserReader reader = new UserReader(getGameState());
                    reader.readFriendActivityList(r);
                } catch (Exception e) {
                    l.e("Failed to read friend activity list response", e);
                    return;
                }

                Intent intent = I.FRIEND_ACTIVITY_LIST_RECEIVED.createIntent();
                gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
            }
        });
    }

    protected void registerOnlineFriendListListener() {
        gameService.registerCommandResponseListener(ClientCommand.USER_ONLINE_FRIEND_LIST, new ResponseHandler() {
            public void handleResponse(Response response) {
                try {
                    // Replaces the whole online-friend list through UserReader.
                    // ONLINE_FRIEND_LIST_RECEIVED is sent only after a full read.
                    Object[] objects = (Object[]) response.getData();
                    MsgOnlineFriend[] r = new MsgOnlineFriend[objects.length];
                    for (int i = 0; i < objects.length; i++) {
                        r[i] = (MsgOnlineFriend) objects[i];
                    }

                    UserReader reader = new UserReader(getGameState());
                    reader.readOnlineFriendList(r);
                } catch (Exception e) {
                    l.e("Failed to read online friend list", e);
                    return;
                }

                Intent intent = I.ONLINE_FRIEND_LIST_RECEIVED.createIntent();
                gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
            }
        });
    }

    protected void registerOnlineFriendListener() {
        gameService.registerCommandResponseListener(ClientCommand.USER_ONLINE_FRIEND, new ResponseHandler() {
            public void handleResponse(Response response) {
                try {
                    // A fresh FriendOnline is filled from the bean by the static
                    // UserReader.readFromTo and then added through addFriendOnline. The broadcast
                    // is ONLINE_FRIEND_LIST_CHANGED, which is distinct from the full-list
                    // ONLINE_FRIEND_LIST_RECEIVED.
                    FriendOnline user = new FriendOnline();
                    MsgOnlineFriend bean = (MsgOnlineFriend) response.getData();
                    UserReader.readFromTo(bean, user);
                    getGameState().addFriendOnline(user);
                } catch (Exception e) {
                    l.e("Failed to read online friend event", e);
                    return;
                }

                Intent intent = I.ONLINE_FRIEND_LIST_CHANGED.createIntent();
                gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
            }
        });
    }

    protected void registerPlayroomListListener() {
        gameService.registerCommandResponseListener(ClientCommand.LOBBY_PLAYROOM_LIST, new ResponseHandler() {
            public void handleResponse(Response response) {
                // Shares handlePlayroomListResponse with refreshPlayroomList.
                handlePlayroomListResponse(response);
            }
        });
    }

    protected void registerJoinPlayroomListener() {
        gameService.registerCommandResponseListener(ClientCommand.JOIN_PLAYROOM, new ResponseHandler() {
            public void handleResponse(Response response) {
                try {
                    // Pushed join info takes the same path as quickJoinGame's reply, including the
                    // silent catch.
                    MsgJoinInfo info = (MsgJoinInfo) response.getData();
                    // apply response
                    TOReader reader = new TOReader(getGameState());
                    reader.read(info);
                    // broadcast intent to open play activity
                    Intent intent = I.JOINED_TO_GAME.createIntent();
                    gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
                } catch (Exception e) {
                }
            }
        });
    }

    // Joins the playroom id received with the command
    protected void registerJoinPlayroomAsViewerListener() {
        gameService.registerCommandResponseListener(ClientCommand.JOIN_SNG_AS_VIEWER, new ResponseHandler() {
            public void handleResponse(Response response) {
                // The payload must be a Double; it is narrowed to int and passed to joinPlayroom,
                // which sends a JOIN_PLAYROOM request. For example, 5.0 joins playroom 5, while
                // 0.0 is stopped by joinPlayroom's guard.
                joinPlayroom(((Double) response.getData()).intValue());
            }
        });
    }

    protected void registerSystemMessageListener() {
        gameService.registerCommandResponseListener(ClientCommand.SYSTEM_MESSAGE, new ResponseHandler() {
            public void handleResponse(Response response) {
                try {
                    MsgSystemMessage msg = (MsgSystemMessage) response.getData();
                    // The message is added to state before SYSTEM_MESSAGE_RECEIVED is broadcast,
                    // so receivers can read it.
                    gameService.getGameState().addSystemMessage(msg);
                    // broadcast intent
                    Intent i = I.SYSTEM_MESSAGE_RECEIVED.createIntent();
                    gameService.getApplicationContext().sendOrderedBroadcast(i, null);
                } catch (Exception e) {
                    l.e("Could not read system message!", e);
                }
            }
        });
    }

    protected void handlePlayroomListResponse(Response response) {
        // The cast to Object[] happens outside handlePlayroomList's try block, so a non-array
        // payload throws here. PLAYROOM_LIST_CHANGED is still broadcast when handlePlayroomList
        // catches a read failure.
        handlePlayroomList((Object[]) response.getData());

        Intent intent = I.PLAYROOM_LIST_CHANGED.createIntent();
        gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
    }

    protected void handlePlayroomList(Object[] listObjects) {
        try {
            // A null array throws NullPointerException at length inside the try and is caught,
            // leaving the state unchanged.
            MsgPlayroom[] r = new MsgPlayroom[listObjects.length];
            for (int i = 0; i < listObjects.length; i++) {
                r[i] = (MsgPlayroom) listObjects[i];
            }
            // apply the data

            TOReader reader = new TOReader(getGameState());
            reader.read(r);
        } catch (Exception e) {
            l.e("Failed to read playroom list", e);
        }
    }

    protected void registerWeeklyTournamentInfoListener() {
        gameService.registerCommandResponseListener(ClientCommand.W_TOURNAMENT_INFO, new ResponseHandler() {
            public void handleResponse(Response response) {
                try {
                    TournamentDTO t = (TournamentDTO) response.getData();
                    TournamentReader reader = new TournamentReader(gameService.getGameState());
                    // The tournament is stored against the lobby ID currently in GameState, which
                    // joinLobby or selectTable sets.
                    reader.readFromTo(t, gameService.getGameState().getLobbyId());
                    Intent i = I.TOURNAMENTS_INFO_CHANGED.createIntent();
                    gameService.getApplicationContext().sendOrderedBroadcast(i, null);
                } catch (Exception e) {
                    l.e("Failed to handle Weekly T response", e);
                }
            }
        });
    }
}
