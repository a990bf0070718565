/*
 * Keeps the client's poker table state in step with the server and sends the player's own table
 * actions. Outgoing methods build a request from the shared game state, such as the playroom id,
 * lobby id, seat id and blind or call amounts, and queue it on the game service. Some of them pass
 * a callback that updates that same state when the reply arrives. registerCommandResponseListeners
 * attaches one handler per server push command. Each handler reads the payload into the game
 * state, usually through a TOReader, and then sends an ordered broadcast so that screens can
 * refresh from the updated state. The volatile leaving flag is shared by the three leave methods
 * and their callbacks, and it keeps a second leave request from going out while one is still
 * pending.
 */
package com.brivonix.vega.android.services;

import android.content.Intent;
import android.os.Bundle;

import com.brivonix.vega.android.I;
import com.brivonix.vega.android.K;
import com.brivonix.vega.android.game.Card;
import com.brivonix.vega.android.game.PokerAction;
import com.brivonix.vega.android.game.PokerSeatState;
import com.brivonix.vega.android.game.model.CurrentActions;
import com.brivonix.vega.android.game.model.Playroom;
import com.brivonix.vega.android.game.model.PokerTable;
import com.brivonix.vega.android.game.model.PokerTableState;
import com.brivonix.vega.android.game.model.Seat;
import com.brivonix.vega.android.game.model.User;
import com.brivonix.vega.android.game.model.reader.PokerTableReader;
import com.brivonix.vega.android.game.model.reader.TOReader;
import com.brivonix.vega.android.game.model.reader.UserReader;
import com.brivonix.vega.android.infrastructure.communication.ClientCommand;
import com.brivonix.vega.android.infrastructure.communication.Response;
import com.brivonix.vega.android.infrastructure.communication.ResponseHandler;
import com.brivonix.vega.android.infrastructure.communication.RpcErrorResponseHandler;
import com.brivonix.vega.android.infrastructure.communication.ServerCommand;
import com.brivonix.vega.android.infrastructure.communication.bean.CurrentActionsDTO;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgBetsCountByUser;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgJoinInfo;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgJoinUser;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgPlayroom;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgRatingUserBean;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgSeat;
import com.brivonix.vega.android.infrastructure.communication.bean.PokerGameStateDTO;
import com.brivonix.vega.android.infrastructure.communication.bean.PokerJoinInfo;
import com.brivonix.vega.android.infrastructure.communication.bean.PokerPlayerActionDTO;
import com.brivonix.vega.android.infrastructure.communication.bean.PokerSeatDTO;
import com.brivonix.vega.android.infrastructure.communication.bean.PokerWinnerDTO;
import com.brivonix.vega.android.util.CommonHelpers;
import com.meldaza.wheepoker.services.GameService;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Holds no table data of its own. All reads and writes go through getGameState() or
 * gameService.getGameState(), so requests and handlers always act on the state held by the game
 * service.
 */
public class GameController extends GameServiceController {

	/**
	 * Set to true just before any leave request is queued. Every success and error callback of
	 * those requests sets it back to false. If a callback never runs, it stays true and later
	 * leaveGame, leaveTable and leaveTournamentPlayroom calls return without doing anything.
	 */
	protected volatile boolean leaving = false;
	
	public GameController(GameService gameService) {
		super(gameService);
	}
	
	/**
	 * Tells the server the game screen can now receive table data. The handler only logs whatever
	 * reply comes back and changes no state.
	 */
	public void gameScreenReady() {
		ResponseHandler errorResponseHandler = new ResponseHandler() {
			@Override
			public void handleResponse(Response response) {
				l.d("On screen ready command response received " + response.getData());
			}
		};
		
		// A playroom id of zero or below is sent as null rather than as the number. For example,
		// -1 (the value leaveTable stores after leaving) goes out as null, while 7 goes out as 7.
		Integer playroomId = getGameState().getPlayRoomId();
		if (playroomId <= 0) {
			playroomId = null;
		}
		gameService.enqueueRpcRequest(ServerCommand.GAME_SCREEN_READY, playroomId, errorResponseHandler);
	}
	
	/**
	 * Gives up the player's seat but keeps the table open. It does nothing unless the table marks
	 * the user as seated and no leave request is already pending.
	 */
	public void leaveGame() {
		if (!this.getGameState().getPokerTable().isSeatIn() || leaving) {
			return;
		}
		leaving = true;
		gameService.enqueueRpcRequest(ServerCommand.LEAVE_GAME, getGameState().getPlayRoomId(), new RpcErrorResponseHandler() {
			@Override
			public void handleResponse(Response response) {
				// The seat-in flag is cleared only on success. After an error the user still
				// counts as seated, so a later call can try again.
				getGameState().getPokerTable().setSeatIn(false);
				leaving = false;
				Intent intent = I.PLAYER_USER_LEFT_THE_GAME.createIntent();
				l.d("Sending intent: " + intent.getAction());
				gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
			}
			@Override
			public void handleErrorResponse(Response response) {
				// The leaving flag is reset here as well as on success, so a failed request does
				// not block later leave attempts.
				CommonHelpers.reportRpcException(gameService.getApplicationContext(), response.getData());
				leaving = false;
			}
		});
	}
	
	/**
	 * Leaves the whole table. It refuses to run when the playroom id is negative, because that is
	 * the value stored once no table is open. An id of 0 still passes this check.
	 */
	public void leaveTable() {
		if (getGameState().getPlayRoomId() < 0) {
			l.e("playroom id < 0");
			return;
		}
		if (leaving) {
			l.e("Already leaving");
			return;
		}
		leaving = true;
		gameService.enqueueRpcRequest(ServerCommand.LEAVE_TABLE, getGameState().getPlayRoomId(), new RpcErrorResponseHandler() {
			@Override
			public void handleResponse(Response response) {
				// The state is reset before the broadcast so that receivers of TABLE_LEFT already
				// see no playroom (-1) and an empty poker table.
				getGameState().setPlayRoomId(-1);
				getGameState().clearPokerTable();
				Intent intent = I.TABLE_LEFT.createIntent();
				gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
				leaving = false;
			}
			@Override
			public void handleErrorResponse(Response response) {
				CommonHelpers.reportRpcException(gameService.getApplicationContext(), response.getData());
				leaving = false;
			}
		});
	}
	
	/**
	 * Asks to take a seat with a buy-in of money chips. The lobby and playroom ids come from the
	 * current game state, so this must run after a playroom has been entered.
	 */
	public void tableJoinGame(int seatId, long money) {
		ResponseHandler handler = new ResponseHandler() {
			@Override
			public void handleResponse(Response response) {
				try {
					l.d("On table join response" + response.getData());
					
					// The reply is expected to be a MsgJoinInfo. A payload of any other type
					// throws here, is logged by the catch below, and no REJOINED_TO_GAME broadcast
					// is sent.
					MsgJoinInfo joinInfo = (MsgJoinInfo) response.getData();
					
					TOReader reader = new TOReader(getGameState());
					reader.read(joinInfo);
					
					Intent intent = I.REJOINED_TO_GAME.createIntent();
					l.d("Sending intent: " + intent.getAction());	
					gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
					
				} catch (Exception e) {
					l.e("Could not process join info" + response.getData(), e);
				}
			}
		};
		
		PokerJoinInfo info = new PokerJoinInfo();
		info.setMoney(money);
		info.setLobbyId(getGameState().getLobbyId());
		info.setPlayroomId(getGameState().getPlayRoomId());
		info.setSeatId(seatId);
		
		// The join info goes through the double-serialized RPC path, unlike the plain id
		// parameters used by the leave requests.
		gameService.enqueueDoubleSerializedRpcRequest(ServerCommand.PLAYROOM_JOIN_GAME, info, handler);
	}
	
	public void doFold() {
		doPokerAction(PokerAction.FOLD);
	}
	
	public void doCheck() {
		doPokerAction(PokerAction.CHECK);
	}
	
	public void doRaise(long amount) {
		doPokerAction(PokerAction.RAISE, amount);
	}
	
	public void doBet(long amount) {
		doPokerAction(PokerAction.BET, amount);
	}
	
	/**
	 * Marks the local seat as ALLIN right after queuing the action, without waiting for the
	 * server's echo. This way the UI shows the state at once. The seat is null when the user holds
	 * no seat, and then only the request is sent.
	 */
	public void doAllIn() {
		doPokerAction(PokerAction.ALL_IN);
		
		Seat seat = getGameState().getPokerTable().getUserSeat();
		if (seat != null) {
			seat.setState(PokerSeatState.ALLIN);
		}
	}

	public void doBackToGame() {
		doPokerAction(PokerAction.BACK_TO_GAME);
	}
	
	public void doSmallBlind() {
		// The blind and call amounts are read from the table at the moment of the call. They come
		// from whatever the latest server state put there.
		doPokerAction(PokerAction.SMALL_BLIND, getGameState().getPokerTable().getSmallBlindAmount());
	}
	
	public void doBigBlind() {
		doPokerAction(PokerAction.BIG_BLIND, getGameState().getPokerTable().getBigBlindAmount());
	}
	
	public void doCall() {
		doPokerAction(PokerAction.CALL, getGameState().getPokerTable().getCallAmount());
	}
	
	public void doShowCards() {
		doPokerAction(PokerAction.SHOW_CARDS);
	}
	
	public void doSkipNextHand() {
		doPokerAction(PokerAction.SKIP_NEXT_HAND);
	}
	
	/**
	 * Used by actions that carry no amount. The null bet becomes 0 in the overload below.
	 */
	public void doPokerAction(PokerAction action) {
		doPokerAction(action, null);
	}
	
	/**
	 * Queues the action as a command with no response handler, so nothing here confirms it. The
	 * table changes only when the server pushes the resulting POKER_ACTION or game state.
	 */
	public void doPokerAction(PokerAction action, Long bet) {
		PokerPlayerActionDTO playerAction = new PokerPlayerActionDTO();
		playerAction.setAction(action.getKey());
		// A missing or negative bet is sent as 0. For example, doPokerAction(FOLD) and
		// doPokerAction(RAISE, -5L) both send bet 0, while doRaise(200) sends 200.
		playerAction.setBet(bet != null && bet >= 0 ? bet : 0);
		// The seat id is taken from the table, so the action is attributed to whatever seat the
		// user holds at send time.
		playerAction.setSeatId(getGameState().getPokerTable().getSeatId());
		
		gameService.enqueueDoubleSerializedCommandRequest(ServerCommand.POKER_ACTION, playerAction);
	}
	
	public void checkWinnerForSnG(Long winnerId) {
		l.e("Sending Viewer bet");
		// Parameters are positional: the chosen winner's id first, then the current playroom id
		// taken from the game state.
		Object[] params = new Object[] { winnerId, gameService.getGameState().getPlayRoomId() };
		gameService.enqueueCommandRequest(ServerCommand.SELECT_WINNER_SNG, params);
	}
	
	/**
	 * The guard checks the playroom id kept in the game state, but the request sends the
	 * playroomId argument. On success only the leaving flag is reset, and the playroom id and
	 * table are left as they are.
	 */
	public void leaveTournamentPlayroom(long playroomId) {
		if (getGameState().getPlayRoomId() < 0 || leaving) {
			return;
		}
		leaving = true;
		l.d("Leaving tournament playroom");
		gameService.enqueueRpcRequest(ServerCommand.W_TOURNAMENT_LEAVE_PLAYROOM, playroomId, new RpcErrorResponseHandler() {
			@Override
			public void handleResponse(Response response) {
				leaving = false;
			}
			@Override
			public void handleErrorResponse(Response response) {
				CommonHelpers.reportRpcException(gameService.getApplicationContext(), response.getData());
				leaving = false;
			}
		});
	}
	
	/*LISTENER METHODS*/
	@Override
	public void registerCommandResponseListeners() {
		// Each call below registers exactly one handler for one server command. The SNG commands
		// reuse the same broadcasts as their plain counterparts, so screens react the same way to
		// both kinds of game.
		registerPlayroomUserListListener();
		registerPokerSeatListListener();
		registerPokerSmileListener();
		registerPokerActionListener();
		registerPokerCurrentActionsListener();
		registerPokerHandResultListener();
		registerUserGameJoinListener();
		registerUserGameLeftListener();
		registerPokerGameStateListener();
		registerPokerStartHandListener();
		registerPokerPlayerCardsListener();
		registerPlayroomInfoListener();
		registerGameSeatListListener();
		registerSatOutListener();
		registerSystemMessageListener();
		registerGameFinishListener();
		registerSngPokerSeatListListener();
		registerSngPokerGameStateListener();
		registerSngPokerStartHandListener();
		registerSngPokerActionListener();
		registerSngPokerPlayerCardsListener();
		registerSngPokerCurrentActionListener();
		registerSngPokerHandResultsListener();
		registerLeaveTableListener();
		registerBettingsOnWinnerStartedListener();
		registerBettingOnWinnerEndedListener();
		registerViewerDataListener();
		registerSelectedWinnerListener();
	}
	
	/**
	 * Replaces the playroom's user list with the rating beans the server sends.
	 */
	protected void registerPlayroomUserListListener() {
		gameService.registerCommandResponseListener(ClientCommand.PLAYROOM_USER_LIST, new ResponseHandler() {
			@Override
			public void handleResponse(Response response) {
				try {
					l.d("Playroom users list received: " + response.getData());
					try {
						// The payload is copied element by element into a typed array. Casting the
						// Object[] straight to MsgRatingUserBean[] would throw unless its runtime
						// type already matched, while this copy works with any array whose
						// elements are the right beans.
						Object[] beans = (Object[]) response.getData();
						MsgRatingUserBean[] users = new MsgRatingUserBean[beans.length];
						for (int i = 0; i < beans.length; i++) {
							users[i] = (MsgRatingUserBean) beans[i];
						}
						
						TOReader reader = new TOReader(getGameState());
						reader.read(users);
					} catch (Exception e) {
						l.e("Failed to read playroom users list", e);
					}
					
					Intent intent = I.PLAYROOM_USERS_LIST_CHANGED.createIntent();
					gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
				} catch (Exception e) {
					l.e("Could not process received users list", e);
				}
			}
		});
	}
	
	/**
	 * Handles the full seat list for a regular table. It follows the same copy, read, broadcast
	 * pattern as the user list, and a read failure still leads to the broadcast.
	 */
	protected void registerPokerSeatListListener() {
		gameService.registerCommandResponseListener(ClientCommand.POKER_SEAT_LIST, new ResponseHandler() {
			@Override
			public void handleResponse(Response response) {
				try {
					l.d("Poker seat list received: " + response.getData());
					
					try {
						Object[] beans = (Object[]) response.getData();
						PokerSeatDTO[] seats = new PokerSeatDTO[beans.length];
						for (int i = 0; i < beans.length; i++) {
							seats[i] = (PokerSeatDTO) beans[i];
						}
						
						TOReader reader = new TOReader(getGameState());
						reader.read(seats);
					} catch (Exception e) {
						l.e("Failed to read seat list", e);
					}
					
					Intent intent = I.POKER_SEAT_LIST_CHANGED.createIntent();
					gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
				} catch (Exception e) {
					l.e("Could not process poker seat list", e);
				}
			}
		});
	}
	
	/**
	 * Turns an action made by any player into a POKER_ACTION broadcast. The seat id, bet and
	 * action key go into a nested extras bundle. The game state is not changed here.
	 */
	protected void registerPokerActionListener() {
		gameService.registerCommandResponseListener(ClientCommand.POKER_ACTION, new ResponseHandler() {
			@Override
			public void handleResponse(Response response) {
				try {
					l.d("Poker action received: " + response.getData());
					
					PokerPlayerActionDTO action = (PokerPlayerActionDTO) response.getData();
					Intent intent = I.POKER_ACTION.createIntent();
					Bundle extras = new Bundle();
					extras.putInt(K.SEAT_ID.getKey(), action.getSeatId());
					extras.putLong(K.BET.getKey(), action.getBet());
					extras.putString(K.POKER_ACTION.getKey(), action.getAction());
					intent.putExtra(K.EXTRAS.getKey(), extras);
					gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
				} catch (Exception e) {
					l.e("Could not process poker action", e);
				}
			}
		});
	}
	
	/**
	 * Reads the set of actions now allowed at the table, then either posts a blind automatically
	 * or passes the set on to the UI.
	 */
	protected void registerPokerCurrentActionsListener() {
		gameService.registerCommandResponseListener(ClientCommand.POKER_CURRENT_ACTIONS, new ResponseHandler() {
			@Override
			public void handleResponse(Response response) {
				try {
					l.d("Poker current action list received: " + response.getData());
					
					CurrentActionsDTO action = (CurrentActionsDTO) response.getData();
					TOReader reader = new TOReader(getGameState());
					reader.read(action);
					
					CurrentActions currentActions = getGameState().getPokerTable().getCurrentActions();
					int seatId = currentActions.getSeatId();
					
					// When it is the user's turn and a blind is among the allowed actions, the
					// blind is posted at once and the method returns before the broadcast, so the
					// UI never offers blinds as a choice. If both blinds are allowed, the small
					// blind wins.
					if (seatId == getGameState().getPokerTable().getSeatId()) {
						if (currentActions.isContainsSmallBlind()) {
							doSmallBlind();
							return;
						} else if (currentActions.isContainsBigBlind()) {
							doBigBlind();
							return;
						}
					}
					
					Intent intent = I.POKER_CURRENT_ACTIONS_RECEIVED.createIntent();
					gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
				} catch (Exception e) {
					l.e("Could not process current action list", e);
				}
			}
		});
	}
	
	/**
	 * Stores the winners of the finished hand. A read failure still triggers the POKER_HAND_RESULT
	 * broadcast.
	 */
	protected void registerPokerHandResultListener() {
		gameService.registerCommandResponseListener(ClientCommand.POKER_HAND_RESULT, new ResponseHandler() {
			@Override
			public void handleResponse(Response response) {
				try {
					l.d("Poker hand result received: " + response.getData());
					
					try {
						Object[] beans = (Object[]) response.getData();
						PokerWinnerDTO[] winners = new PokerWinnerDTO[beans.length];
						for (int i = 0; i < beans.length; i++) {
							winners[i] = (PokerWinnerDTO) beans[i];
						}
						
						TOReader reader = new TOReader(getGameState());
						reader.read(winners);
					} catch (Exception e) {
						l.e("Failed to read last winners list", e);
					}
					
					Intent intent = I.POKER_HAND_RESULT.createIntent();
					gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
				} catch (Exception e) {
					l.e("Could not process hand result", e);
				}
			}
		});
	}
	
	/**
	 * Adds a newly seated user locally, without waiting for a new seat list. Without a current
	 * playroom the handler returns before reading the payload.
	 */
	protected void registerUserGameJoinListener() {
		gameService.registerCommandResponseListener(ClientCommand.USER_JOIN_GAME, new ResponseHandler() {
			@Override
			public void handleResponse(Response response) {
				try {
					if (getGameState().getCurrentPlayroom() == null) {
						l.e("Playroom is null, can not add user to the game table");
						return;
					}
					
					l.d("User joined a game: " + response.getData());
					MsgJoinUser user = (MsgJoinUser) response.getData();
					
					User playroomUser = new User();
					UserReader.readFromTo(user.getUser(), playroomUser);
					
					PokerTable pokerTable = getGameState().getPokerTable();
					// The user is recorded in three places that must stay consistent: the table's
					// players by user id, the table's seat-to-user map, and the playroom's
					// players. Screens read from all three.
					pokerTable.getPlayers().put(playroomUser.getUserId(), playroomUser);
					pokerTable.getSeatPlayerMap().put(user.getSeatId(), playroomUser.getUserId());
					
					Playroom playroom = getGameState().getCurrentPlayroom();
					playroom.getPlayers().put(playroomUser.getUserId(), playroomUser);
					
					Intent intent = I.USER_JOINED_GAME.createIntent();
					gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
				} catch (Exception e) {
					l.e("Could not process user join", e);
				}
			}
		});
	}
	
	/**
	 * Handles a player leaving a seat. The payload holds the seat number that was freed.
	 */
	protected void registerUserGameLeftListener() {
		gameService.registerCommandResponseListener(ClientCommand.PLAYROOM_USER_LEFT, new ResponseHandler() {
			@Override
			public void handleResponse(Response response) {
				try {
					l.d("User left: " + response.getData());
					
					// The payload is converted through its string form, so a numeric object such
					// as an Integer or a numeric string both work. For example, "3" gives seat 3.
					// Anything else throws NumberFormatException, which the catch logs, and no
					// broadcast is sent.
					int seatId = Integer.valueOf(response.getData().toString());
					getGameState().getPokerTable().removePlayerAtSeat(seatId);
					
					// If the freed seat is the user's own, the seat-in flag is cleared too. This
					// keeps leaveGame from trying to leave a seat the user no longer holds.
					if (seatId == getGameState().getPokerTable().getSeatId()) {
						getGameState().getPokerTable().setSeatIn(false);
					}
					
					Intent intent = I.USER_LEFT.createIntent();
					Bundle extras = new Bundle();
					extras.putInt(K.SEAT_ID.getKey(), seatId);
					intent.putExtra(K.EXTRAS.getKey(), extras);
					gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
				} catch (Exception e) {
					l.e("Could not process user left", e);
				}
			}
		});
	}
	
	/**
	 * Applies a full game state and works out whether a new betting round has begun.
	 */
	protected void registerPokerGameStateListener() {
		gameService.registerCommandResponseListener(ClientCommand.POKER_GAME_STATE, new ResponseHandler() {
			@Override
			public void handleResponse(Response response) {
				try {
					l.d("Poker game state: " + response.getData());
					
					PokerGameStateDTO gameState = (PokerGameStateDTO) response.getData();
					PokerTable pokerTable = gameService.getGameState().getPokerTable();
					
					// The round change is decided before the reader runs, by comparing the
					// incoming round number with the last table state held at that moment. When
					// there is no last state or its round number is 0 or below, no change is
					// reported.
					boolean roundChanged;
					PokerTableState tableState = pokerTable.getLastTableState();
					if (tableState != null && tableState.getRoundNum() > 0) {
						roundChanged = (gameState.getRoundNum() != tableState.getRoundNum());
					} else {
						roundChanged = false;
					}
					
					TOReader reader = new TOReader(getGameState());
					reader.read(gameState);
					
					if (roundChanged) {
						// On a new round, the chips shown on every seat are added to the bank. The
						// seats are read after the reader has applied the new state. For example,
						// seats holding 100, 200 and 0 chips raise the bank by 300.
						long bankAmount = 0;
						Map<Integer, Seat> seats = pokerTable.getSeatList();
						for (Entry<Integer, Seat> seatEntry : seats.entrySet()) {
							Seat seat = seatEntry.getValue();
							bankAmount += seat.getChips();
						}
						pokerTable.increaseBankAmount(bankAmount);
						
						// NEW_ROUND is broadcast before CHANGED, so receivers see the round event
						// first, with the bank already raised.
						Intent intent = I.POKER_GAME_STATE_NEW_ROUND.createIntent();
						gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
					}
					
					Intent intent = I.POKER_GAME_STATE_CHANGED.createIntent();
					gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
				} catch (Exception e) {
					l.e("Poker game state not processed", e);
				}
			}
		});
	}
	
	/**
	 * Resets the bank to 0 at the start of each hand, so the per-round sums added by the game
	 * state handler begin again from zero.
	 */
	protected void registerPokerStartHandListener() {
		gameService.registerCommandResponseListener(ClientCommand.POKER_START_HAND, new ResponseHandler() {
			@Override
			public void handleResponse(Response response) {
				try {
					l.d("Start hand: " + response.getData());
					gameService.getGameState().getPokerTable().setBankAmount(0);
					Intent intent = I.POKER_START_HAND.createIntent();
					gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
				} catch (Exception e) {
					l.e("Start hand processing failed", e);
				}
			}
		});
	}
	
	/**
	 * The user's hole cards arrive as one string. PokerTableReader parses it into Card objects,
	 * and the result replaces the table's user card list.
	 */
	protected void registerPokerPlayerCardsListener() {
		gameService.registerCommandResponseListener(ClientCommand.POKER_PLAYER_CARDS, new ResponseHandler() {
			@Override
			public void handleResponse(Response response) {
				try {
					l.d("Player cards: " + response.getData());
					
					String cardStr = (String) response.getData();
					List<Card> cards = PokerTableReader.parseCardsString(cardStr);
					
					getGameState().getPokerTable().setUserCardList(cards);
					Intent intent = I.PLAYER_CARDS_RECEIVED.createIntent();
					gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
				} catch (Exception e) {
					l.e("Player cards processing failed", e);
				}
			}
		});
	}
	
	/**
	 * Reads playroom details into the game state and then broadcasts PLAYROOM_INFO. If the payload
	 * is not a MsgPlayroom or the read fails, the catch logs it and no broadcast is sent.
	 */
	protected void registerPlayroomInfoListener() {
		gameService.registerCommandResponseListener(ClientCommand.PLAYROOM_INFO, new ResponseHandler() {
			@Override
			public void handleResponse(Response response) {
				try {
					l.d("Playroom info: " + response.getData());
					
					MsgPlayroom playroom = (MsgPlayroom) response.getData();
					
					TOReader reader = new TOReader(getGameState());
					reader.read(playroom);
					
					Intent intent = I.PLAYROOM_INFO.createIntent();
					gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
				} catch (Exception e) {
					l.e("Playroom info processing failed", e);
				}
			}
		});
	}
	
	/**
	 * Handles the playroom's seat-to-user mapping. Like the other list handlers, it still
	 * broadcasts after a read failure.
	 */
	protected void registerGameSeatListListener() {
		gameService.registerCommandResponseListener(ClientCommand.PLAYROOM_SEAT_USER_MAPPING, new ResponseHandler() {
			@Override
			public void handleResponse(Response response) {
				try {
					l.d("Playroom seat list received: " + response.getData());
					
					try {
						Object[] beans = (Object[]) response.getData();
						MsgSeat[] seats = new MsgSeat[beans.length];
						for (int i = 0; i < beans.length; i++) {
							seats[i] = (MsgSeat) beans[i];
						}
						
						TOReader reader = new TOReader(getGameState());
						reader.read(seats);
					} catch (Exception e) {
						l.e("Failed to read playroom seat - user mapping", e);
					}
					
					Intent intent = I.PLAYROOM_SEAT_MAPPING.createIntent();
					gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
				} catch (Exception e) {
					l.e("Playroom seat list processing failed", e);
				}
			}
		});
	}
	
	/**
	 * Only clears the seat-in flag and broadcasts SAT_OUT. Seat and player data are left for later
	 * seat lists to update.
	 */
	protected void registerSatOutListener() {
		gameService.registerCommandResponseListener(ClientCommand.PLAYROOM_SAT_OUT, new ResponseHandler() {
			@Override
			public void handleResponse(Response response) {
				try {
					l.d("Sat out: " + response.getData());
					getGameState().getPokerTable().setSeatIn(false);
					Intent intent = I.SAT_OUT.createIntent();
					gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
				} catch (Exception e) {
					l.e("Could not process sat out", e);
				}
			}
		});
	}
	
	/**
	 * System messages are only logged, and no state or broadcast follows.
	 */
	protected void registerSystemMessageListener() {
		gameService.registerCommandResponseListener(ClientCommand.PLAYROOM_SYSTEM_MESSAGE, new ResponseHandler() {
			@Override
			public void handleResponse(Response response) {
				try {
					l.d("Ignoring system message: " + response.getData());
				} catch (Exception e) {
					l.e("Could not process system message", e);
				}
			}
		});
	}
	
	/**
	 * Smiles are only logged, like system messages.
	 */
	protected void registerPokerSmileListener() {
		gameService.registerCommandResponseListener(ClientCommand.POKER_SMILE, new ResponseHandler() {
			@Override
			public void handleResponse(Response response) {
				try {
					l.d("Ignoring poker smile: " + response.getData());
				} catch (Exception e) {
					l.e("Could not process poker smile", e);
				}
			}
		});
	}
	
	/**
	 * Carries no payload handling and only forwards the end of the game as a broadcast.
	 */
	public void registerGameFinishListener() {
		gameService.registerCommandResponseListener(ClientCommand.POKER_GAME_FINISH, new ResponseHandler() {
			@Override
			public void handleResponse(Response response) {
				try {
					l.d("Game finish");
					
					Intent intent = I.POKER_GAME_FINISH.createIntent();
					gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
				} catch (Exception e) {
					l.e("Could not process game finish", e);
				}
			}
		});
	}
	
	/**
	 * SNG version of the seat list handler, with the same steps and the same
	 * POKER_SEAT_LIST_CHANGED broadcast.
	 */
	protected void registerSngPokerSeatListListener() {
		gameService.registerCommandResponseListener(ClientCommand.SNG_POKER_SEAT_LIST, new ResponseHandler() {
			@Override
			public void handleResponse(Response response) {
				try {
					l.d("Poker seat list received: " + response.getData());
					
					try {
						Object[] beans = (Object[]) response.getData();
						PokerSeatDTO[] seats = new PokerSeatDTO[beans.length];
						for (int i = 0; i < beans.length; i++) {
							seats[i] = (PokerSeatDTO) beans[i];
						}
						
						TOReader reader = new TOReader(getGameState());
						reader.read(seats);
					} catch (Exception e) {
						l.e("Failed to read seat list", e);
					}
					
					Intent intent = I.POKER_SEAT_LIST_CHANGED.createIntent();
					gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
				} catch (Exception e) {
					l.e("Could not process poker seat list", e);
				}
			}
		});
	}
	
	/**
	 * SNG version of the game state handler. It uses the same round-change check taken before the
	 * reader runs, the same bank increase and the same pair of broadcasts.
	 */
	protected void registerSngPokerGameStateListener() {
		gameService.registerCommandResponseListener(ClientCommand.SNG_POKER_GAME_STATE, new ResponseHandler() {
			@Override
			public void handleResponse(Response response) {
				try {
					l.d("Poker game state: " + response.getData());
					
					PokerGameStateDTO gameState = (PokerGameStateDTO) response.getData();
					PokerTable pokerTable = gameService.getGameState().getPokerTable();
					
					boolean roundChanged;
					PokerTableState tableState = pokerTable.getLastTableState();
					if (tableState != null && tableState.getRoundNum() > 0) {
						roundChanged = (gameState.getRoundNum() != tableState.getRoundNum());
					} else {
						roundChanged = false;
					}
					
					TOReader reader = new TOReader(getGameState());
					reader.read(gameState);
					
					if (roundChanged) {
						long bankAmount = 0;
						Map<Integer, Seat> seats = pokerTable.getSeatList();
						for (Entry<Integer, Seat> seatEntry : seats.entrySet()) {
							Seat seat = seatEntry.getValue();
							bankAmount += seat.getChips();
						}
						pokerTable.increaseBankAmount(bankAmount);
						
						Intent intent = I.POKER_GAME_STATE_NEW_ROUND.createIntent();
						gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
					}
					
					Intent intent = I.POKER_GAME_STATE_CHANGED.createIntent();
					gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
				} catch (Exception e) {
					l.e("Poker game state not processed", e);
				}
			}
		});
	}
	
	/**
	 * SNG version of the start-hand handler, which also resets the bank to 0.
	 */
	protected void registerSngPokerStartHandListener() {
		gameService.registerCommandResponseListener(ClientCommand.SNG_POKER_START_HAND, new ResponseHandler() {
			@Override
			public void handleResponse(Response response) {
				try {
					l.d("Start hand: " + response.getData());
					gameService.getGameState().getPokerTable().setBankAmount(0);
					Intent intent = I.POKER_START_HAND.createIntent();
					gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
				} catch (Exception e) {
					l.e("Start hand processing failed", e);
				}
			}
		});
	}
	
	/**
	 * SNG version of the action handler, which builds the same extras bundle for a POKER_ACTION
	 * broadcast.
	 */
	protected void registerSngPokerActionListener() {
		gameService.registerCommandResponseListener(ClientCommand.SNG_POKER_ACTION, new ResponseHandler() {
			@Override
			public void handleResponse(Response response) {
				try {
					l.d("Poker action received: " + response.getData());
					
					PokerPlayerActionDTO action = (PokerPlayerActionDTO) response.getData();
					Intent intent = I.POKER_ACTION.createIntent();
					Bundle extras = new Bundle();
					extras.putInt(K.SEAT_ID.getKey(), action.getSeatId());
					extras.putLong(K.BET.getKey(), action.getBet());
					extras.putString(K.POKER_ACTION.getKey(), action.getAction());
					intent.putExtra(K.EXTRAS.getKey(), extras);
					gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
				} catch (Exception e) {
					l.e("Could not process poker action", e);
				}
			}
		});
	}
	
	/**
	 * SNG version of the hole-card handler, which uses the same string parser.
	 */
	protected void registerSngPokerPlayerCardsListener() {
		gameService.registerCommandResponseListener(ClientCommand.SNG_POKER_PLAYER_CARDS, new ResponseHandler() {
			@Override
			public void handleResponse(Response response) {
				try {
					l.d("Player cards: " + response.getData());
					
					String cardStr = (String) response.getData();
					List<Card> cards = PokerTableReader.parseCardsString(cardStr);
					
					getGameState().getPokerTable().setUserCardList(cards);
					Intent intent = I.PLAYER_CARDS_RECEIVED.createIntent();
					gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
				} catch (Exception e) {
					l.e("Player cards processing failed", e);
				}
			}
		});
	}
	
	/**
	 * SNG version of the current-actions handler. Blinds are posted automatically here too, and
	 * when that happens the broadcast is skipped.
	 */
	protected void registerSngPokerCurrentActionListener() {
		gameService.registerCommandResponseListener(ClientCommand.SNG_POKER_CURRENT_ACTIONS, new ResponseHandler() {
			@Override
			public void handleResponse(Response response) {
				try {
					l.d("Poker current action list received: " + response.getData());
					
					CurrentActionsDTO action = (CurrentActionsDTO) response.getData();
					TOReader reader = new TOReader(getGameState());
					reader.read(action);
					
					CurrentActions currentActions = getGameState().getPokerTable().getCurrentActions();
					int seatId = currentActions.getSeatId();
					
					if (seatId == getGameState().getPokerTable().getSeatId()) {
						if (currentActions.isContainsSmallBlind()) {
							doSmallBlind();
							return;
						} else if (currentActions.isContainsBigBlind()) {
							doBigBlind();
							return;
						}
					}
					
					Intent intent = I.POKER_CURRENT_ACTIONS_RECEIVED.createIntent();
					gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
				} catch (Exception e) {
					l.e("Could not process current action list", e);
				}
			}
		});
	}
	
	/**
	 * SNG version of the hand-result handler.
	 */
	protected void registerSngPokerHandResultsListener() {
		gameService.registerCommandResponseListener(ClientCommand.SNG_POKER_HAND_RESULT, new ResponseHandler() {
			@Override
			public void handleResponse(Response response) {
				try {
					l.d("Poker hand result received: " + response.getData());
					
					try {
						Object[] beans = (Object[]) response.getData();
						PokerWinnerDTO[] winners = new PokerWinnerDTO[beans.length];
						for (int i = 0; i < beans.length; i++) {
							winners[i] = (PokerWinnerDTO) beans[i];
						}
						
						TOReader reader = new TOReader(getGameState());
						reader.read(winners);
					} catch (Exception e) {
						l.e("Failed to read last winners list", e);
					}
					
					Intent intent = I.POKER_HAND_RESULT.createIntent();
					gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
				} catch (Exception e) {
					l.e("Could not process hand result", e);
				}
			}
		});
	}
	
	/**
	 * Handles a table close pushed by the server. It resets the state the same way as leaveTable's
	 * success callback, but it does not touch the leaving flag.
	 */
	protected void registerLeaveTableListener() {
		gameService.registerCommandResponseListener(ClientCommand.LEAVE_TABLE, new ResponseHandler() {
			@Override
			public void handleResponse(Response response) {
				getGameState().setPlayRoomId(-1);
				getGameState().clearPokerTable();
				Intent intent = I.TABLE_LEFT.createIntent();
				gameService.getApplicationContext().sendOrderedBroadcast(intent, null);
			}
		});
	}
	
	/**
	 * Starts the viewer betting window. The payload is the number of seconds it stays open.
	 */
	protected void registerBettingsOnWinnerStartedListener() {
		gameService.registerCommandResponseListener(ClientCommand.BETTINGS_ON_WINNER_STARTED, new ResponseHandler() {
			@Override
			public void handleResponse(Response response) {
				try {
					// The Object is cast to Integer and unboxed. A non-Integer payload throws, the
					// catch logs it, and the deadline is left unchanged.
					int countOfSeconds = (int) response.getData();
					
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(new Date());
					l.e("BetForWinner - " + calendar.getTime().toString());
					// Calendar.getInstance returns a lenient calendar, so a second value past 59
					// rolls into the next minute. For example, 12:00:50 plus 30 seconds is stored
					// as 12:01:20.
					calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND) + countOfSeconds);
					gameService.getGameState().setBetForWinnerDate(calendar);
				} catch (Exception e) {
					l.e("'Bettings on winner started' command handling failed");
				}
			};
		});
	}
	
	/**
	 * Only logs the server's choice of winner, and changes no state.
	 */
	protected void registerSelectedWinnerListener() {
		gameService.registerCommandResponseListener(ClientCommand.SELECTED_WINNER, new ResponseHandler() {
			@Override
			public void handleResponse(Response response) {
				l.e("SELECTED_WINNER, response: " + response.getData());
			};
		});
	}
	
	/**
	 * Rebuilds the map of bets per user id from the viewer data beans and puts it in the game
	 * state in place of the previous map.
	 */
	protected void registerViewerDataListener() {
		gameService.registerCommandResponseListener(ClientCommand.VIEWER_DATA, new ResponseHandler() {
			@Override
			public void handleResponse(Response response) { 
				try {
					Object[] beans = (Object[]) response.getData();
					Map<Long, Integer> betsCountByUser = new HashMap<Long, Integer>();
					for (Object bean : beans) {
						MsgBetsCountByUser betsCountByUserBean = (MsgBetsCountByUser) bean;
						// If two beans share a user id, the later bean's count replaces the
						// earlier one in the HashMap.
						betsCountByUser.put(betsCountByUserBean.getUserId(), betsCountByUserBean.getBetsCount());
					}
					gameService.getGameState().setBetCountByUser(betsCountByUser);
					
					Intent intent = I.VIEWER_DATA_UPDATED.createIntent();
					gameService.getApplicationContext().sendOrderedBroadcast(intent, null);;
				} catch (Exception e) {
					l.e("Error handling viewer data. " + e);
				}
			};
		});
	}
	
	/**
	 * Closes the betting window by setting the deadline to null, then broadcasts the end.
	 */
	protected void registerBettingOnWinnerEndedListener() {
		gameService.registerCommandResponseListener(ClientCommand.BETTING_ON_WINNER_ENDED, new ResponseHandler() {
			@Override
			public void handleResponse(Response __) {
				try {
					gameService.getGameState().setBetForWinnerDate(null);
					
					Intent intent = I.BETTING_ON_WINNER_ENDED.createIntent();
					gameService.getApplicationContext().sendOrderedBroadcast(intent, null);;
				} catch (Exception e) {
					
				}
			};
		});
	}
	
}
