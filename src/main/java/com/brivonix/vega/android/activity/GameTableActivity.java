/*
 * Drives the on-screen poker table by turning game broadcasts into handler messages. Each message
 * redraws seats, community cards, markers, chat and the player's action buttons from the shared
 * game state. GameTableIntentReceiver gets the broadcasts, drops them until the screen is ready,
 * and re-posts them as MSG_ codes to the main-thread handler. The handler's switch then calls the
 * drawing and button methods below. After each resume, ServingThread waits for the game service
 * and posts MSG_GAME_SERVICE_READY, which inflates the seat layout and sets screenReady. Seat ids
 * map to seat views by rotating around the user's own seat, and user taps go back to the game
 * controller either directly or through dialogs tracked in openedDialogStack.
 */
package com.brivonix.vega.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivonix.vega.android.I;
import com.brivonix.vega.android.K;
import com.brivonix.vega.android.VegaApplication;
import com.brivonix.vega.android.components.CardView;
import com.brivonix.vega.android.components.ChatView;
import com.brivonix.vega.android.components.IconButton;
import com.brivonix.vega.android.components.MarkersLayer;
import com.brivonix.vega.android.components.MarkersLayer.Marker;
import com.brivonix.vega.android.components.MarkersLayer.MarkerType;
import com.brivonix.vega.android.components.RelPosLayout;
import com.brivonix.vega.android.components.SeatView;
import com.brivonix.vega.android.dialogs.D;
import com.brivonix.vega.android.dialogs.DlgBet;
import com.brivonix.vega.android.dialogs.DlgBuyGifts;
import com.brivonix.vega.android.dialogs.DlgBuyIn;
import com.brivonix.vega.android.dialogs.DlgLeave;
import com.brivonix.vega.android.dialogs.DlgPlayerInfo;
import com.brivonix.vega.android.dialogs.DlgRaise;
import com.brivonix.vega.android.dialogs.DlgResetPlaymoney;
import com.brivonix.vega.android.dialogs.DlgSatOut;
import com.brivonix.vega.android.drawable.ActionBtDrawable;
import com.brivonix.vega.android.drawable.ChatBgDrawable;
import com.brivonix.vega.android.game.Card;
import com.brivonix.vega.android.game.GameType;
import com.brivonix.vega.android.game.PokerAction;
import com.brivonix.vega.android.game.PokerLimit;
import com.brivonix.vega.android.game.PokerManager;
import com.brivonix.vega.android.game.PokerSeatState;
import com.brivonix.vega.android.game.model.ChatMessage;
import com.brivonix.vega.android.game.model.CurrentActions;
import com.brivonix.vega.android.game.model.GameState;
import com.brivonix.vega.android.game.model.Playroom;
import com.brivonix.vega.android.game.model.PokerTable;
import com.brivonix.vega.android.game.model.PokerTableState;
import com.brivonix.vega.android.game.model.Pot;
import com.brivonix.vega.android.game.model.Seat;
import com.brivonix.vega.android.game.model.User;
import com.brivonix.vega.android.game.model.UserInfo;
import com.brivonix.vega.android.game.model.WinnerInfo;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgResetPlayMoney;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.util.AnimationManager;
import com.brivonix.vega.android.util.BasicThread;
import com.brivonix.vega.android.util.CardRenderer;
import com.brivonix.vega.android.util.CommonHelpers;
import com.brivonix.vega.android.util.CommunityCardAnimation;
import com.brivonix.vega.android.util.DrawingUtils;
import com.brivonix.vega.android.util.IconRenderer;
import com.brivonix.vega.android.util.MainBGRenderer;
import com.brivonix.vega.android.util.Messages;
import com.brivonix.vega.android.util.Pair;
import com.brivonix.vega.android.util.SafeBroadcastReceiver;
import com.brivonix.vega.android.util.SafeHandler;
import com.brivonix.vega.android.util.SoundManager;
import com.brivonix.vega.android.util.ViewUtil;
import com.facebook.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * gameService is used throughout but not declared here, so it is inherited from UsualActivity,
 * along with the createDialog, prepareDialog and receiver hooks overridden below.
 */
public class GameTableActivity extends UsualActivity {

  /**
   * Value of preSelectedButtonId when no pre-selection checkbox is ticked; button view ids are
   * compared against it.
   */
  public static final int PRE_SELECTED_ACTION_BUTTON_NONE = -1;
  /**
   * Seat counts choose the seat layout in inflateCorrectSeatsBlock and how many seat views
   * findPlayerBlocks collects. SMALL and DEFAULT are both 6, so a playroom without a seat count
   * falls back to the six-seat layout.
   */
  public static final int SMALL_TABLE_SIZE = 6;
  public static final int DEFAULT_TABLE_SIZE = 6;
  public static final int DUEL_TABLE_SIZE = 2;
  public static final int LARGE_TABLE_SIZE = 9;
  /**
   * Dialog ids, as numbered in D.
   */
  protected static final int DIALOG_RAISE = D.RAISE;
  protected static final int DIALOG_BET = D.BET;
  protected static final int DIALOG_LEAVE_GAME = D.LEAVE_GAME;
  protected static final int DIALOG_BUY_IN = D.BUY_IN;
  protected static final int DIALOG_SAT_OUT = D.SAT_OUT_OPTIONS;
  protected static final int DIALOG_PLAYER_INFO = D.PLAYER_INFO;
  protected static final int DIALOG_RESET_PLAYMONEY = D.RESET_PLAY_MONEY;
  protected static final int DIALOG_BUY_GIFT = D.BUY_GIFTS;
  /**
   * Codes posted to handler. GameTableIntentReceiver turns each received intent into one of these,
   * while ServingThread and the countdown thread post service ready, timer tick and hide counter.
   */
  public static final int MSG_GAME_SERVICE_READY = 1;
  public static final int MSG_POKER_STATE_CHANGED = 2;
  public static final int MSG_POKER_ACTION_LIST = 3;
  public static final int MSG_POKER_ACTION = 4;
  public static final int MSG_USER_LEFT = 5;
  public static final int MSG_POKER_GAME_STATE = 6;
  public static final int MSG_POKER_GAME_STATE_NEW_ROUND = 7;
  public static final int MSG_POKER_START_HAND = 8;
  public static final int MSG_TABLE_LEFT = 9;
  public static final int MSG_USER_CARDS_RECEIVED = 10;
  public static final int MSG_HAND_RESULT = 11;
  public static final int MSG_SAT_OUT = 12;
  public static final int MSG_REJOINED = 13;
  public static final int MSG_USER_INFO = 14;
  public static final int MSG_CHAT_MSG = 15;
  public static final int MSG_PLAYER_USER_LEFT_THE_GAME = 16;
  public static final int MSG_GAME_FINISH = 17;
  public static final int MSG_MONEY_RESULT_RECEIVED = 18;
  public static final int MSG_BETTINGS_ON_WINNER_STARTED = 19;
  public static final int MSG_BETTING_ON_WINNER_ENDED = 20;
  public static final int MSG_SNG_TIMER_TICK = 21;
  public static final int MSG_SNG_HIDE_COUNTER = 22;
  public static final int MSG_UPDATE_VIEWER_DATA = 23;

  private AnimationManager animationManager;
  protected ServingThread servingThread;
  protected GameTableIntentReceiver intentReceiver;

  protected GestureDetector gestureDetector;

  /**
   * False until MSG_GAME_SERVICE_READY has built the seat views; the intent receiver drops every
   * broadcast while it is false, and onResume resets it.
   */
  protected boolean screenReady = false;

  /**
   * Ids of dialogs opened through showCustomDialog, in opening order. showCustomDialog refuses an
   * id already here, each dismiss listener removes its own id, and closeAllDialogs empties the
   * list newest first. Access is synchronized on the list itself.
   */
  protected final List<Integer> openedDialogStack = new ArrayList<Integer>();

  protected Playroom playroom;

  protected int playroomId = -1;
  protected int tableSize = SMALL_TABLE_SIZE;
  /**
   * Community card slot index in the cards container, mapped to the card and the view showing it.
   * highlightWinningCardsOnTable reads it by those indices, and clearTable empties it.
   */
  protected Map<Integer, Pair<Card, CardView>> cardsOnTable = new HashMap<Integer, Pair<Card, CardView>>();

  /**
   * Seat id of the user's own seat, or -1 until known. It is the pivot of the seat-to-view
   * rotation in getPlayerBlockForSeatId and getSeatIdForBlockId, filled lazily there and on
   * rejoin.
   */
  protected volatile int playerUserSeatId = -1;

  /**
   * One view per seat in rotation order, starting at the seat after the user's. After
   * findPlayerBlocks it holds tableSize views, the last one standing in for the user's seat when
   * the user view is hidden.
   */
  protected List<SeatView> playerBlocks = new ArrayList<SeatView>();
  protected SeatView playerUserBlock;

  /**
   * Set when back to game is tapped, so the button is not offered again while the request is
   * pending. Cleared by a state change that leaves the seat active, or by an action list without
   * BACK_TO_GAME.
   */
  protected volatile boolean backToGameBlocked = false;

  /**
   * Latch against sending two actions. The first click on an action button sets it, and later
   * clicks are ignored until showActionButtonsFor clears it or a bet or raise dialog is cancelled.
   */
  protected volatile boolean actionButtonBlockerOn = false;
  /**
   * True once hideActionButtons finds a visible show-cards or back-to-game button. While set,
   * hideAllActionButtons keeps the container visible so that button stays reachable; a new round
   * clears it.
   */
  private boolean btnCntrHasShowOrBack;
  protected LinearLayout actionButtonsContainer;
  /**
   * Buttons made visible by showActionButton since the last hideActionButtons; clickDefaultButton
   * picks from this list.
   */
  protected List<Button> shownActionButtons = new ArrayList<Button>();
  protected Button btnFold;
  protected Button btnCheck;
  protected Button btnRaise;
  protected Button btnBet;
  protected Button btnAllIn;
  protected Button btnCall;
  protected Button btnBackToGame;
  protected Button btnShowCards;
  protected Button btnSkipNextHand;

  protected Button preCall;
  protected Button preCheck;
  protected Button preCheckFold;
  protected Button preFold;
  protected List<Button> preSelectionButtonList;

  protected IconButton chatInputConfirm;
  protected IconButton chatInputClose;

  protected IconButton btnLeave;
  protected IconButton chatBtn;
  protected LinearLayout chatInputCntr;

  /**
   * Order in which a double tap chooses among shown buttons: back to game, call, check, fold,
   * all-in, raise, bet, show cards.
   */
  protected List<Button> defaultActionPriorityButtonList;

  protected MarkersLayer markersLayer;

  protected TextView tvBankAmount;

  protected ChatView chatView;
  protected EditText chatInput;
  protected ChatMessage lastChatMessage;

  protected ImageView imgBankChips;

  private LinearLayout sngCounterContainer;
  private TextView sngCounter;
  private TextView sngSpecHelp;

  private Drawable checked;
  private Drawable unchecked;

  /**
   * Round number of the latest table state, or 0 when no state has arrived yet.
   */
  private int getRoundNum() {
    PokerTableState ls = gameService.getGameState().getPokerTable().getLastTableState();
    return ls != null ? ls.getRoundNum() : 0;
  }

  /**
   * Seat the user tapped to sit at; the buy-in dialog's dismiss sends it with the chosen amount.
   */
  protected int pendingSeatId = 0;
  /**
   * User whose info was requested by tapping a seat. MSG_USER_INFO opens the player-info dialog
   * only when the incoming id matches, and the info and gift dialogs read this user's cached info.
   */
  protected long pendingDialogPlayerInfoUserId = 0;
  /**
   * The user's own last action as seen by showPokerAction; it selects which pre-selection buttons
   * appear. showPreSelectionActionButtons sets it to SHOW_CARDS after showing them, and
   * MSG_POKER_GAME_STATE sets it back to null whenever the round number is above 1.
   */
  protected PokerAction userAction = null;
  /**
   * Starts true, so pre-selection buttons are not offered until clearTable unblocks them at the
   * start of a hand. The user's own fold or all-in blocks them again.
   */
  protected boolean preSelectionButtonsBlocked = true;
  /**
   * View id of the ticked pre-selection button, or PRE_SELECTED_ACTION_BUTTON_NONE;
   * checkIfPreSelectedActionButtonPlay acts on it when the user's turn comes.
   */
  protected int preSelectedButtonId = PRE_SELECTED_ACTION_BUTTON_NONE;
  /**
   * Keeps showPreSelectionActionButtons from rebuilding the buttons, and clearing the tick, while
   * they are already on screen; hidePreSelectionActionButtons resets it.
   */
  protected boolean preSelectionActionButtonsShown = false;

  /**
   * How many community cards have already been placed and animated. drawCardsFromGameState
   * animates only positions at or past it, and clearTable sets it back to 0.
   */
  private int gameTableCardCounter = 0;

  /**
   * Runs on the main thread and applies every broadcast-driven UI change. Most cases read fresh
   * data from gameService.getGameState(); only the seat id, bet, player id, chat id or timer value
   * travel in the message itself.
   */
  protected Handler handler = new SafeHandler(l) {
    @Override
    public void unsafeHandleMessage(android.os.Message msg) {
      switch (msg.what) {

      // Order matters here. The seat layout and seat views must exist before the controller is
      // told the screen is ready, and before screenReady lets the receiver forward intents that
      // use those views. For a sit-and-go with a betting deadline, the countdown and bet counts
      // start now.
      case MSG_GAME_SERVICE_READY: {
        l.e("MSG_GAME_SERVICE_READY");
        inflateCorrectSeatsBlock();
        findPlayerBlocks();
        gameService.getGameController().gameScreenReady();
        screenReady = true;
        GameType gt = gameService.getGameState().getGameType();
        if (gt.equals(GameType.SEATNGO_TEXAS) && gameService.getGameState().getBetForWinnerDate() != null) {
          countdownForBets();
          updateViewerData();
        }
        break;
      }

      // Redraws every seat; a seated user who is sat out is offered back to game.
      case MSG_POKER_STATE_CHANGED: {
        l.e("MSG_POKER_STATE_CHANGED");
        showPlayerBlocks();
        if (gameService.getGameState().getPokerTable().isUserInGameAndNotActive()) {
          showActionButtonsFor(PokerAction.BACK_TO_GAME);
        } else {
          // The seat is no longer sat out: the server has answered a back-to-game request.
          backToGameBlocked = false;
        }
        break;
      }

      case MSG_POKER_ACTION_LIST: {
        l.e("MSG_POKER_ACTION_LIST");
        showCurrentPokerActions();
        break;
      }

      // The bundle carries the seat, bet and action key. For the user's own action, open dialogs
      // and action buttons close. Pre-selection buttons come back for the rest of the round unless
      // the action was all-in or fold, which instead blocks them until the next hand.
      case MSG_POKER_ACTION: {
        l.e("MSG_POKER_ACTION");
        int seatId = msg.getData().getInt(K.SEAT_ID.getKey());
        Long bet = msg.getData().getLong(K.BET.getKey());
        String actionKey = msg.getData().getString(K.POKER_ACTION.getKey());
        PokerAction action = PokerAction.valueFor(actionKey);
        showPokerAction(seatId, action, bet);

        if (seatId == gameService.getGameState().getPokerTable().getSeatId()) {
          closeAllDialogs();
          hideAllActionButtons();

          if (action != PokerAction.ALL_IN && action != PokerAction.FOLD) {
            showPreSelectionActionButtons();
          } else {
            blockPreSelectionButtons();
          }
        }
        break;
      }

      // Clears the seat view of the seat named in the bundle.
      case MSG_USER_LEFT: {
        l.e("MSG_USER_LEFT");
        SoundManager.playSound(R.raw.player_standup);
        int leftId = msg.getData().getInt(K.SEAT_ID.getKey());
        SeatView block = getPlayerBlockForSeatId(leftId);
        block.clear();
        if (gameService.getGameState().getPokerTable().getPlayers().size() < 2) {
        }
        break;
      }

      // Places new community cards and side-pot markers. A round number above 1 resets userAction
      // so the pre-selection set is rebuilt. Dealer and blind markers are drawn only when none are
      // present, so repeated state updates do not stack them; clearTable and rejoin remove them.
      case MSG_POKER_GAME_STATE: {
        l.e("MSG_POKER_GAME_STATE");
        drawCardsFromGameState();
        drawPotMarkers();
        if (getRoundNum() > 1) {
          userAction = null;
        }

        if (markersLayer.noDealerMarkers()) {
          PokerTableState lastState = gameService.getGameState().getPokerTable().getLastTableState();
          if (lastState != null && lastState.getRoundNum() >= 1) {
            drawDealerMarkers();
          }
        }
        break;
      }

      // A new betting round clears actions and the show-cards flag. It also sweeps chip markers,
      // shows the bank amount and plays the sound for rounds 1 to 4.
      case MSG_POKER_GAME_STATE_NEW_ROUND: {
        l.e("MSG_POKER_GAME_STATE_NEW_ROUND");
        clearActions();
        btnCntrHasShowOrBack = false;
        btnShowCards.setVisibility(View.GONE);
        hideAllActionButtons();
        clearChipsAndShowBank();
        playNewRoundSound();
        break;
      }

      // Both the start of a hand and the end of the game wipe cards, markers and seat game data.
      case MSG_POKER_START_HAND: {
        l.e("MSG_POKER_START_HAND");
        clearTable();
        break;
      }

      case MSG_GAME_FINISH: {
        l.e("MSG_GAME_FINISH");
        clearTable();
        break;
      }

      case MSG_TABLE_LEFT: {
        l.e("MSG_TABLE_LEFT");
        doBackActionAndFinish();
        break;
      }

      // The user's hole cards go to the user's own seat view before the action list is re-read,
      // because showCurrentPokerActions offers buttons only once that view reports cards.
      case MSG_USER_CARDS_RECEIVED: {
        l.e("MSG_USER_CARDS_RECEIVED");
        playerUserBlock.showCards(gameService.getGameState().getPokerTable().getUserCardList());
        showCurrentPokerActions();
        break;
      }

      // The hand is over: actions and chip markers are cleared, then showWinners marks winners and
      // losers.
      case MSG_HAND_RESULT: {
        l.e("MSG_HAND_RESULT");
        clearActions();
        clearChipsOnTable();
        hideAllActionButtons();
        showWinners();

        break;
      }

      // With the application set to always try a play-money reset, the reset request goes out and
      // MSG_MONEY_RESULT_RECEIVED picks the dialog later. Otherwise the sat-out dialog opens,
      // except in sit-and-go games.
      case MSG_SAT_OUT: {
        l.e("MSG_SAT_OUT");
        if (VegaApplication.getInstance().alwaysTryResetPlaymoney()) {
          gameService.getMainController().tryResetPlayMoney();
        } else {
          if (!gameService.getGameState().getGameType().equals(GameType.SEATNGO_TEXAS)) {
            showCustomDialog(DIALOG_SAT_OUT);
          }
        }
        break;
      }

      // After rejoining, the user's seat id is re-read so the rotation matches the new seat. All
      // markers are removed, since they were anchored under the old mapping.
      case MSG_REJOINED: {
        l.e("MSG_REJOINED");
        realignPlayerBlocksAfterRejoin();
        markersLayer.clearAllMarkers();
        break;
      }

      // The sit-down sound plays on every user-info arrival. The dialog opens only for the seat
      // last tapped; a player id of 0 (the bundle default) never opens it, and nothing opens while
      // the activity is finishing.
      case MSG_USER_INFO: {
        l.e("MSG_USER_INFO");
        SoundManager.playSound(R.raw.player_sitdown);
        long playerId = msg.getData().getLong(K.PLAYER_ID.getKey(), 0);
        if (pendingDialogPlayerInfoUserId == playerId && playerId > 0 && !isFinishing()) {
          showDialog(DIALOG_PLAYER_INFO);
        }
        break;
      }

      // A missing chat id reads as 0, which showChatMessage ignores.
      case MSG_CHAT_MSG: {
        l.e("MSG_CHAT_MSG");
        int mid = msg.getData().getInt(K.CHAT_MSG_ID.getKey(), 0);
        showChatMessage(mid);
        break;
      }

      case MSG_PLAYER_USER_LEFT_THE_GAME: {
        l.e("MSG_PLAYER_USER_LEFT_THE_GAME");
        hideAllActionButtons();
        break;
      }

      // Status 1 leads to the sat-out dialog; any other status leads to the reset dialog, which
      // shows the hours until the next refill.
      case MSG_MONEY_RESULT_RECEIVED: {
        l.e("MSG_MONEY_RESULT_RECEIVED");
        MsgResetPlayMoney msgReset = gameService.getGameState().getResetPlaymoneyRes();
        switch (msgReset.getStatus()) {
        case 1:
          showCustomDialog(DIALOG_SAT_OUT);
          break;
        default:
          showCustomDialog(DIALOG_RESET_PLAYMONEY);
          break;
        }
        break;
      }

      case MSG_BETTINGS_ON_WINNER_STARTED:
        l.e("MSG_BETTINGS_ON_WINNER_STARTED");
        break;

      // Betting on the winner is over, so every seat leaves check mode.
      case MSG_BETTING_ON_WINNER_ENDED:
        l.e("MSG_BETTING_ON_WINNER_ENDED");
        for (SeatView v : playerBlocks) {
          v.setCheckMode(false);
        }
        break;

      // arg1 carries the seconds left, posted once a second by the countdownForBets thread.
      case MSG_SNG_TIMER_TICK:
        sngCounter.setText(Integer.toString(msg.arg1));
        break;

      // Posted by the countdown thread after its last tick.
      case MSG_SNG_HIDE_COUNTER:
        sngSpecHelp.setVisibility(View.GONE);
        sngCounterContainer.setVisibility(View.GONE);
        break;

      case MSG_UPDATE_VIEWER_DATA:
        updateViewerData();
        break;

      default:
        l.e("Ignoring message code: " + msg.what);
      }
    }
  };

  /**
   * Builds the static views once. Screen metrics go to DrawingUtils before any drawing helper here
   * uses them, such as the bank background and the pre-action icons. Action buttons must be found
   * before the priority list is filled and before hideAllActionButtons runs. Pre-action buttons
   * must be found before initPreActionDrawables iterates their list. Seat views are not created
   * here; that waits for MSG_GAME_SERVICE_READY.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    DrawingUtils.setMetrics(dm);
    super.onCreate(savedInstanceState);
    screenReady = false;
    setContentView(R.layout.game_table);
    getWindow().setBackgroundDrawable(MainBGRenderer.getTableBg());
    ViewUtil.setLayerTypeSoft(findViewById(R.id.idBottomPanel));
    findViewById(R.id.idBottomPanel).setBackgroundDrawable(new ChatBgDrawable());
    intentReceiver = new GameTableIntentReceiver(l, handler);

    setCardsSize();
    findActionButtons();
    fillDefaultActionPriorityButtonList();
    findPreActionButtons();
    hideAllActionButtons();

    btnLeave = (IconButton) findViewById(R.id.idBtnGameTableBack);
    btnLeave.setBackgroundDrawable(new ActionBtDrawable(0x99611909));
    btnLeave.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        doLeaveAction();
      }
    });

    markersLayer = (MarkersLayer) findViewById(R.id.idGameTableMarkersLayer);

    tvBankAmount = (TextView) findViewById(R.id.idTVBankAmount);
    imgBankChips = (ImageView) findViewById(R.id.idImgBankChips);

    // The bank background is drawn to match the bank text size.
    final ImageView bankBg = (ImageView) findViewById(R.id.idBankBg);
    final float textSize = tvBankAmount.getTextSize();
    bankBg.setImageBitmap(DrawingUtils.drawBankBg(textSize));

    prepareChatRelatedViews();

    gestureDetector = new GestureDetector(this, new GestureListener());

    animationManager = new AnimationManager(getApplicationContext(), imgBankChips, (FrameLayout) findViewById(R.id.idWinnerChipCntr));

    sngCounterContainer = (LinearLayout) findViewById(R.id.idSNGCounterToStart);
    sngCounter = (TextView) findViewById(R.id.idSNGCounter);
    sngSpecHelp = (TextView) findViewById(R.id.idSNGSpecHelp);

    showBuildDate((FrameLayout) this.findViewById(R.id.idBuilDateCntr));

    initPreActionDrawables();

    // While a finger is on the chat area, the action buttons fade to 10% opacity over 300 ms and
    // fade back on release. Fill-after holds each level in between. Returning true for the down
    // event is what makes Android deliver the matching up event.
    final View chatContainer = findViewById(R.id.chatContainer);
    final AlphaAnimation fadeIn = new AlphaAnimation(0.1f, 1.0f);
    final AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.1f);
    fadeIn.setDuration(300);
    fadeOut.setDuration(300);
    fadeIn.setFillAfter(true);
    fadeOut.setFillAfter(true);

    chatContainer.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
          actionButtonsContainer.startAnimation(fadeOut);
          return true;

        case MotionEvent.ACTION_UP:
          actionButtonsContainer.startAnimation(fadeIn);
          return true;

        default:
          return false;
        }
      }
    });
  }

  /**
   * Each resume starts a new ServingThread, which waits for the game service and posts
   * MSG_GAME_SERVICE_READY. screenReady drops back to false, so intents are dropped until then,
   * and the chat view starts empty.
   */
  @Override
  protected void onResume() {
    super.onResume();
    screenReady = false;
    servingThread = new ServingThread(handler);
    servingThread.start();
    clearChat();
    animationManager.resume();
  }

  /**
   * The serving thread is stopped so that one still waiting does not post MSG_GAME_SERVICE_READY
   * while paused; winner animations are paused and cleared.
   */
  @Override
  protected void onPause() {
    servingThread.stopProcessing();
    animationManager.pause();
    animationManager.clearWinnerAnimation();
    super.onPause();
  }

  /**
   * One receiver takes every game intent this screen handles. Its priority is fetched from the
   * application on each registration. Because the receiver aborts each broadcast it gets, an
   * ordered broadcast does not reach receivers of lower priority.
   */
  @Override
  protected void registerReceivers() {
    super.registerReceivers();
    final VegaApplication app = (VegaApplication) getApplicationContext();
    IntentFilter filter = I.POKER_SEAT_LIST_CHANGED.createFilter();
    I.PLAYER_CARDS_RECEIVED.addToFilter(filter);
    I.POKER_CURRENT_ACTIONS_RECEIVED.addToFilter(filter);
    I.POKER_ACTION.addToFilter(filter);
    I.PLAYROOM_USERS_LIST_CHANGED.addToFilter(filter);
    I.PLAYROOM_INFO.addToFilter(filter);
    I.PLAYROOM_SEAT_MAPPING.addToFilter(filter);
    I.USER_LEFT.addToFilter(filter);
    I.POKER_GAME_STATE_CHANGED.addToFilter(filter);
    I.POKER_START_HAND.addToFilter(filter);
    I.POKER_GAME_FINISH.addToFilter(filter);
    I.TABLE_LEFT.addToFilter(filter);
    I.POKER_GAME_STATE_NEW_ROUND.addToFilter(filter);
    I.POKER_HAND_RESULT.addToFilter(filter);
    I.SAT_OUT.addToFilter(filter);
    I.REJOINED_TO_GAME.addToFilter(filter);
    I.USER_INFO_RECEIVED.addToFilter(filter);
    I.CHAT_ROOM_MESSAGE.addToFilter(filter);
    I.PLAYER_USER_LEFT_THE_GAME.addToFilter(filter);
    I.MONEY_RESET_RESULT_RECEIVED.addToFilter(filter);
    I.BETTINGS_ON_WINNER_STARTED.addToFilter(filter);
    I.BETTING_ON_WINNER_ENDED.addToFilter(filter);
    I.VIEWER_DATA_UPDATED.addToFilter(filter);
    filter.setPriority(app.getNextIntentPriority());
    getApplicationContext().registerReceiver(intentReceiver, filter);
  }

  @Override
  protected synchronized void unregisterReceivers() {
    super.unregisterReceivers();
    l.d("Unregister intent receiver");
    getApplicationContext().unregisterReceiver(intentReceiver);
  }

  @Override
  protected void translate() {
    // Labels of the action, pre-selection and sit-and-go views, keyed by view id with the string
    // resource as value.
    Map<Integer, Integer> resIds = new HashMap<Integer, Integer>();
    resIds.put(R.id.idBtnGameTablePreCheck, R.string.btn_check);
    resIds.put(R.id.idBtnGameTablePreCheckFold, R.string.btn_check_or_fold);
    resIds.put(R.id.idBtnGameTablePreAnyCall, R.string.btn_any_call);
    resIds.put(R.id.idBtnGameTablePreFold, R.string.btn_fold);
    resIds.put(R.id.idBtnGameTableCall, R.string.btn_action_call);
    resIds.put(R.id.idBtnGameTableCheck, R.string.btn_action_check);
    resIds.put(R.id.idBtnGameTableBet, R.string.btn_action_bet);
    resIds.put(R.id.idBtnGameTableRaise, R.string.btn_action_raise);
    resIds.put(R.id.idBtnGameTableAllIn, R.string.btn_action_all_in);
    resIds.put(R.id.idBtnGameTableFold, R.string.btn_action_fold);
    resIds.put(R.id.idBtnGameTableShowCards, R.string.btn_action_show_cards);
    resIds.put(R.id.idBtnGameTableBackToGame, R.string.btn_action_back_to_game);
    resIds.put(R.id.idBtnGameTableSkipNextHand, R.string.btn_action_skip_next_hand);
    resIds.put(R.id.idSNGCounterTitle, R.string.t_gametable_counter_title);
    resIds.put(R.id.idSNGSpecHelp, R.string.spectator_help_gt);

    T.t(this, resIds);
  }

  @Override
  public void backPressed() {
    doLeaveAction();
  }

  /**
   * A seated user must confirm leaving in the leave dialog. Otherwise the user leaves at once:
   * through the tournament playroom call in tournaments, and through leaveTable elsewhere. Nothing
   * happens before the game service is bound.
   */
  protected void doLeaveAction() {
    if (gameService != null) {
      if (gameService.getGameState().getPokerTable().isSeatIn()) {
        showCustomDialog(DIALOG_LEAVE_GAME);
      } else if (gameService.getGameState().getGameType().equals(GameType.TOURNAMENT_TEXAS)) {
        long playroomId = gameService.getGameState().getPlayRoomId();
        gameService.getGameController().leaveTournamentPlayroom(playroomId);
      } else {
        gameService.getGameController().leaveTable();
      }
    }
  }

  /**
   * Touches that reach the activity go to the gesture detector, where a double tap clicks the
   * default action button.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return gestureDetector.onTouchEvent(event);
  }

  /**
   * Builds the dialogs this screen owns when the superclass returns none. Each dismiss listener
   * carries out the chosen result; all except the player-info one remove their id from
   * openedDialogStack, so showCustomDialog can open the dialog again. The player-info dialog is
   * opened with showDialog and is never on the stack.
   */
  @Override
  protected Dialog createDialog(int id) {
    Dialog dialog = super.createDialog(id);
    if (dialog == null) {
      switch (id) {
      case DIALOG_LEAVE_GAME:
        dialog = new DlgLeave(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialogInterface) {
            DlgLeave dlg = (DlgLeave) dialogInterface;
            if (dlg.isResultingState()) {
              if (gameService.getGameState().getGameType().equals(GameType.TOURNAMENT_TEXAS)) {
                l.d("TOURNAMENT_TEXAS, call leaveTournamentPlayroom()");
                long playroomId = gameService.getGameState().getPlayRoomId();
                gameService.getGameController().leaveTournamentPlayroom(playroomId);
              } else {
                l.d("leaveTable()");
                gameService.getGameController().leaveTable();
              }
            }
            openedDialogStack.remove((Integer) DIALOG_LEAVE_GAME);
          }
        });
        break;

      // On confirm, buttons are hidden and the chosen amount is sent. On cancel, only the click
      // latch is released; the action buttons stay shown, so the user can choose again.
      case DIALOG_RAISE:
        dialog = new DlgRaise(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialogInterface) {
            DlgRaise dlg = (DlgRaise) dialogInterface;
            if (dlg.isResultingState()) {
              hideAllActionButtons();
              long amount = dlg.getValue();
              gameService.getGameController().doRaise(amount);
            } else {
              actionButtonBlockerOn = false;
            }
            openedDialogStack.remove((Integer) DIALOG_RAISE);
          }
        });
        break;

      case DIALOG_BET:
        dialog = new DlgBet(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialogInterface) {
            DlgBet dlg = (DlgBet) dialogInterface;
            if (dlg.isResultingState()) {
              hideAllActionButtons();
              long amount = dlg.getValue();
              gameService.getGameController().doBet(amount);
            } else {
              actionButtonBlockerOn = false;
            }
            openedDialogStack.remove((Integer) DIALOG_BET);
          }
        });
        break;

      case DIALOG_BUY_IN:
        dialog = new DlgBuyIn(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialogInterface) {
            DlgBuyIn dlg = (DlgBuyIn) dialogInterface;
            // Only a buy-in joins the table with the chosen amount. Any other result leaves the
            // user standing.
            if (dlg.getResultingState() == DlgBuyIn.RESULT_BUY_IN) {
              // pendingSeatId was recorded when the free seat was tapped, before this dialog
              // opened.
              gameService.getGameController().tableJoinGame(pendingSeatId, dlg.getValue());
            }
            openedDialogStack.remove((Integer) DIALOG_BUY_IN);
          }
        });
        break;

      case DIALOG_PLAYER_INFO:
        dialog = new DlgPlayerInfo(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialogInterface) {
            DlgPlayerInfo dlg = (DlgPlayerInfo) dialogInterface;
            if (dlg.isResultingState()) {
              // Confirming the player-info dialog opens the gift dialog for the same pending user.
              showDialog(DIALOG_BUY_GIFT);
            } else {
              l.d("Cancel dialog");
            }
          }
        });
        break;

      case DIALOG_SAT_OUT:
        dialog = new DlgSatOut(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialogInterface) {
            DlgSatOut dlg = (DlgSatOut) dialogInterface;
            // Menu leaves the table. Any other result goes on to buy-in.
            if (dlg.getResultingState() == DlgSatOut.RESULT_MENU) {
              gameService.getGameController().leaveTable();
            } else {
              showCustomDialog(DIALOG_BUY_IN);
            }
            openedDialogStack.remove((Integer) DIALOG_SAT_OUT);
          }
        });
        break;

      case DIALOG_RESET_PLAYMONEY:
        dialog = new DlgResetPlaymoney(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dlg) {
            openedDialogStack.remove((Integer) DIALOG_RESET_PLAYMONEY);
          }
        });
        break;
      }
    }
    return dialog;
  }

  /**
   * Fills each dialog with current values before it is shown; nothing is prepared before the game
   * service is bound.
   */
  @Override
  protected void prepareDialog(int id, Dialog dialog) {
    if (gameService != null) {
      super.prepareDialog(id, dialog);
      PokerManager manager = (PokerManager) gameService.getGameState().getGameManager();
      switch (id) {
      case DIALOG_LEAVE_GAME:
        DlgLeave dlgLeaveGame = (DlgLeave) dialog;
        dlgLeaveGame.setMessage(T.t(R.string.leave_game_warning));
        dlgLeaveGame.setBtnOkMessage(T.t(R.string.leave_game_btn_title));
        dlgLeaveGame.prepare();
        break;
      // Bet and raise limits and the starting value come from the PokerManager. The value snaps to
      // steps of the small blind, and the dialog shares the timer running on the user's own seat.
      case DIALOG_BET:
        DlgBet dlgBet = (DlgBet) dialog;
        dlgBet.setBank(gameService.getGameState().getPokerTable().getBankAmount());
        dlgBet.setMin(manager.getMinBetAmount());
        dlgBet.setMax(manager.getMaxBetAmount());
        dlgBet.setValue(manager.getStartingBetAmount());
        dlgBet.setSnapInterval(gameService.getGameState().getPokerTable().getSmallBlindAmount());
        dlgBet.setTimer(playerUserBlock.getCurrentTimer());
        dlgBet.prepare();
        break;
      case DIALOG_RAISE:
        DlgRaise dlgRaise = (DlgRaise) dialog;
        dlgRaise.setBank(gameService.getGameState().getPokerTable().getBankAmount());
        dlgRaise.setMin(manager.getMinRaiseAmount());
        dlgRaise.setMax(manager.getMaxRaiseAmount());
        dlgRaise.setValue(manager.getStartingRaiseAmount());
        dlgRaise.setSnapInterval(gameService.getGameState().getPokerTable().getSmallBlindAmount());
        dlgRaise.setTimer(playerUserBlock.getCurrentTimer());
        dlgRaise.prepare();
        break;
      // Buy-in snaps in steps of twice the big blind: a big blind of 20 gives steps of 40. The
      // balance shown is the user's chips.
      case DIALOG_BUY_IN:
        Playroom playroom = gameService.getGameState().getCurrentPlayroom();
        DlgBuyIn dlgBuyIn = (DlgBuyIn) dialog;
        dlgBuyIn.setMin(playroom.getMinSeatMoney());
        dlgBuyIn.setMax(playroom.getMaxSeatMoney());
        dlgBuyIn.setSnapInterval(playroom.getBigBlind() * 2);
        dlgBuyIn.setBalance(gameService.getGameState().getUserInfo().getChips());
        dlgBuyIn.prepare();
        break;
      case DIALOG_SAT_OUT:
        SoundManager.playSound(R.raw.loss);
        DlgSatOut dlgSatOut = (DlgSatOut) dialog;
        dlgSatOut.prepare();
        break;
      case DIALOG_PLAYER_INFO:
        DlgPlayerInfo dlgPlayerInfo = (DlgPlayerInfo) dialog;
        UserInfo userInfo = gameService.getGameState().getCachedUserInfo().get(pendingDialogPlayerInfoUserId);
        dlgPlayerInfo.setUserInfo(userInfo);
        break;
      // The refill delay in milliseconds becomes whole hours by integer division: 9,000,000 ms
      // gives 2, since 2.5 hours is truncated.
      case DIALOG_RESET_PLAYMONEY:
        DlgResetPlaymoney dlgReset = (DlgResetPlaymoney) dialog;
        dlgReset.setTime(String.valueOf(gameService.getGameState().getResetPlaymoneyRes().getNextRefillAvailableIn() / 1000 / 60 / 60));
        break;
      case DIALOG_BUY_GIFT:
        DlgBuyGifts dlgBuyGifts = (DlgBuyGifts) dialog;
        PokerTable pTable = gameService.getGameState().getPokerTable();
        dlgBuyGifts.setFocusedUser(gameService.getGameState().getUserInfo(), gameService.getGameState().getCachedUserInfo().get(pendingDialogPlayerInfoUserId),
            pTable);
      }
    }
  }

  /**
   * When a hardware keyboard is hidden, the chat input is closed and emptied. When one is shown,
   * the input opens empty and takes focus.
   */
  @Override
  public void onConfigurationChanged(Configuration newConf) {
    super.onConfigurationChanged(newConf);
    final int kb = newConf.keyboardHidden;
    l.e("---->>> KB int: " + kb);
    if (kb == Configuration.KEYBOARDHIDDEN_YES) {
      l.e("---->>> KB hidden");
      if (chatInputCntr.isShown()) {
        chatInput.setText("");
        chatInputCntr.setVisibility(View.INVISIBLE);
      }
    } else if (kb == Configuration.KEYBOARDHIDDEN_NO) {
      l.e("---->>> KB shown");
      if (!chatInputCntr.isShown()) {
        chatInput.setText("");
        chatInputCntr.setVisibility(View.VISIBLE);
        chatInput.requestFocus();
      } else {
        chatInput.requestFocus();
      }
    }
  }

  /**
   * Opens a dialog at most once at a time. The id is recorded under the list's lock, and
   * showDialog is skipped when the id is already open. Does nothing while the activity is
   * finishing.
   */
  protected void showCustomDialog(int dialogId) {
    if (!isFinishing()) {
      synchronized (openedDialogStack) {
        if (openedDialogStack.contains(dialogId)) {
          return;
        } else {
          openedDialogStack.add(dialogId);
        }
      }
      showDialog(dialogId);
    }
  }

  /**
   * Dismisses tracked dialogs newest first, removing each id. Dialogs opened with plain showDialog
   * are not tracked and stay open.
   */
  protected void closeAllDialogs() {
    synchronized (openedDialogStack) {
      for (int i = openedDialogStack.size() - 1; i >= 0; i--) {
        dismissDialog(openedDialogStack.get(i));
        openedDialogStack.remove(i);
      }
    }
  }

  /**
   * Resets per-table state, then reads the seat count from the current playroom (6 when the
   * playroom is missing). It inflates the matching layout into the emptied seats container. Sizes
   * other than 2, 6 or 9 are only logged.
   */
  protected void inflateCorrectSeatsBlock() {
    reset();
    GameState gameState = gameService.getGameState();
    playroomId = gameState.getPlayRoomId();
    playroom = gameState.getPlayroom(playroomId);

    tableSize = SMALL_TABLE_SIZE;
    if (playroom != null) {
      tableSize = playroom.getTotalSeats();
    } else {
      l.e("Can not get table size from playroom (it is NULL)");
    }

    RelPosLayout rl = (RelPosLayout) findViewById(R.id.idPlayersBlock);
    // The container holds only the seat layout, so an earlier one (from before a pause) goes.
    rl.removeAllViews();

    if (tableSize == DUEL_TABLE_SIZE) {
      getLayoutInflater().inflate(R.layout.block_2_players, rl);
    } else if (tableSize == DEFAULT_TABLE_SIZE) {
      getLayoutInflater().inflate(R.layout.block_6_players, rl);
    } else if (tableSize == LARGE_TABLE_SIZE) {
      getLayoutInflater().inflate(R.layout.block_9_players, rl);
    } else {
      l.e("Unknown table size: " + tableSize);
    }

  }

  /**
   * Finds each action button, hides it, gives it its drawable and wires its click. Simple
   * listeners hide all buttons and send the action at once. Bet and raise use the dialog listener,
   * which leaves the buttons to the dialog result; in fixed-limit rooms they send the starting
   * amount directly instead.
   */
  protected void findActionButtons() {
    actionButtonsContainer = (LinearLayout) findViewById(R.id.idGameTableActionButtonsContainer);
    actionButtonsContainer.setBackgroundDrawable(new ChatBgDrawable(true));

    btnFold = (Button) findViewById(R.id.idBtnGameTableFold);
    btnFold.setVisibility(View.GONE);
    btnFold.setBackgroundDrawable(new ActionBtDrawable(ActionBtDrawable.FOLD));
    btnFold.setOnClickListener(new SimpleActionButtonClickListener() {
      @Override
      public void doAction(View view) {
        gameService.getGameController().doFold();
      }
    });

    btnCheck = (Button) findViewById(R.id.idBtnGameTableCheck);
    btnCheck.setVisibility(View.GONE);
    btnCheck.setBackgroundDrawable(new ActionBtDrawable(ActionBtDrawable.CALL));
    btnCheck.setOnClickListener(new SimpleActionButtonClickListener() {
      @Override
      public void doAction(View view) {
        gameService.getGameController().doCheck();
      }
    });

    btnRaise = (Button) findViewById(R.id.idBtnGameTableRaise);
    btnRaise.setVisibility(View.GONE);
    btnRaise.setBackgroundDrawable(new ActionBtDrawable(ActionBtDrawable.BET_RS));
    btnRaise.setOnClickListener(new DialogActionButtonClickListener() {
      @Override
      public void doAction(View view) {
        PokerLimit limitType = gameService.getGameState().getCurrentPlayroom().getLimitType();
        if (limitType == PokerLimit.FIXED_LIMIT) {
          PokerManager pokerManager = (PokerManager) gameService.getGameState().getGameManager();
          gameService.getGameController().doRaise(pokerManager.getStartingRaiseAmount());
        } else {
          showCustomDialog(DIALOG_RAISE);
        }

      }
    });

    btnBet = (Button) findViewById(R.id.idBtnGameTableBet);
    btnBet.setVisibility(View.GONE);
    btnBet.setBackgroundDrawable(new ActionBtDrawable(ActionBtDrawable.BET_RS));
    btnBet.setOnClickListener(new DialogActionButtonClickListener() {
      @Override
      public void doAction(View view) {
        PokerLimit limitType = gameService.getGameState().getCurrentPlayroom().getLimitType();
        if (limitType == PokerLimit.FIXED_LIMIT) {
          PokerManager pokerManager = (PokerManager) gameService.getGameState().getGameManager();
          gameService.getGameController().doBet(pokerManager.getStartingBetAmount());
        } else {
          showCustomDialog(DIALOG_BET);
        }
      }
    });

    btnAllIn = (Button) findViewById(R.id.idBtnGameTableAllIn);
    btnAllIn.setVisibility(View.GONE);
    btnAllIn.setBackgroundDrawable(new ActionBtDrawable(ActionBtDrawable.FOLD));
    btnAllIn.setOnClickListener(new SimpleActionButtonClickListener() {
      @Override
      public void doAction(View view) {
        gameService.getGameController().doAllIn();
        // All-in also blocks the pre-selection buttons until clearTable lifts the block at the
        // next hand.
        blockPreSelectionButtons();
      }
    });

    btnBackToGame = (Button) findViewById(R.id.idBtnGameTableBackToGame);
    btnBackToGame.setVisibility(View.GONE);
    btnBackToGame.setBackgroundDrawable(new ActionBtDrawable(0xDD9E260B));
    btnBackToGame.setOnClickListener(new SimpleActionButtonClickListener() {
      @Override
      public void doAction(View view) {
        // Blocked before the request goes out, and the button hides itself, so back to game is not
        // sent twice before the server answers.
        blockBackToGameButton();
        gameService.getGameController().doBackToGame();
        view.setVisibility(View.GONE);
      }
    });

    btnCall = (Button) findViewById(R.id.idBtnGameTableCall);
    btnCall.setVisibility(View.GONE);
    btnCall.setBackgroundDrawable(new ActionBtDrawable(ActionBtDrawable.CALL));
    btnCall.setOnClickListener(new SimpleActionButtonClickListener() {
      @Override
      public void doAction(View view) {
        gameService.getGameController().doCall();
      }
    });

    btnShowCards = (Button) findViewById(R.id.idBtnGameTableShowCards);
    btnShowCards.setVisibility(View.GONE);
    btnShowCards.setBackgroundDrawable(new ActionBtDrawable(0xDD9E260B));
    btnShowCards.setOnClickListener(new SimpleActionButtonClickListener() {
      @Override
      public void doAction(View view) {
        SoundManager.playSound(R.raw.show_cards);
        gameService.getGameController().doShowCards();
      }
    });

    btnSkipNextHand = (Button) findViewById(R.id.idBtnGameTableSkipNextHand);
    btnSkipNextHand.setVisibility(View.GONE);
    btnSkipNextHand.setBackgroundDrawable(new ActionBtDrawable(ActionBtDrawable.FOLD));
    btnSkipNextHand.setOnClickListener(new SimpleActionButtonClickListener() {
      @Override
      public void doAction(View view) {
        gameService.getGameController().doSkipNextHand();
      }
    });

  }

  /**
   * Collects the four pre-selection checkboxes in a fixed order. Each click toggles that button's
   * id through selectPreSelectionActionButton.
   */
  protected void findPreActionButtons() {

    preSelectionButtonList = new ArrayList<Button>();

    // check
    preCheck = (Button) findViewById(R.id.idBtnGameTablePreCheck);
    preSelectionButtonList.add(preCheck);

    // check or fold
    preCheckFold = (Button) findViewById(R.id.idBtnGameTablePreCheckFold);
    preSelectionButtonList.add(preCheckFold);

    // call any
    preCall = (Button) findViewById(R.id.idBtnGameTablePreAnyCall);
    preSelectionButtonList.add(preCall);

    // fold
    preFold = (Button) findViewById(R.id.idBtnGameTablePreFold);
    preSelectionButtonList.add(preFold);

    for (Button b : preSelectionButtonList) {
      final int buttonId = b.getId();
      ViewUtil.setLayerTypeSoft(b);
      b.setBackgroundDrawable(new ActionBtDrawable(ActionBtDrawable.PRE));
      b.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          selectPreSelectionActionButton(buttonId);
        }
      });
    }
  }

  /**
   * Hides both button groups, and the container as well unless a show-cards or back-to-game button
   * remains.
   */
  protected void hideAllActionButtons() {
    hideActionButtons();
    hidePreSelectionActionButtons();
    if (!btnCntrHasShowOrBack) {
      actionButtonsContainer.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Hides every shown button except show cards and back to game, which stay visible and set
   * btnCntrHasShowOrBack. The list is then replaced, so those kept buttons are no longer in
   * shownActionButtons.
   */
  protected void hideActionButtons() {
    final List<Button> buttonList = shownActionButtons;
    for (Button b : buttonList) {
      if (b != btnShowCards && b != btnBackToGame) {
        b.setVisibility(View.GONE);
      } else {
        btnCntrHasShowOrBack = true;
      }
    }
    shownActionButtons = new ArrayList<Button>();
  }

  /**
   * Hides all pre-selection buttons and clears the tick.
   */
  protected void hidePreSelectionActionButtons() {
    for (Button b : preSelectionButtonList) {
      b.setVisibility(View.GONE);
    }
    selectPreSelectionActionButton(PRE_SELECTED_ACTION_BUTTON_NONE);
    preSelectionActionButtonsShown = false;
  }

  protected void fillDefaultActionPriorityButtonList() {
    // Needs the buttons found by findActionButtons; before that call every entry would be null.
    defaultActionPriorityButtonList = Arrays.asList(btnBackToGame, btnCall, btnCheck, btnFold, btnAllIn, btnRaise, btnBet, btnShowCards);
  }

  /**
   * The chat input sits in a hidden container. The chat button shows it with the soft keyboard,
   * close hides and empties it, and confirm or the keyboard's send action sends the trimmed text.
   * Text that is empty after trimming, or a missing game service, sends nothing.
   */
  protected void prepareChatRelatedViews() {
    chatView = (ChatView) findViewById(R.id.idChatView);

    chatInput = (EditText) findViewById(R.id.idTVGameTableHiddenChatInput);
    chatInput.setImeOptions(EditorInfo.IME_ACTION_SEND);

    chatInputCntr = (LinearLayout) findViewById(R.id.idChatInputCntr);

    chatInputClose = (IconButton) findViewById(R.id.idChatInputClose);
    chatInputClose.setBackgroundDrawable(new ActionBtDrawable(0xFF660000));
    chatInputClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(chatInput.getWindowToken(), 0);
        chatInput.setText("");
        chatInputCntr.setVisibility(View.INVISIBLE);
      }
    });

    chatInputConfirm = (IconButton) findViewById(R.id.idChatInputConfirm);
    chatInputConfirm.setBackgroundDrawable(new ActionBtDrawable(0x99611909));
    chatInputConfirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(chatInput.getWindowToken(), 0);

        final Editable textEditable = chatInput.getText();
        final String messageText = textEditable.subSequence(0, textEditable.length()).toString().trim();

        chatInput.setText("");
        chatInputCntr.setVisibility(View.INVISIBLE);

        if (messageText.length() > 0 && gameService != null) {
          gameService.getChatController().sendChatMessage(messageText);
        }
      }
    });

    chatBtn = (IconButton) findViewById(R.id.idBtnGameTableChat);
    chatBtn.setBackgroundDrawable(new ActionBtDrawable(0x99611909));
    chatBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        chatInputCntr.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(chatInput, 0);
        chatInput.requestFocus();
      }
    });

    chatInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // IME_NULL is the action id reported for the enter key, so a hardware enter sends too.
        // Returning true marks the event handled.
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_NULL) {
          InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(chatInput.getWindowToken(), 0);

          final Editable textEditable = chatInput.getText();
          final String messageText = textEditable.subSequence(0, textEditable.length()).toString().trim();

          chatInput.setText("");
          chatInputCntr.setVisibility(View.INVISIBLE);

          if (messageText.length() > 0 && gameService != null) {
            gameService.getChatController().sendChatMessage(messageText);
          }

          handled = true;
        }
        return handled;
      }
    });
  }

  /**
   * Clears per-table state before a new seat layout is inflated.
   */
  protected void reset() {
    playroomId = -1;
    tableSize = SMALL_TABLE_SIZE;
    cardsOnTable.clear();
    playerUserSeatId = -1;
    playerBlocks.clear();
  }

  /**
   * Collects tableSize seat views from the inflated layout: ids 0 and 1 always, 2 to 5 for six or
   * more seats, and 6 to 8 for nine. The user's own view is kept separately, and all of them are
   * handed to the markers layer as anchors.
   */
  protected void findPlayerBlocks() {
    List<Integer> ids = new ArrayList<Integer>();
    ids.add(R.id.idPlayerInfoBlock0);
    ids.add(R.id.idPlayerInfoBlock1);
    if (tableSize >= DEFAULT_TABLE_SIZE) {
      ids.add(R.id.idPlayerInfoBlock2);
      ids.add(R.id.idPlayerInfoBlock3);
      ids.add(R.id.idPlayerInfoBlock4);
      ids.add(R.id.idPlayerInfoBlock5);
    }
    if (tableSize >= LARGE_TABLE_SIZE) {
      ids.add(R.id.idPlayerInfoBlock6);
      ids.add(R.id.idPlayerInfoBlock7);
      ids.add(R.id.idPlayerInfoBlock8);
    }

    for (int i = 0; i < tableSize; i++) {
      SeatView playerBlock = (SeatView) findViewById(ids.get(i));
      playerBlocks.add(playerBlock);
    }

    playerUserBlock = (SeatView) findViewById(R.id.idPlayerUserInfoBlock);
    playerUserBlock.setUserPlayerMode(true);

    List<SeatView> allBlocks = new ArrayList<SeatView>();
    allBlocks.addAll(playerBlocks);
    allBlocks.add(playerUserBlock);
    markersLayer.setAnchorsMap(allBlocks);
  }

  /**
   * Redraws every occupied seat from the seat list and the player maps. The last view in
   * playerBlocks stands in for the user's seat when the user is not seated.
   * getPlayerBlockForSeatId maps the user's seat id there whenever the user view is hidden, so
   * only one of the two is shown.
   */
  protected void showPlayerBlocks() {
    GameState gameState = gameService.getGameState();
    Map<Integer, Seat> seats = gameState.getPokerTable().getSeatList();

    SeatView hiddenBlock = playerBlocks.get(playerBlocks.size() - 1);
    if (!gameState.getPokerTable().isSeatIn()) {
      playerUserBlock.setVisibility(View.GONE);
      hiddenBlock.setVisibility(View.VISIBLE);
      hiddenBlock.invalidate();
    } else {
      playerUserBlock.setVisibility(View.VISIBLE);
      playerUserBlock.invalidate();
      hiddenBlock.setVisibility(View.GONE);
    }

    List<SeatView> usedBlockList = new ArrayList<SeatView>();

    for (Map.Entry<Integer, Seat> entry : seats.entrySet()) {
      Long playerId = gameState.getPokerTable().getSeatPlayerMap().get(entry.getKey());
      if (playerId != null) {
        User player = gameState.getPokerTable().getPlayers().get(playerId);
        if (player != null) {

          // While not seated, the user's own entry is skipped.
          if (player.getUserId() == gameState.getUserInfo().getUserId() && !gameState.getPokerTable().isSeatIn()) {
            continue;
          }

          final Seat seat = entry.getValue();
          SeatView block = getPlayerBlockForSeatId(seat.getSeatId());

          if (block != null) {
            usedBlockList.add(block);
            SeatView.PlayerInfo info = new SeatView.PlayerInfo();
            info.setUserId(player.getUserId());
            info.setName(player.getNick());
            info.setGiftId(player.getGift());
            info.setBalance(seat.getBalance());
            info.setPhotoUrl(player.getAvatar());
            final PokerSeatState state = seat.getState();
            info.setState(state);
            info.setHasCards(state.getHasCards());
            // Cards known for a seat are shown face up.
            if (seat.getCards() != null && seat.getCards().size() > 0) {
              info.setCards(seat.getCards());
              info.setOpenCards(true);
            }
            block.showInfo(info);

            // Each other seat's click is hooked only once. Tapping it records the player and
            // requests the info, and MSG_USER_INFO then opens the dialog.
            if (block != playerUserBlock && !block.isOnClickHookUp()) {
              final long finalPlayerId = playerId;
              block.hookUpOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  pendingDialogPlayerInfoUserId = finalPlayerId;
                  gameService.getMainController().getUserInfo(finalPlayerId);
                }
              });
            }

            // A seat with more than 0 chips gets a chips marker showing the amount.
            if (seat.getChips() > 0) {
              Marker chipsMarker = new Marker(MarkerType.CHIPS);
              chipsMarker.setAmount(seat.getChips());
              markersLayer.addMarker(block.getId(), chipsMarker);
            }
          }
        }
      }
    }

    GameType gt = gameState.getGameType();

    // For a user who is not seated, free seats in ring games offer seat-in, which records the seat
    // id and opens buy-in. In other game types, free seats are just cleared.
    if (!gameState.getPokerTable().isSeatIn()) {
      for (final SeatView block : playerBlocks) {
        if (!usedBlockList.contains(block) && block != playerUserBlock) {
          final int finalBlockId = block.getId();
          if (gt.equals(GameType.RING_TEXAS)) {
            block.showSeatIn(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                pendingSeatId = getSeatIdForBlockId(finalBlockId);
                showCustomDialog(DIALOG_BUY_IN);
              }
            });
          } else {
            block.clear();
          }
        }
      }
    }

  }

  /**
   * After rejoining, the user's seat id is re-read and also becomes pendingSeatId. Every seat view
   * loses its seat-in button and contents until the next state update redraws them.
   */
  protected void realignPlayerBlocksAfterRejoin() {
    playerUserSeatId = gameService.getGameState().getPokerTable().getSeatId();
    pendingSeatId = playerUserSeatId;
    for (SeatView block : playerBlocks) {
      if (block != playerUserBlock) {
        block.clearSeatIn();
      }
      block.clear();
    }
  }

  /**
   * Marks winners from the winner map. Each winner view shows the win and queues a chip animation,
   * the distinct winning cards are collected for highlighting, and every other seat view shows a
   * loss. The sound depends first on whether the seated user won, then on whether more than one
   * winner is listed.
   */
  protected void showWinners() {

    GameState gameState = gameService.getGameState();
    Map<Integer, WinnerInfo> winnersMap = gameState.getPokerTable().getWinnerMap();

    animationManager.clearWinnerAnimation();

    boolean playerIsWinner = false;
    List<Card> allWininngCards = new ArrayList<Card>();
    List<Integer> winnersBlockIds = new ArrayList<Integer>();

    for (Map.Entry<Integer, WinnerInfo> entry : winnersMap.entrySet()) {
      WinnerInfo info = entry.getValue();
      List<Card> winningCards = info.getWinningCards();
      if (winningCards != null && winningCards.size() > 0) {
        for (Card c : winningCards) {
          // A card shared by several winners is collected once.
          if (!allWininngCards.contains(c)) {
            allWininngCards.add(c);
          }
        }
      }

      Long playerId = gameState.getPokerTable().getSeatPlayerMap().get(entry.getKey());
      if (playerId != null) {
        User player = gameState.getPokerTable().getPlayers().get(playerId);
        if (player != null) {
          SeatView block = getPlayerBlockForSeatId(info.getSeatId());
          winnersBlockIds.add(block.getId());
          block.showWin(info);
          animationManager.addWinnerAnimation(block, info.getChips());
          // Only a seated user's own seat counts as the user winning.
          if (gameState.getPokerTable().isSeatIn() && info.getSeatId() == gameState.getPokerTable().getSeatId()) {
            playerIsWinner = true;
          }
        }
      }
    }

    if (playerIsWinner) {
      SoundManager.playSound(R.raw.win);
    } else {
      if (winnersMap.size() > 1) {
        SoundManager.playSound(R.raw.split_bank);
      } else {
        SoundManager.playSound(R.raw.move_chips_to_player);
      }
    }

    highlightWinningCardsOnTable(allWininngCards);
    for (SeatView block : playerBlocks) {
      if (!winnersBlockIds.contains(block.getId())) {
        block.showLose();
      }
    }

    // Winner animations run for 1800 ms, and the bank chips image is hidden at the same time.
    animationManager.startWinnerAnimation(1800L);

    imgBankChips.setVisibility(View.INVISIBLE);
  }

  /**
   * Maps a seat id to its view by rotating around the user's seat: order = seatId -
   * playerUserSeatId - 1, wrapped by tableSize. With 6 seats and the user in seat 2, seat 3 gives
   * order 0 and seat 0 gives -3 + 6 = 3. The user's own seat goes to playerUserBlock when it is
   * visible, and otherwise to -1 + 6 = 5, the last view.
   */
  protected SeatView getPlayerBlockForSeatId(int seatId) {
    // Fetched lazily the first time the user's seat id is still -1.
    if (playerUserSeatId == -1 && gameService.getGameState().getPokerTable() != null) {
      playerUserSeatId = gameService.getGameState().getPokerTable().getSeatId();
    }

    SeatView blockCandidate;

    if (seatId == playerUserSeatId) {
      if (playerUserBlock.getVisibility() != View.INVISIBLE && playerUserBlock.getVisibility() != View.GONE) {
        blockCandidate = playerUserBlock;
      } else {
        int order = seatId - playerUserSeatId - 1;
        if (order < 0) {
          order += tableSize;
        }
        blockCandidate = playerBlocks.get(order);
      }
    } else {
      int order = seatId - playerUserSeatId - 1;
      if (order < 0) {
        order += tableSize;
      }
      blockCandidate = playerBlocks.get(order);
    }
    return blockCandidate;
  }

  /**
   * Inverse of getPlayerBlockForSeatId: seatId = playerUserSeatId + order + 1, wrapped once by
   * tableSize. With 6 seats and the user in seat 2, the view at order 3 gives 6, wrapped to 0. An
   * unknown view id counts as order 0.
   */
  protected int getSeatIdForBlockId(int blockId) {
    int order = 0;
    for (int i = 0; i < playerBlocks.size(); i++) {
      SeatView block = playerBlocks.get(i);
      if (block.getId() == blockId) {
        order = i;
        break;
      }
    }

    int seatId = playerUserSeatId + order + 1;
    if (seatId >= tableSize) {
      seatId -= tableSize;
    }

    return seatId;
  }

  /**
   * Finds the next seat after seatId that is present and neither NOT_ACTIVE nor NEW, moving up and
   * wrapping to 0. The loop runs tableSize + 1 times, so it can end on seatId itself. It returns
   * -1 when seatId is out of range or no seat qualifies. With 6 seats, seatId 5, seat 0 empty and
   * seat 1 active, it returns 1.
   */
  protected int getRealSeatIdAfter(int seatId) {
    if (seatId < 0 || seatId >= tableSize) {
      return -1;
    }
    final int maxIterationCount = tableSize;
    int iterationCount = 0;

    int trySeatId = seatId;
    while (iterationCount++ <= maxIterationCount) {
      trySeatId = trySeatId + 1;
      if (trySeatId >= tableSize) {
        trySeatId = 0;
      }
      Seat seat = gameService.getGameState().getPokerTable().getSeatList().get(trySeatId);
      if (seat != null && seat.getState() != PokerSeatState.NOT_ACTIVE && seat.getState() != PokerSeatState.NEW) {
        return trySeatId;
      }
    }

    return -1;
  }

  /**
   * Plays the ticked pre-selection when the action list is for the user's seat. Checks run in
   * order: check (for check or check/fold), then call (any call), then all-in for any call
   * (checking instead if check is offered), then fold (fold or check/fold). A ticked check/fold
   * facing call and fold but no check therefore folds. Returns whether an action was sent.
   */
  protected boolean checkIfPreSelectedActionButtonPlay(CurrentActions actions) {
    boolean played = false;
    if (preSelectedButtonId != PRE_SELECTED_ACTION_BUTTON_NONE
        && actions.getSeatId() == gameService.getGameState().getPokerTable().getSeatId()) {
      if (actions.getActions().contains(PokerAction.CHECK)
          && (preSelectedButtonId == R.id.idBtnGameTablePreCheck || preSelectedButtonId == R.id.idBtnGameTablePreCheckFold)) {
        gameService.getGameController().doCheck();
        played = true;
        hideAllActionButtons();
      } else if (actions.getActions().contains(PokerAction.CALL) && preSelectedButtonId == R.id.idBtnGameTablePreAnyCall) {
        gameService.getGameController().doCall();
        played = true;
        hideAllActionButtons();
      } else if (actions.getActions().contains(PokerAction.ALL_IN) && preSelectedButtonId == R.id.idBtnGameTablePreAnyCall) {
        if (actions.getActions().contains(PokerAction.CHECK)) {
          gameService.getGameController().doCheck();
        } else {
          gameService.getGameController().doAllIn();
        }

        played = true;
        hideAllActionButtons();
      } else if (actions.getActions().contains(PokerAction.FOLD)
          && (preSelectedButtonId == R.id.idBtnGameTablePreFold || preSelectedButtonId == R.id.idBtnGameTablePreCheckFold)) {
        gameService.getGameController().doFold();
        played = true;
        hideAllActionButtons();
      }
    }
    return played;
  }

  /**
   * Reacts to the latest action list. On the user's turn, a ticked pre-selection is played;
   * otherwise dialogs close and the action buttons appear if the user has cards. On another seat's
   * turn, pre-selection buttons show only if the user can act, they are unblocked, the list is not
   * for blinds, the user has cards and userAction is null; otherwise they hide.
   */
  protected void showCurrentPokerActions() {

    GameState gameState = gameService.getGameState();
    CurrentActions actions = gameState.getPokerTable().getCurrentActions();

    if (actions != null) {

      int actionsSeatId = actions.getSeatId();

      Seat userSeat = gameService.getGameState().getPokerTable().getUserSeat();
      boolean userSeatCanTakeActions;
      if (userSeat != null && userSeat.getState().isInGameAndCanTakeActions()) {
        userSeatCanTakeActions = true;
      } else {
        userSeatCanTakeActions = false;
      }

      if (userSeat != null && actionsSeatId == userSeat.getSeatId()) {

        SoundManager.playSound(R.raw.my_move);

        if (!checkIfPreSelectedActionButtonPlay(actions)) {
          closeAllDialogs();
          if (playerUserBlock.getInfo().getHasCards()) {
            showActionButtonsFor(actions.getActions());
          }
        }

      } else {

        if (actions.getWaitingTurn() != null && actions.getWaitingTurn().size() > 0) {

          if (userSeatCanTakeActions && !preSelectionButtonsBlocked && !actions.getActions().contains(PokerAction.BIG_BLIND)
              && !actions.getActions().contains(PokerAction.SMALL_BLIND)) {
            if (playerUserBlock.getInfo().getHasCards() && userAction == null) {
              showPreSelectionActionButtons();
            }
          } else {
            hidePreSelectionActionButtons();
          }
        }
      }

      // The timer starts on the acting seat's view in every case.
      SeatView userBlock = getPlayerBlockForSeatId(actionsSeatId);
      userBlock.runTimerFor(actions.getDelay());
    }
  }

  /**
   * Single-action form, used to offer back to game.
   */
  protected void showActionButtonsFor(PokerAction action) {
    showActionButtonsFor(Collections.singletonList(action));
  }

  /**
   * Rebuilds the action buttons from scratch and releases the click latch, for a seated user only.
   * First comes at most one of check, call, show cards, back to game or skip next hand, in that
   * priority and never during blinds. Then at most one of bet, raise or all-in, then fold. For
   * [CALL, RAISE, ALL_IN, FOLD] the buttons are call, raise and fold.
   */
  protected void showActionButtonsFor(List<PokerAction> actions) {
    hideAllActionButtons();
    actionButtonBlockerOn = false;
    if (gameService.getGameState().getPokerTable().isSeatIn()) {
      unblockBackToGameButtonIfNecessary(actions);
      if (!actions.contains(PokerAction.SMALL_BLIND) && !actions.contains(PokerAction.BIG_BLIND)) {
        if (actions.contains(PokerAction.CHECK)) {
          showActionButton(btnCheck);
        } else if (actions.contains(PokerAction.CALL)) {
          showActionButton(btnCall);
        } else if (actions.contains(PokerAction.SHOW_CARDS)) {
          showActionButton(btnShowCards);
        } else if (actions.contains(PokerAction.BACK_TO_GAME)) {
          // Back to game also needs no pending request and a seat balance above 0.
          if (!backToGameBlocked && gameService.getGameState().getPokerTable().getUserSeat().getBalance() > 0L) {
            showActionButton(btnBackToGame);
          }
        } else if (actions.contains(PokerAction.SKIP_NEXT_HAND)) {
          showActionButton(btnSkipNextHand);
        }
      }
      if (actions.contains(PokerAction.BET)) {
        showActionButton(btnBet);
      } else if (actions.contains(PokerAction.RAISE)) {
        showActionButton(btnRaise);
      } else if (actions.contains(PokerAction.ALL_IN)) {
        showActionButton(btnAllIn);
      }
      if (actions.contains(PokerAction.FOLD)) {
        showActionButton(btnFold);
      }
      actionButtonsContainer.invalidate();
      actionButtonsContainer.setVisibility(View.VISIBLE);
    }
  }

  protected void unblockBackToGameButtonIfNecessary(List<PokerAction> actions) {
    // Any other non-empty action list means the earlier back-to-game request was handled, so the
    // block lifts; so does a seat state other than not active (MSG_POKER_STATE_CHANGED).
    if (actions.size() > 0 && !actions.contains(PokerAction.BACK_TO_GAME)) {
      backToGameBlocked = false;
    }
  }

  protected void blockBackToGameButton() {
    backToGameBlocked = true;
  }

  /**
   * Set by the user's own fold or all-in; clearTable lifts it at the next hand.
   */
  protected void blockPreSelectionButtons() {
    preSelectionButtonsBlocked = true;
  }

  protected void unblockPreSelectionButtons() {
    preSelectionButtonsBlocked = false;
  }

  /**
   * Every shown action button goes through here, so hideActionButtons and clickDefaultButton know
   * about it.
   */
  protected void showActionButton(Button button) {
    button.setVisibility(View.VISIBLE);
    shownActionButtons.add(button);
  }

  /**
   * Shows the pre-selection checkboxes with nothing ticked, choosing the set from userAction. Any
   * call is dropped after the user's big blind, call, check, bet or raise, or when userAction is
   * null. After show cards all four stay; after anything else check and check/fold are dropped.
   * userAction then becomes SHOW_CARDS, so showCurrentPokerActions, which needs null, does not
   * offer them again until MSG_POKER_GAME_STATE resets it.
   */
  protected void showPreSelectionActionButtons() {
    if (preSelectionActionButtonsShown) {
      return;
    }

    hideAllActionButtons();
    selectPreSelectionActionButton(PRE_SELECTED_ACTION_BUTTON_NONE);
    preSelectionActionButtonsShown = true;

    List<Button> preButtons = new ArrayList<Button>(preSelectionButtonList);

    if (userAction == PokerAction.BIG_BLIND) {
      preButtons.remove(preCall);
    } else if (userAction == PokerAction.CALL || userAction == PokerAction.CHECK || userAction == PokerAction.BET || userAction == PokerAction.RAISE) {
      preButtons.remove(preCall);
    } else if (userAction == null) {
      preButtons.remove(preCall);
    } else if (userAction == PokerAction.SHOW_CARDS) {

    } else {
      preButtons.remove(preCheck);
      preButtons.remove(preCheckFold);
    }

    for (Button b : preButtons) {
      b.setVisibility(View.VISIBLE);
    }

    userAction = PokerAction.SHOW_CARDS;

    actionButtonsContainer.invalidate();
    actionButtonsContainer.setVisibility(View.VISIBLE);
  }

  /**
   * Toggles the tick: choosing the id already ticked clears it, and any other id replaces it. Only
   * the ticked button shows the checked icon. Passing PRE_SELECTED_ACTION_BUTTON_NONE always ends
   * with nothing ticked.
   */
  protected void selectPreSelectionActionButton(int buttonId) {

    boolean turnOff;
    if (preSelectedButtonId == buttonId) {
      turnOff = true;
    } else {
      turnOff = false;
    }

    if (!turnOff) {
      preSelectedButtonId = buttonId;
    } else {
      preSelectedButtonId = PRE_SELECTED_ACTION_BUTTON_NONE;
    }

    for (Button b : preSelectionButtonList) {
      if (preSelectedButtonId == b.getId()) {
        b.setCompoundDrawablesWithIntrinsicBounds(checked, null, null, null);
      } else {
        b.setCompoundDrawablesWithIntrinsicBounds(unchecked, null, null, null);
      }
    }

  }

  /**
   * False when the user has no seat.
   */
  public boolean userSeatCanTakeActions() {
    return gameService.getGameState().getPokerTable().getUserSeat() != null ?
        gameService.getGameState().getPokerTable().getUserSeat().getState().isInGameAndCanTakeActions() : false;
  }

  /**
   * Shows an action on its seat view and plays its sound. If the user can act, another seat's bet,
   * raise or all-in switches to any call, turning a ticked check/fold into fold and clearing a
   * ticked check. Another seat's check brings back check and clears a ticked call or check/fold.
   * Another seat's big blind sets userAction to BACK_TO_GAME, and the user's own action is stored
   * in userAction.
   */
  protected void showPokerAction(int seatId, PokerAction action, Long bet) {
    SeatView block = getPlayerBlockForSeatId(seatId);
    block.hideTimer();
    block.showAction(action, bet);

    if (userSeatCanTakeActions()) {
      if (!block.isUserPlayerMode()) {
        if (action == PokerAction.BET || action == PokerAction.RAISE || action == PokerAction.ALL_IN) {
          preCall.setVisibility(View.VISIBLE);
          preCheck.setVisibility(View.GONE);
          preCheckFold.setVisibility(View.GONE);
          if (preSelectedButtonId == preCheck.getId()) {
            // reset selection
            selectPreSelectionActionButton(PRE_SELECTED_ACTION_BUTTON_NONE);
          } else if (preSelectedButtonId == preCheckFold.getId()) {
            // change to "fold"
            selectPreSelectionActionButton(preFold.getId());
          }
        } else if (action == PokerAction.CHECK) {
          preCall.setVisibility(View.GONE);
          preCheck.setVisibility(View.VISIBLE);
          if (preSelectedButtonId == preCall.getId() || preSelectedButtonId == preCheckFold.getId()) {
            // reset selection
            selectPreSelectionActionButton(PRE_SELECTED_ACTION_BUTTON_NONE);
          }
        } else if (action == PokerAction.BIG_BLIND) {
          userAction = PokerAction.BACK_TO_GAME;
        }

      } else {
        userAction = action;
      }
    }


    playSoundForPokerAction(action);
  }

  /**
   * Places community cards from the latest state, animating only those beyond
   * gameTableCardCounter. For a flop of 3 with the counter at 0, newCards is 3 and all three
   * animate; when the turn brings 4, newCards is 1 and only position 3 animates. Each slot is a
   * FrameLayout whose first child is the CardView, and null entries are skipped.
   */
  protected void drawCardsFromGameState() {
    LinearLayout container = (LinearLayout) findViewById(R.id.idGameTableCardsContainer);
    GameState gameState = gameService.getGameState();
    PokerTableState state = gameState.getPokerTable().getLastTableState();
    if (state != null) {
      List<Card> cards = state.getCommunityCards();
      if (cards != null) {
        // Counted before the loop, because the loop increments the counter.
        final int newCards = cards.size() - gameTableCardCounter;
        for (int i = 0; i < cards.size(); i++) {
          final Card card = cards.get(i);
          if (card != null) {
            FrameLayout cardFrame;
            CardView cardView;

            if (i >= gameTableCardCounter) {
              gameTableCardCounter++;

              cardFrame = (FrameLayout) container.getChildAt(i);
              cardView = (CardView) cardFrame.getChildAt(0);
              cardView.setCard(card);

              long animDuration = 700L;
              cardView.startAnimation(new CommunityCardAnimation(getApplicationContext(), i, newCards, cardView, animDuration, findViewById(R.id.idCommunityCardAnimLayer)));

              cardsOnTable.put(i, new Pair<Card, CardView>(card, cardView));

            } else {
              // Positions already shown are recorded again but not animated again.
              cardFrame = (FrameLayout) container.getChildAt(i);
              cardView = (CardView) cardFrame.getChildAt(0);
              cardsOnTable.put(i, new Pair<Card, CardView>(card, cardView));
            }

          }
        }
        container.invalidate();
      }

    }
  }

  /**
   * Side-pot markers go to all-in seats, only after the first round and only when there is more
   * than one pot. Pot 0 is never marked. Pots 1, 2 and so on go to all-in seats in sorted seat
   * order, labelled with their number, stopping when pots run out. With pots [main, A, B] and
   * all-in seats 1 and 4, seat 1 gets A as side pot 1 and seat 4 gets B as side pot 2.
   */
  protected void drawPotMarkers() {
    PokerTable table = gameService.getGameState().getPokerTable();
    if (table == null || table.getSeatList() == null || table.getSeatList().size() == 0) {
      return;
    }

    PokerTableState tableState = table.getLastTableState();

    if (tableState == null || tableState.getPots() == null || tableState.getPots().size() <= 1 || tableState.getRoundNum() <= 1) {
      return;
    }

    List<Pot> potList = tableState.getPots();

    int order = 1;
    List<Seat> seatList = table.getSeatListAsSortedList();

    for (Seat s : seatList) {
      if (s.getState() == PokerSeatState.ALLIN) {
        if (order < potList.size()) {
          Pot pot = potList.get(order);

          SeatView infoBlock = getPlayerBlockForSeatId(s.getSeatId());
          Marker marker = new Marker(MarkerType.POT);
          marker.setAmount(pot.getAmount());
          marker.setText(T.t(R.string.side_pot, new Object[]{order}));
          markersLayer.addMarker(infoBlock.getId(), marker);

          order++;
        } else {
          break;
        }
      }
    }
  }

  /**
   * Puts the dealer marker on the dealer's seat, then the blinds. With more than two seats able to
   * act, small blind is the next real seat after the dealer and big blind the next after that:
   * dealer 3 followed by seats 4 and 0 gives 4 and 0. With two or fewer, the dealer also gets the
   * small blind and the next real seat the big blind. A blind seat of -1 gets no marker.
   */
  protected void drawDealerMarkers() {
    PokerTableState tableState = gameService.getGameState().getPokerTable().getLastTableState();
    if (tableState == null || tableState.getDealerSeatId() == null) {
      return;
    }
    int dealerSeatId = tableState.getDealerSeatId();

    SeatView infoBlock = getPlayerBlockForSeatId(dealerSeatId);

    Marker marker = new Marker(MarkerType.DEALER);
    markersLayer.addMarker(infoBlock.getId(), marker);

    int smallBlindSeatId = -1;
    int bigBlindSeatId = -1;

    Map<Integer, Seat> seatMap = gameService.getGameState().getPokerTable().getSeatList();
    int playerCount = 0;
    for (Integer i : seatMap.keySet()) {
      if (seatMap.get(i).getState().isInGameAndCanTakeActions()) {
        playerCount++;
      }
    }

    smallBlindSeatId = getRealSeatIdAfter(dealerSeatId);
    if (playerCount > 2) {
      if (smallBlindSeatId >= 0) {
        infoBlock = getPlayerBlockForSeatId(smallBlindSeatId);
        marker = new Marker(MarkerType.SMALL_BLIND);
        markersLayer.addMarker(infoBlock.getId(), marker);
      }
      bigBlindSeatId = getRealSeatIdAfter(smallBlindSeatId);
    } else {
      infoBlock = getPlayerBlockForSeatId(dealerSeatId);
      marker = new Marker(MarkerType.SMALL_BLIND);
      markersLayer.addMarker(infoBlock.getId(), marker);
      bigBlindSeatId = smallBlindSeatId;
    }

    if (bigBlindSeatId >= 0) {
      infoBlock = getPlayerBlockForSeatId(bigBlindSeatId);
      marker = new Marker(MarkerType.BIG_BLIND);
      markersLayer.addMarker(infoBlock.getId(), marker);
    }
  }

  /**
   * Dims every community card that is not among the winning cards. It reads cardsOnTable by keys 0
   * to size-1, the positions drawCardsFromGameState fills.
   */
  protected void highlightWinningCardsOnTable(List<Card> cardList) {
    for (int i = 0; i < cardsOnTable.size(); i++) {
      Pair<Card, CardView> pair = cardsOnTable.get(i);
      if (!cardList.contains(pair.getFirst())) {
        pair.getSecond().setWeak(true);
      }
    }
  }

  /**
   * Removes the chips marker from the view of every listed seat.
   */
  protected void clearChipsOnTable() {
    GameState gameState = gameService.getGameState();
    Map<Integer, Seat> seats = gameState.getPokerTable().getSeatList();
    for (Map.Entry<Integer, Seat> entry : seats.entrySet()) {
      final Seat seat = entry.getValue();
      SeatView block = getPlayerBlockForSeatId(seat.getSeatId());
      markersLayer.removeMarker(block.getId(), MarkerType.CHIPS);
    }
  }

  /**
   * Sweeps chip markers and shows the bank amount with a chip image drawn for it; a bank of 0
   * hides both.
   */
  protected void clearChipsAndShowBank() {
    clearChipsOnTable();

    GameState gameState = gameService.getGameState();
    long bankAmount = gameState.getPokerTable().getBankAmount();
    if (bankAmount > 0) {
      tvBankAmount.setText(T.chips(bankAmount));
      tvBankAmount.setVisibility(View.VISIBLE);
      final Bitmap bmpChips = DrawingUtils.drawChipsBitmap(bankAmount);
      imgBankChips.setImageBitmap(bmpChips);
      imgBankChips.setVisibility(View.VISIBLE);
    } else {
      hideBankInfo();
    }
  }

  protected void hideBankInfo() {
    tvBankAmount.setVisibility(View.INVISIBLE);
    imgBankChips.setVisibility(View.INVISIBLE);
  }

  protected void clearActions() {
    for (SeatView info : playerBlocks) {
      info.hideAction();
    }
    playerUserBlock.hideAction();
  }

  protected void clearGameDataInPlayerBlocks() {
    for (SeatView block : playerBlocks) {
      block.clearGameData();
    }
    playerUserBlock.clearGameData();
  }

  /**
   * Resets the table for a new hand. Cards go back to Card.EMPTY with the counter at 0, so the
   * next cards animate. Markers and seat game data are cleared, the bank is hidden, and
   * pre-selection buttons are allowed again.
   */
  protected void clearTable() {
    cardsOnTable.clear();
    markersLayer.clearAllMarkers();
    LinearLayout cardsContainer = (LinearLayout) findViewById(R.id.idGameTableCardsContainer);
    for (int i = 0; i < cardsContainer.getChildCount(); i++) {
      FrameLayout cardFrame = (FrameLayout) cardsContainer.getChildAt(i);
      CardView cardView = (CardView) cardFrame.getChildAt(0);
      cardView.setCard(Card.EMPTY);
    }
    gameTableCardCounter = 0;

    clearGameDataInPlayerBlocks();
    clearChipsOnTable();
    hideBankInfo();

    unblockPreSelectionButtons();
  }

  /**
   * Adds a stored chat message by id; ids of 0 or below, or a missing game service, do nothing. A
   * message with no sender nick is shown as the user's own, under the localized label and flagged
   * true.
   */
  protected void showChatMessage(int messageId) {
    if (gameService == null || messageId <= 0) {
      return;
    }
    ChatMessage message = gameService.getGameState().getChatMessages().getMessage(messageId);
    if (lastChatMessage != null) {
    }

    if (message.getSenderNick() == null) {
      chatView.addMessage(T.t(R.string.chat_nick_me), message.getText(), true);
    } else {
      chatView.addMessage(message.getSenderNick(), message.getText(), false);
    }
    lastChatMessage = message;
  }

  /**
   * Runs on each resume, so the chat view starts empty after returning to the screen.
   */
  public void clearChat() {
    lastChatMessage = null;
    chatView.clear();
  }

  /**
   * The double-tap action clicks the first shown button in defaultActionPriorityButtonList order;
   * with call, raise and fold shown it clicks call. Nothing happens when no button is in
   * shownActionButtons.
   */
  public void clickDefaultButton() {
    List<Button> shownList = shownActionButtons;
    if (shownList.size() != 0) {
      for (Button button : defaultActionPriorityButtonList) {
        if (shownList.contains(button)) {
          button.performClick();
          break;
        }
      }
    }
  }

  /**
   * Click handler for buttons that act at once. The first click sets actionButtonBlockerOn, hides
   * every button and runs doAction; further clicks are ignored until the latch is released.
   */
  protected abstract class SimpleActionButtonClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
      if (!actionButtonBlockerOn) {
        actionButtonBlockerOn = true;
        hideAllActionButtons();
        doAction(view);
      }
    }

    public abstract void doAction(View view);
  }

  /**
   * Click handler for buttons that may open a dialog. It sets the same latch but leaves the
   * buttons visible, since the dialog's dismiss decides whether they go.
   */
  protected abstract class DialogActionButtonClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
      if (!actionButtonBlockerOn) {
        actionButtonBlockerOn = true;
        doAction(view);
      }
    }

    public abstract void doAction(View view);
  }

  protected class GestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onDoubleTap(MotionEvent e) {
      clickDefaultButton();
      return true;
    }
  }

  /**
   * Polls every 100 ms until gameService is set or the thread is stopped, then posts
   * MSG_GAME_SERVICE_READY unless it was stopped. A new one starts on each resume and is stopped
   * on pause.
   */
  protected class ServingThread extends BasicThread {

    protected final Handler handler;

    public ServingThread(final Handler handler) {
      this.handler = handler;
    }

    @Override
    public void execute() {
      while (gameService == null && !isMustStopProcessing()) {
        l.d("Waiting for bounded game service");
        try {
          sleep(100);
        } catch (Exception ignored) {
        }
      }
      if (!isMustStopProcessing()) {
        handler.sendEmptyMessage(MSG_GAME_SERVICE_READY);
      }
    }
  }

  /**
   * Turns received intents into handler messages. Every broadcast is aborted first, even one that
   * is then dropped because the service is missing or the screen is not ready. Four seat and
   * playroom intents share MSG_POKER_STATE_CHANGED. Action and user-left intents pass their extras
   * bundle on, and user-info and chat intents pass a single id.
   */
  protected class GameTableIntentReceiver extends SafeBroadcastReceiver {
    protected final Handler handler;

    public GameTableIntentReceiver(Logger logger, Handler handler) {
      super(logger);
      this.handler = handler;
    }

    @Override
    public void receive(Context context, Intent intent) {
      l.d("Received intent: " + intent.getAction());
      abortBroadcast();

      // Intents arriving before MSG_GAME_SERVICE_READY are lost rather than queued.
      if (gameService == null || !screenReady) {
        return;
      }

      final I intentAction = I.valueByKey(intent.getAction());
      if (intentAction != null) {
        switch (intentAction) {

        case POKER_SEAT_LIST_CHANGED:
        case PLAYROOM_SEAT_MAPPING:
        case PLAYROOM_USERS_LIST_CHANGED:
        case PLAYROOM_INFO:
          handler.sendEmptyMessage(MSG_POKER_STATE_CHANGED);
          break;

        case PLAYER_CARDS_RECEIVED:
          handler.sendEmptyMessage(MSG_USER_CARDS_RECEIVED);
          break;

        case POKER_CURRENT_ACTIONS_RECEIVED:
          handler.sendEmptyMessage(MSG_POKER_ACTION_LIST);
          break;

        case POKER_ACTION:
          Message pokerActionMsg = Messages.create(MSG_POKER_ACTION, intent.getExtras().getBundle(K.EXTRAS.getKey()));
          handler.sendMessage(pokerActionMsg);
          break;

        case USER_LEFT:
          Message leftMsg = Messages.create(MSG_USER_LEFT, intent.getExtras().getBundle(K.EXTRAS.getKey()));
          handler.sendMessage(leftMsg);
          break;

        case POKER_GAME_STATE_CHANGED:
          handler.sendEmptyMessage(MSG_POKER_GAME_STATE);
          break;

        case POKER_GAME_STATE_NEW_ROUND:
          handler.sendEmptyMessage(MSG_POKER_GAME_STATE_NEW_ROUND);
          break;

        case POKER_START_HAND:
          handler.sendEmptyMessage(MSG_POKER_START_HAND);
          break;

        case TABLE_LEFT:
          handler.sendEmptyMessage(MSG_TABLE_LEFT);
          break;

        case POKER_HAND_RESULT:
          handler.sendEmptyMessage(MSG_HAND_RESULT);
          break;

        case SAT_OUT:
          handler.sendEmptyMessage(MSG_SAT_OUT);
          break;

        case REJOINED_TO_GAME:
          handler.sendEmptyMessage(MSG_REJOINED);
          break;

        case USER_INFO_RECEIVED:
          long playerId = intent.getLongExtra(K.PLAYER_ID.getKey(), 0);
          Message userInfoMsg = Messages.create(MSG_USER_INFO, new Pair(K.PLAYER_ID.getKey(), playerId));
          handler.sendMessage(userInfoMsg);
          break;

        case CHAT_ROOM_MESSAGE:
          int mid = intent.getIntExtra(K.CHAT_MSG_ID.getKey(), 0);
          Message msg = Messages.create(MSG_CHAT_MSG, new Pair(K.CHAT_MSG_ID.getKey(), mid));
          handler.sendMessage(msg);
          break;

        case PLAYER_USER_LEFT_THE_GAME:
          handler.sendEmptyMessage(MSG_PLAYER_USER_LEFT_THE_GAME);
          break;

        case POKER_GAME_FINISH:
          handler.sendEmptyMessage(MSG_GAME_FINISH);
          break;

        case MONEY_RESET_RESULT_RECEIVED:
          handler.sendEmptyMessage(MSG_MONEY_RESULT_RECEIVED);
          break;

        case BETTINGS_ON_WINNER_STARTED:
          handler.sendEmptyMessage(MSG_BETTINGS_ON_WINNER_STARTED);
          break;

        case BETTING_ON_WINNER_ENDED:
          handler.sendEmptyMessage(MSG_BETTING_ON_WINNER_ENDED);
          break;

        case VIEWER_DATA_UPDATED:
          handler.sendEmptyMessage(MSG_UPDATE_VIEWER_DATA);
          break;

        default:
          l.e("Ignoring intent: " + intentAction);
        }
      }
    }
  }

  /**
   * Each action has its own sound; bet and raise share one, and any other action plays the general
   * actions sound.
   */
  public void playSoundForPokerAction(final PokerAction action) {
    switch (action) {
    case ALL_IN:
      SoundManager.playSound(R.raw.action_allin);
      break;
    case FOLD:
      SoundManager.playSound(R.raw.action_fold);
      break;
    case CHECK:
      SoundManager.playSound(R.raw.action_check);
      break;
    case CALL:
      SoundManager.playSound(R.raw.action_call);
      break;
    case BET:
    case RAISE:
      SoundManager.playSound(R.raw.action_bet_raise);
      break;
    case SHOW_CARDS:
      SoundManager.playSound(R.raw.show_cards);
      break;
    case SMALL_BLIND:
      SoundManager.playSound(R.raw.action_small_blind);
      break;
    case BIG_BLIND:
      SoundManager.playSound(R.raw.action_big_blind);
      break;
    default:
      SoundManager.playSound(R.raw.actions);
    }
  }

  /**
   * Rounds 1 to 4 each have a sound; any other round number, including 0 when no state exists,
   * plays nothing.
   */
  private void playNewRoundSound() {
    switch (getRoundNum()) {
    case 1:
      SoundManager.playSound(R.raw.new_round_1);
      break;
    case 2:
      SoundManager.playSound(R.raw.new_round_2);
      break;
    case 3:
      SoundManager.playSound(R.raw.new_round_3);
      break;
    case 4:
      SoundManager.playSound(R.raw.new_round_4);
      break;
    default:
    }
  }

  /**
   * After a reconnect, the controller is told again that the screen is ready.
   */
  @Override
  protected void onReconnect() {
    super.onReconnect();
    gameService.getGameController().gameScreenReady();
  }

  /**
   * Draws the unchecked and checked checkbox icons once, sized to the pre-check button's text
   * height rounded to whole pixels. The canvas is scaled so icons draw in a unit square, with the
   * shadow copy offset by 0.02 and 0.04 of the size and blurred. At 30 px the shadow sits 0.6 px
   * right and 1.2 px down, and the text shadow radius is 2.
   */
  private void initPreActionDrawables() {
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);

    Button b = (Button) findViewById(R.id.idBtnGameTablePreCheck);
    final int size = (int) (DrawingUtils.getTextHeight(b) + 0.5f);

    Paint p = new Paint();
    p.setAntiAlias(true);
    p.setColor(b.getTextColors().getDefaultColor());

    Paint shadowPaint = new Paint(p);
    shadowPaint.setColor(Color.BLACK);
    shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    shadowPaint.setStrokeWidth(0.02f);
    shadowPaint.setMaskFilter(new BlurMaskFilter(0.04f, BlurMaskFilter.Blur.NORMAL));

    Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    bitmap.setDensity(dm.densityDpi);
    Canvas canvas = new Canvas(bitmap);
    canvas.scale(size, size);
    canvas.save();
    canvas.translate(0.02f, 0.04f);
    IconRenderer.renderIcon(canvas, shadowPaint, IconRenderer.Type.CHECKBOX_OFF);
    canvas.restore();
    IconRenderer.renderIcon(canvas, p, IconRenderer.Type.CHECKBOX_OFF);
    unchecked = new BitmapDrawable(getResources(), bitmap);

    Bitmap bitmapChecked = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    bitmapChecked.setDensity(dm.densityDpi);
    canvas = new Canvas(bitmapChecked);
    // The checked icon starts as a copy of the unchecked bitmap, with the check mark drawn on top.
    canvas.drawBitmap(bitmap, 0, 0, p);
    canvas.scale(size, size);
    canvas.save();
    canvas.translate(0.02f, 0.04f);
    IconRenderer.renderIcon(canvas, shadowPaint, IconRenderer.Type.CHECK_MARK);
    canvas.restore();
    IconRenderer.renderIcon(canvas, p, IconRenderer.Type.CHECK_MARK);
    checked = new BitmapDrawable(getResources(), bitmapChecked);

    for (Button btn : preSelectionButtonList) {
      btn.setCompoundDrawablesWithIntrinsicBounds(unchecked, null, null, null);
      btn.setShadowLayer(size / 15f, 0, 0, Color.BLACK);
    }

  }

  /**
   * Shows the seconds left until the betting deadline and starts a thread that posts one tick per
   * second down to 0, then MSG_SNG_HIDE_COUNTER. From 5 s the label starts at 5 and ticks 4, 3, 2,
   * 1, 0. No thread starts once the deadline has passed.
   */
  private void countdownForBets() {
    GameState gs = gameService.getGameState();
    long timeEnd = gs.getBetForWinnerDate().getTime().getTime();
    final int time = (int) (timeEnd - new Date().getTime()) / 1000;

    if (time > 0) {
      sngCounter.setText(Integer.toString(time));
      sngCounterContainer.setVisibility(View.VISIBLE);

      new Thread(new Runnable() {
        @Override
        public void run() {
          int t = time;
          while (t > 0) {
            if (--t < 0) {
              t = 0;
            }
            try {
              Message m = Messages.create(MSG_SNG_TIMER_TICK, t, -1);
              handler.sendMessage(m);
              Thread.sleep(1000);
            } catch (Exception e) {
            }

          }
          handler.sendEmptyMessage(MSG_SNG_HIDE_COUNTER);
        }
      }).start();
    }

    // A user who is not seated gets check mode on every seat. Tapping one sends that pick and
    // leaves only that seat checked.
    if (!gs.getPokerTable().isSeatIn()) {
      sngSpecHelp.setVisibility(View.VISIBLE);
      for (final SeatView sv : playerBlocks) {
        sv.setCheckMode(true);
        sv.setCheckListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            gameService.getGameController().checkWinnerForSnG(sv.getInfo().getUserId());
            for (SeatView sView : playerBlocks) {
              sView.setChecked(sView.equals(sv));
            }
          }
        });
      }
    }
  }

  /**
   * Shows how many bets each checked seat's user has; a missing map or a missing user counts as 0.
   */
  private void updateViewerData() {
    Map<Long, Integer> betsMap = gameService.getGameState().getBetCountByUser();
    for (SeatView sv : playerBlocks) {
      if (sv.isCheckMode() && sv.getInfo() != null) {
        long userId = sv.getInfo().getUserId();
        Integer bets = betsMap == null ? null : betsMap.get(userId);
        int betCount = bets == null ? 0 : bets;
        sv.showBetCount(betCount);
      }
    }
  }

  /**
   * Community card frames get a height of 16.25% of the screen height, so a 1280 px screen gives
   * 208 px. The width is derived from that height through CardRenderer.HEIGHT_TO_WIDTH.
   */
  private void setCardsSize() {
    float heightPercent = 0.1625f;
    int height = (int) (CommonHelpers.getScreenHeight(this) * heightPercent);
    int width = (int) (height / CardRenderer.HEIGHT_TO_WIDTH);
    LinearLayout cardsContainer = (LinearLayout) findViewById(R.id.idGameTableCardsContainer);
    for (int i = 0; i < cardsContainer.getChildCount(); i++) {
      FrameLayout fl = (FrameLayout) cardsContainer.getChildAt(i);
      ViewGroup.LayoutParams lp = fl.getLayoutParams();
      lp.height = height;
      lp.width = width;
      fl.setLayoutParams(lp);
    }
  }
}
