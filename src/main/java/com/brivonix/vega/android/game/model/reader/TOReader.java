/*
 * Dispatches objects received from the server to the matching reader by runtime type and writes
 * the results into the shared GameState. Single objects go through an instanceof chain to the
 * tournament, user, playroom and poker table readers. Join info and current actions are handled
 * inline. Arrays are routed by their runtime array type. The class also restores lobby, playroom,
 * game type and seat data from Android intent extras, and parses comma-separated action lists.
 */
package com.brivonix.vega.android.game.model.reader;

import android.os.Bundle;

import com.brivonix.vega.android.K;
import com.brivonix.vega.android.VegaException;
import com.brivonix.vega.android.game.GameType;
import com.brivonix.vega.android.game.PokerAction;
import com.brivonix.vega.android.game.model.CurrentActions;
import com.brivonix.vega.android.game.model.GameState;
import com.brivonix.vega.android.game.model.Playroom;
import com.brivonix.vega.android.game.model.PokerTable;
import com.brivonix.vega.android.game.model.UserInfo;
import com.brivonix.vega.android.infrastructure.communication.bean.CurrentActionsDTO;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgJoinInfo;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgLobby;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgPlayerInfoCard;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgPlayroom;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgRatingUserBean;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgSeat;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgTournamentInProgressInfo;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgTournamentRegistrationInfo;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgTournamentScheduleInfo;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgUserBean;
import com.brivonix.vega.android.infrastructure.communication.bean.PokerGameStateDTO;
import com.brivonix.vega.android.infrastructure.communication.bean.PokerSeatDTO;
import com.brivonix.vega.android.infrastructure.communication.bean.PokerWinnerDTO;
import com.brivonix.vega.android.infrastructure.communication.bean.TransferObject;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TOReader extends Reader {
    public TOReader(GameState state) {
        super(state);
    }

    /**
     * Null input is ignored. MsgPlayerInfoCard is tested inside the MsgUserBean branch, so info
     * cards are cached as UserInfo while other user beans go to UserReader.read.
     */
    public void read(TransferObject receivedObject) {
        if (receivedObject != null) {
            if (receivedObject instanceof MsgTournamentInProgressInfo) {
                // A new reader is created for every message; readers hold nothing besides the
                // GameState reference and a logger.
                TournamentReader reader = new TournamentReader(getState());
                reader.readFromTo((MsgTournamentInProgressInfo) receivedObject);
            } else if (receivedObject instanceof MsgTournamentRegistrationInfo) {
                TournamentReader reader = new TournamentReader(getState());
                reader.readFromTo((MsgTournamentRegistrationInfo) receivedObject);
            } else if (receivedObject instanceof MsgTournamentScheduleInfo) {
                TournamentReader reader = new TournamentReader(getState());
                reader.readFromTo((MsgTournamentScheduleInfo) receivedObject);
            } else if (receivedObject instanceof MsgUserBean) {
                if (receivedObject instanceof MsgPlayerInfoCard) {
                    UserInfo userInfo = new UserInfo();
                    UserReader.readFromTo((MsgPlayerInfoCard) receivedObject, userInfo);
                    // The converted card is stored in the GameState's cached user info under its
                    // user id.
                    getState().getCachedUserInfo().put(userInfo.getUserId(), userInfo);
                } else {
                    UserReader reader = new UserReader(getState());
                    reader.read((MsgUserBean) receivedObject);
                }
            } else if (receivedObject instanceof MsgPlayroom) {
                Playroom playroom = new Playroom();
                PlayroomReader.readFromTo((MsgPlayroom) receivedObject, playroom);
                // A single playroom is handed to state.replacePlayroom, whereas the array form
                // sets the entire playroom list.
                state.replacePlayroom(playroom);
            } else if (receivedObject instanceof MsgJoinInfo) {
                MsgJoinInfo info = (MsgJoinInfo) receivedObject;
                // Ids of zero or below keep the current lobby and playroom ids. The seat id, in
                // contrast, is always overwritten and the table marked as seated.
                if (info.getLobbyId() > 0) {
                    state.setLobbyId(info.getLobbyId());
                }
                if (info.getPlayroomId() > 0) {
                    state.setPlayRoomId(info.getPlayroomId());
                }

                PokerTable pokerTable = state.getPokerTable();
                pokerTable.setSeatId(info.getIntSeatId());
                pokerTable.setSeatIn(true);

                // Only when the table has no players yet are they seeded from the players copy of
                // the playroom looked up by the message's playroom id.
                if (pokerTable.getPlayers() == null || pokerTable.getPlayers().size() == 0) {
                    Playroom targetPlayroom = state.getPlayroom(info.getPlayroomId());
                    pokerTable.setPlayers(targetPlayroom.getPlayersCopy());
                }
            } else if (receivedObject instanceof CurrentActionsDTO) {
                CurrentActionsDTO bean = (CurrentActionsDTO) receivedObject;
                CurrentActions actions = new CurrentActions();
                String actionsString = bean.getActions();

                // parseActions splits the action string on commas. The waiting-turn seats are
                // copied into a LinkedList only when the array is present and non-empty; otherwise
                // setWaitingTurn is not called.
                actions.setActions(parseActions(actionsString));
                actions.setDelay(bean.getDelay());
                actions.setSeatId(bean.getSeatId());
                if (bean.getWaitingTurn() != null && bean.getWaitingTurn().length > 0) {
                    List<Integer> waitingList = new LinkedList<>();
                    Collections.addAll(waitingList, bean.getWaitingTurn());
                    actions.setWaitingTurn(waitingList);
                }

                PokerTable pokerTable = state.getPokerTable();
                pokerTable.setCurrentActions(actions);
            } else if (receivedObject instanceof PokerGameStateDTO) {
                PokerTableReader reader = new PokerTableReader(getState());
                reader.read((PokerGameStateDTO) receivedObject);
            } else {
                // Unknown single types are logged, not thrown, so one unrecognised message leaves
                // the state unchanged.
                l.e("Can not read UNKNOWN transfer object: " + receivedObject);
            }
        }
    }

    /**
     * Dispatch uses the array's runtime type, not its elements, so an array created as
     * TransferObject[] falls to the unknown branch even if it holds lobbies. Null or empty arrays
     * return before dispatch, so the sub-readers' empty-input resets are never reached from here.
     */
    public void read(TransferObject[] receivedObjectArray) {
        if (receivedObjectArray == null || receivedObjectArray.length == 0) {
            return;
        }

        // Any exception from a sub-reader is logged and swallowed, leaving whatever it had already
        // written to the state.
        try {
            if (receivedObjectArray instanceof MsgLobby[]) {
                LobbyListReader reader = new LobbyListReader(getState());
                reader.read((MsgLobby[]) receivedObjectArray);
            } else if (receivedObjectArray instanceof MsgPlayroom[]) {
                PlayroomReader reader = new PlayroomReader(getState());
                reader.read((MsgPlayroom[]) receivedObjectArray);
            } else if (receivedObjectArray instanceof PokerSeatDTO[]) {
                PokerTableReader reader = new PokerTableReader(getState());
                reader.read((PokerSeatDTO[]) receivedObjectArray);
            } else if (receivedObjectArray instanceof MsgRatingUserBean[]) {
                PokerTableReader reader = new PokerTableReader(getState());
                reader.read((MsgRatingUserBean[]) receivedObjectArray);
            } else if (receivedObjectArray instanceof MsgSeat[]) {
                PokerTableReader reader = new PokerTableReader(getState());
                reader.read((MsgSeat[]) receivedObjectArray);
            } else if (receivedObjectArray instanceof PokerWinnerDTO[]) {
                PokerTableReader reader = new PokerTableReader(getState());
                reader.read((PokerWinnerDTO[]) receivedObjectArray);
            } else {
                l.e("Could not read received UNKNOWN transfer object array");
            }
        } catch (Exception e) {
            l.e("Could not read received transfer object array", e);
        }
    }

    /**
     * Copies launch parameters from intent extras into the state; the bundle must not be null. The
     * joined flag, lobby id and game type change only when their keys are present. A missing
     * playroom id resets it to -1, and a missing seat id sets the seat to -1 and marks the table
     * not seated.
     */
    public void readStateData(Bundle intentExtras) {
        if (intentExtras.containsKey(K.JOINED_TO_LOBBY.getKey())) {
            state.setJoinedToLobby(intentExtras.getBoolean(K.JOINED_TO_LOBBY.getKey(), false));
        }

        if (intentExtras.containsKey(K.LOBBY_ID.getKey())) {
            state.setLobbyId(intentExtras.getInt(K.LOBBY_ID.getKey(), -1));
        }

        if (intentExtras.containsKey(K.PLAY_ROOM_ID.getKey())) {
            state.setPlayRoomId(intentExtras.getInt(K.PLAY_ROOM_ID.getKey(), -1));
        } else {
            state.setPlayRoomId(-1);
        }

        if (intentExtras.containsKey(K.GAME_TYPE_STRING.getKey())) {
            String strGameType = intentExtras.getString(K.GAME_TYPE_STRING.getKey());
            state.setGameType(GameType.valueFor(strGameType));
        }

        if (intentExtras.containsKey(K.SEAT_ID.getKey())) {
            state.getPokerTable().setSeatId(intentExtras.getInt(K.SEAT_ID.getKey()));
            state.getPokerTable().setSeatIn(true);
        } else {
            state.getPokerTable().setSeatId(-1);
            state.getPokerTable().setSeatIn(false);
        }
    }

    /**
     * Splits on commas, trims each key and maps it with PokerAction.valueFor. Empty pieces and
     * keys for which valueFor throws are logged and skipped, so a string with three keys whose
     * middle one is empty yields two actions. The input must not be null, since split is called on
     * it directly.
     */
    public static List<PokerAction> parseActions(String actionsString) {
        String[] actionKeys = actionsString.split(",");
        PokerAction action;
        List<PokerAction> result = new ArrayList<>();
        for (String actionKey : actionKeys) {
            try {
                if (actionKey == null || actionKey.length() == 0) {
                    // Thrown only to reach the catch below, so empty pieces are logged and skipped
                    // like unknown keys.
                    throw new VegaException("Eempty action key: " + actionKey);
                }
                action = PokerAction.valueFor(actionKey.trim());
                result.add(action);
            } catch (Exception e) {
                L.e("Unknown action key: " + actionKey, e);
            }
        }
        return result;
    }

    /**
     * Static logger needed by the static parseActions, which cannot use the inherited instance
     * logger.
     */
    public static final Logger L = LoggerFactory.createLogger(TOReader.class);
}
