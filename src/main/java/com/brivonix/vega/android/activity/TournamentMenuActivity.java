/*
 * Shows tournament lobbies as swipeable screens in a RealViewSwitcher, with the rules screens kept
 * after them, and fills each lobby screen with one info view per tournament. onResume starts a
 * ServingThread that waits until gameService is bound and then posts MSG_GAME_SERVICE_READY to the
 * handler. The handler then rebuilds the lobby screens, asks for all tournament info and snaps to
 * the lobby with the nearest tournament. TnmntMenuIntentReceiver rebuilds info views when
 * tournament info changes, routes lock requests through the handler and opens the player dialog
 * when user info arrives. The id fields carry values from handler messages into createDialog and
 * prepareDialog, because showDialog takes only a dialog id.
 */
package com.brivonix.vega.android.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brivonix.vega.android.I;
import com.brivonix.vega.android.VegaApplication;
import com.brivonix.vega.android.components.BTSInfoView;
import com.brivonix.vega.android.components.IconButton;
import com.brivonix.vega.android.components.LobbyView;
import com.brivonix.vega.android.components.TournamentInfoView;
import com.brivonix.vega.android.components.WeeklyTnmntInfoView;
import com.brivonix.vega.android.dialogs.D;
import com.brivonix.vega.android.dialogs.DlgBtsBet;
import com.brivonix.vega.android.dialogs.DlgBuyGifts;
import com.brivonix.vega.android.dialogs.DlgLeadersList;
import com.brivonix.vega.android.dialogs.DlgPlayerInfo;
import com.brivonix.vega.android.drawable.ActionBtDrawable;
import com.brivonix.vega.android.drawable.FriendsLineDrawable;
import com.brivonix.vega.android.drawable.TabDrawable;
import com.brivonix.vega.android.game.GameCurrency;
import com.brivonix.vega.android.game.GameType;
import com.brivonix.vega.android.game.model.BTSRegistration;
import com.brivonix.vega.android.game.model.Lobby;
import com.brivonix.vega.android.game.model.Tournament;
import com.brivonix.vega.android.game.model.TournamentList;
import com.brivonix.vega.android.game.model.UserInfo;
import com.brivonix.vega.android.game.model.WeeklyTournament;
import com.brivonix.vega.android.infrastructure.communication.bean.TournamentPlayerDTO;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.BasicThread;
import com.brivonix.vega.android.util.CommonHelpers;
import com.brivonix.vega.android.util.SafeBroadcastReceiver;
import com.brivonix.vega.android.util.SafeHandler;
import com.facebook.android.R;

import de.marcreichelt.android.RealViewSwitcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TournamentMenuActivity extends UsualActivity {
    /**
     * The public codes can be sent by any code holding the handler, which this activity passes to
     * the info views and to the leader list dialog. Code 0 stays private, and within this class
     * only ServingThread posts it.
     */
    public static final int MSG_JOIN_SPECTATORS_HALL = 1;
    public static final int MSG_LOCK_SWITCHER_AND_ACTIVITY = 2;
    public static final int MSG_UNLOCK_SWITCHER_AND_ACTIVITY = 3;
    public static final int MSG_SHOW_BET_DIALOG = 4;
    public static final int MSG_SHOW_INSUFFICIENT_FUNDS_DIALOG = 5;
    public static final int MSG_JOIN_WEEKLY_TOURNAMENT = 6;
    public static final int MSG_SHOW_LEADER_LIST_DIALOG = 7;
    public static final int MSG_SHOW_PLAYER_INFO_DIALOG = 8;
    private static final int MSG_GAME_SERVICE_READY = 0;
    /**
     * Both params fill the width and wrap the height. VISIBLE_LP gets a bottom margin of
     * CommonHelpers.dtp(6) and INVISIBLE_LP gets none. inflateAllTournaments uses INVISIBLE_LP for
     * null tournament slots. Both are static, so every instance and view shares the same two
     * objects.
     */
    private static final LinearLayout.LayoutParams VISIBLE_LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    private static final LinearLayout.LayoutParams INVISIBLE_LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    static {
        VISIBLE_LP.setMargins(0, 0, 0, CommonHelpers.dtp(6));
        INVISIBLE_LP.setMargins(0, 0, 0, 0);
    }

    private Logger logger = LoggerFactory.createLogger(TournamentMenuActivity.class);
    private BroadcastReceiver intentReceiver;
    private IconButton btnBack;
    private ServingThread servingThread;
    private RealViewSwitcher switcher;
    /**
     * A value of -1 means not locked. Otherwise it holds the id of the tournament that keeps the
     * back button from leaving. Only a lock message that arrives while unlocked sets it, and
     * lockInLobby(false) clears it.
     */
    private long tIdForLock = -1;
    /**
     * When true, inflateAllTournaments rescans every tournament lobby. When false, it rescans only
     * the current lobby. onResume and checkOtherLobbys set it to true.
     */
    private boolean updateAllLobbys = false;
    /**
     * Set from MSG_SHOW_BET_DIALOG. prepareDialog uses it to look up the registration, and the bet
     * dialog's dismiss listener uses it as the target of the bet.
     */
    private long tournamentToBet;
    /**
     * Set from MSG_SHOW_LEADER_LIST_DIALOG and passed to requestLeaderList when the leader list
     * dialog is prepared.
     */
    private long weeklyTournamentLobby;
    /**
     * A negative value means no user is chosen. prepareDialog cancels PLAYER_INFO and BUY_GIFTS
     * while it is negative and resets it to -1 after each successful use, so a stale id is not
     * reused.
     */
    private long userIdForDialog = -1;
    /**
     * Created in a field initializer, so it is bound to the thread that constructs the activity.
     * Work posted here from ServingThread or from the views therefore runs on that thread.
     */
    private Handler handler = new SafeHandler(logger) {
        @Override
        public void unsafeHandleMessage(Message msg) throws Exception {
            switch (msg.what) {
                // The order matters. The screens are rebuilt first so screen indexes match the
                // current lobby list. Then info for every lobby is requested, the switcher snaps
                // to the nearest tournament, and any old lock id is cleared.
                case MSG_GAME_SERVICE_READY:
                    refreshLobbyList();
                    checkOtherLobbys();
                    switchToNearestTournament();
                    lockInLobby(false);
                    break;
                case MSG_JOIN_SPECTATORS_HALL:
                    // The playroom id arrives as a long and is narrowed to int for joinPlayroom.
                    int playroomId = (int) msg.getData().getLong("playroomId");
                    gameService.getMainController().joinPlayroom(playroomId);
                    break;
                case MSG_LOCK_SWITCHER_AND_ACTIVITY:
                    // Only the first lock stores an id, and later locks keep it. A message with no
                    // "tId" entry, such as the empty message the receiver sends, reads the default
                    // -1 and so leaves the field at -1.
                    if (tIdForLock == -1) {
                        tIdForLock = msg.getData().getLong("tId", -1);
                    }
                    lockInLobby(true);
                    break;
                case MSG_UNLOCK_SWITCHER_AND_ACTIVITY:
                    lockInLobby(false);
                    break;
                case MSG_SHOW_BET_DIALOG:
                    tournamentToBet = msg.getData().getLong("id");
                    logger.d("Got tournament bet message, id=" + tournamentToBet);
                    showDialog(D.BTS_BET);
                    break;
                case MSG_SHOW_INSUFFICIENT_FUNDS_DIALOG:
                    showCustomErrorDialog(T.t(R.string.t_insufficient_funds_error_title),
                            T.t(R.string.t_insufficient_funds_error_message));
                    break;
                case MSG_JOIN_WEEKLY_TOURNAMENT:
                    long tId = msg.getData().getLong("tournamentId");
                    String buyInName = msg.getData().getString("buyInName");
                    logger.d("Sending join weekly tournament: [tournamentId = " + tId + ", buyInName = " + buyInName + "]");
                    gameService.getMainController().joinWeeklyTournament(tId, buyInName);
                    break;
                case MSG_SHOW_LEADER_LIST_DIALOG:
                    weeklyTournamentLobby = msg.getData().getLong("id");
                    showDialog(D.WEEKLY_T_LEADER_LIST);
                    break;
                case MSG_SHOW_PLAYER_INFO_DIALOG:
                    userIdForDialog = msg.getData().getLong("userId");
                    // When the user info is not cached yet, only a request is sent here.
                    // USER_INFO_RECEIVED then opens the player info dialog from the receiver.
                    if (!gameService.getGameState().getCachedUserInfo().containsKey(userIdForDialog)) {
                        logger.d("Requesting userInfo for id: " + userIdForDialog);
                        gameService.getMainController().getUserInfo(userIdForDialog);
                    } else {
                        showDialog(D.PLAYER_INFO);
                    }
                    break;
                default:
                    logger.e("Ignoring message " + msg.what);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tournaments);
        // The receiver is created once here. registerReceivers and unregisterReceivers attach it
        // to the application context and detach it again, and it shares this activity's handler.
        intentReceiver = new TnmntMenuIntentReceiver(logger, handler);
        btnBack = (IconButton) findViewById(R.id.idBtnTnmntBack);
        btnBack.setBackgroundDrawable(new ActionBtDrawable(0x99611909));
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A lock whose tournament TournamentList no longer finds is released first. This
                // means a finished tournament does not block leaving.
                if (tIdForLock != -1) {
                    if (TournamentList.getInstance().findTournament(tIdForLock) == null) {
                        lockInLobby(false);
                    }
                }
                if (tIdForLock == -1) {
                    // Only the first RING_TEXAS lobby is joined. If there is none, the activity
                    // still finishes without joining any lobby.
                    for (Lobby l : gameService.getGameState().getLobbyList()) {
                        if (l.getGame().equals(GameType.RING_TEXAS)) {
                            gameService.getMainController().joinLobby(l.getId());
                            break;
                        }
                    }
                    doBackActionAndFinish();
                } else {
                    showCustomErrorDialog(T.t(R.string.t_menu_locked_title),
                            T.t(R.string.t_menu_locked_message));
                }
            }
        });
        switcher = (RealViewSwitcher) findViewById(R.id.idSwitcher);
        switcher.setOnScreenSwitchListener(new RealViewSwitcher.OnScreenSwitchListener() {
            // A lobby screen joins its lobby when the service is bound and marks the tournaments
            // tab. Any other screen marks the rules tab. The other lobby screens are then scrolled
            // back to the top.
            public void onScreenSwitched(int screen) {
                View screenView = switcher.getChildAt(screen);
                if (screenView instanceof LobbyView) {
                    LobbyView lv = (LobbyView) screenView;
                    if (lv != null) {
                        if (gameService != null) {
                            gameService.getMainController().joinLobby(lv.getLobbyId());
                        }
                    }
                    switchTabsToTnmnt();
                } else {
                    switchTabsToRules();
                }
                scrollToTop();
            }
        });

        Button tnmntTab = (Button) findViewById(R.id.idTournamentsTab);
        Button rulesTab = (Button) findViewById(R.id.idRulesTab);
        // The tournaments tab starts selected, matching the lobby screens that come first in the
        // switcher.
        switchTabsToTnmnt();

        findViewById(R.id.idBtsRulesHeader).setBackgroundDrawable(new FriendsLineDrawable());
        findViewById(R.id.idWeeklyRulesHeader).setBackgroundDrawable(new FriendsLineDrawable());

        tnmntTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switchToNearestTournament();
                switchTabsToTnmnt();
            }
        });
        rulesTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The last child is used because refreshLobbyList appends the non-lobby screens
                // after all lobby screens.
                switcher.snapToScreen(switcher.getChildCount() - 1);
                switchTabsToRules();
            }
        });
    }

    private void switchTabsToRules() {
        findViewById(R.id.idTournamentsTab).setBackgroundDrawable(new TabDrawable(TabDrawable.Type.LEFT_OFF));
        findViewById(R.id.idRulesTab).setBackgroundDrawable(new TabDrawable(TabDrawable.Type.RIGHT_ON));
        findViewById(R.id.root).setBackgroundColor(0x66000000);
    }

    private void switchTabsToTnmnt() {
        findViewById(R.id.idTournamentsTab).setBackgroundDrawable(new TabDrawable(TabDrawable.Type.LEFT_ON));
        findViewById(R.id.idRulesTab).setBackgroundDrawable(new TabDrawable(TabDrawable.Type.RIGHT_OFF));
        findViewById(R.id.root).setBackgroundResource(0);
    }

    /**
     * Every lobby screen except the visible one is reset, so returning to a screen shows its top.
     */
    private void scrollToTop() {
        int current = switcher.getCurrentScreen();
        for (int i = 0; i < switcher.getChildCount(); i++) {
            View child = switcher.getChildAt(i);
            if (i != current) {
                if (child instanceof LobbyView) {
                    LobbyView lv = (LobbyView) child;
                    lv.scrollToTop();
                }
            }
        }
    }

    /**
     * Sets the flag so that the next TOURNAMENTS_INFO_CHANGED rescans all lobbies rather than only
     * the current one.
     */
    private void checkOtherLobbys() {
        gameService.getMainController().requestAllTournamentsInfo();
        updateAllLobbys = true;
    }

    /**
     * Takes the first tournament lobby and joins it only if its id is positive. An empty lobby
     * list makes get(0) throw IndexOutOfBoundsException.
     */
    private void switchToFirstLobby() {
        long lobbyIdToSwitch = gameService.getGameState().getTmntLobbyList().get(0).getId();
        if (lobbyIdToSwitch > 0) {
            gameService.getMainController().joinLobby(lobbyIdToSwitch);
        }
    }

    /**
     * true snaps to the screen of the current lobby without touching tIdForLock. false clears
     * tIdForLock without moving the switcher. Neither branch disables swiping.
     */
    private void lockInLobby(boolean flag) {
        if (flag) {
            long lobbyId = gameService.getGameState().getCurrentLobby().getId();
            int screenId = gameService.getGameState().getScreenIdByLobbyId(lobbyId);
            if (screenId != switcher.getCurrentScreen()) {
                switcher.snapToScreen(screenId);
            }
        } else {
            tIdForLock = -1;
        }
    }

    @Override
    public void backPressed() {
        btnBack.performClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume forces a full rescan and starts a fresh ServingThread. This means a service
        // bound while paused still triggers the ready sequence.
        updateAllLobbys = true;
        servingThread = new ServingThread(handler);
        servingThread.start();
    }

    @Override
    protected void onPause() {
        // Stopping ends the wait loop, so a paused activity never posts the ready message. A
        // message the thread has already posted is still delivered.
        servingThread.stopProcessing();
        super.onPause();
    }

    @Override
    public void translate() {
        // Pairs each view id with a string resource id and hands the map to T.t.
        Map<Integer, Integer> instructions = new HashMap<Integer, Integer>();
        instructions.put(R.id.idTournamentsTab, R.string.tournament_menu_tab_tournaments);
        instructions.put(R.id.idRulesTab, R.string.tournament_menu_tab_rules);
        instructions.put(R.id.idBtsRulesHeader, R.string.tnmnt_rules_title);
        instructions.put(R.id.idBTSRulesText, R.string.tournaments_rules);
        instructions.put(R.id.idWeeklyRulesHeader, R.string.weekly_rules_title);
        instructions.put(R.id.idWeeklyRulesText, R.string.weekly_rules);
        T.t(this, instructions);
    }

    /**
     * One receiver handles three actions, with a priority taken from
     * VegaApplication.getNextIntentPriority. The receiver aborts each broadcast, so for ordered
     * broadcasts lower-priority receivers do not get it.
     */
    protected synchronized void registerReceivers() {
        super.registerReceivers();
        VegaApplication app = VegaApplication.getInstance();
        IntentFilter filter = I.TOURNAMENTS_INFO_CHANGED.createFilter();
        I.LOCK_TOURNAMENT_SCREEN.addToFilter(filter);
        I.USER_INFO_RECEIVED.addToFilter(filter);
        filter.setPriority(app.getNextIntentPriority());
        getApplicationContext().registerReceiver(intentReceiver, filter);
    }

    protected synchronized void unregisterReceivers() {
        super.unregisterReceivers();
        logger.d("Unregister intent receiver");
        getApplicationContext().unregisterReceiver(intentReceiver);
    }

    /**
     * For each lobby whose tournament array is non-null, this finds the screen and reuses its
     * LobbyView or inserts a new one. It then makes child i match tournament i. Example: with
     * tournaments [Weekly, BTS] and children [BTS], child 0 is removed and a WeeklyTnmntInfoView
     * is added at 0. Child 1 is then missing, so a BTSInfoView is added at min(1, 1) = 1. Children
     * past the array length are left as they are.
     */
    private void inflateAllTournaments() {
        List<Lobby> toRescan;
        if (updateAllLobbys) {
            toRescan = gameService.getGameState().getTmntLobbyList();
        } else {
            toRescan = Collections.singletonList(gameService.getGameState().getCurrentLobby());
        }
        for (Lobby lobby : toRescan) {
            int lobbyId = lobby.getId();;
            logger.d("Rescan lobby " + lobbyId);
            Tournament[] tList = TournamentList.getInstance().getTournamentsInLobby(lobbyId);
            if (tList != null) {
                // If the child at this screen index is not a LobbyView, a new LobbyView is
                // inserted at that index, which moves the later screens one place right.
                int screenId = gameService.getGameState().getScreenIdByLobbyId(lobbyId);
                View screenView = switcher.getChildAt(screenId);
                LobbyView lobbyView;
                if (screenView instanceof LobbyView) {
                    lobbyView = (LobbyView) screenView;
                } else {
                    lobbyView = new LobbyView(this, null);
                    switcher.addView(lobbyView, screenId);
                }
                for (int i = 0; i < tList.length; i++) {
                    Tournament t = tList[i];
                    TournamentInfoView infoView;
                    View child = lobbyView.getContents().getChildAt(i);
                    if (t instanceof WeeklyTournament) {
                        // An existing child of a different view type is replaced below at index i.
                        infoView = child instanceof WeeklyTnmntInfoView ? (WeeklyTnmntInfoView) child : null;
                    } else {
                        infoView = child instanceof BTSInfoView ? (BTSInfoView) child : null;
                    }
                    if (infoView == null && child != null) {
                        lobbyView.getContents().removeViewAt(i);
                    }
                    // This only runs when child i is missing or was of the wrong type. The new
                    // view is placed at index i, or appended if fewer children exist.
                    while (infoView == null) {
                        if (t instanceof WeeklyTournament) {
                            infoView = new WeeklyTnmntInfoView(getApplicationContext(), handler);
                        } else {
                            infoView = new BTSInfoView(getApplicationContext(), handler);
                        }
                        lobbyView.getContents().addView(infoView, Math.min(i, lobbyView.getContents().getChildCount()));
                    }
                    // A null tournament still gets a BTSInfoView, because the instanceof test
                    // fails. It is only collapsed through INVISIBLE_LP.
                    infoView.setUser(gameService.getGameState().getUserInfo());
                    lobbyView.getContents().updateViewLayout(infoView, t == null ? INVISIBLE_LP : VISIBLE_LP);
                    infoView.setT(t);
                }
            }
        }
        switcher.requestLayout();
    }

    /**
     * Lobby screens are rebuilt from scratch, but non-lobby screens keep their order and are
     * re-added after all lobby screens. The result is one screen per tournament lobby, in list
     * order, followed by the rules.
     */
    private void refreshLobbyList() {
        List<View> nonLobbyViews = new ArrayList<View>();
        for (int i = 0; i < switcher.getChildCount(); i++) {
            View child = switcher.getChildAt(i);
            if (child instanceof LobbyView) {
            } else {
                nonLobbyViews.add(child);
            }
        }
        switcher.removeAllViews();
        List<Lobby> lobbyList = gameService.getGameState().getTmntLobbyList();
        for (Lobby lobby : lobbyList) {
            LobbyView lv = new LobbyView(this, null);
            // The header key joins game and name with an underscore. For example, game X and lobby
            // name Y give the key "X_Y".
            String headerName = T.t(lobby.getGame() + "_" + lobby.getName());
            lv.setHeader(headerName);
            lv.setLobbyId(lobby.getId());
            switcher.addView(lv);
        }
        for (View view : nonLobbyViews) {
            switcher.addView(view);
        }
        switcher.requestLayout();
    }

    private void switchToNearestTournament() {
        // Joins the lobby that TournamentList reports as having the nearest tournament and snaps
        // to that lobby's screen.
        long lobbyId = TournamentList.getInstance().findLobbyWithNearestTnmnt();
        int screenId = gameService.getGameState().getScreenIdByLobbyId(lobbyId);
        gameService.getMainController().joinLobby(lobbyId);
        switcher.snapToScreen(screenId);
    }

    @Override
    protected Dialog createDialog(int id) {
        // Dialogs are built here only for ids that super.createDialog returns null for.
        Dialog dialog = super.createDialog(id);
        if (dialog == null) {
            switch (id) {
                case D.WEEKLY_T_LEADER_LIST:
                    dialog = new DlgLeadersList(this, handler);
                    break;
                case D.BTS_BET:
                    dialog = new DlgBtsBet(this);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialogInterface) {
                            DlgBtsBet bts = ((DlgBtsBet)dialogInterface);
                            if (bts.isResultingState()) {
                                // Only the increase is sent. For example, a previous bet of 100
                                // and a chosen value of 250 place 150 on tournamentToBet.
                                long bet = bts.getValue() - bts.getPrevBet();
                                gameService.getMainController().placeBetTournament(bet, tournamentToBet);
                            } else {
                                logger.d("Cancel dialog");
                            }
                        }
                    });
                    break;
                case D.PLAYER_INFO:
                    dialog = new DlgPlayerInfo(this);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialogInterface) {
                            DlgPlayerInfo playerInfo = ((DlgPlayerInfo)dialogInterface);
                            if (playerInfo.isResultingState()) {
                                // The user id is stored again because preparing PLAYER_INFO reset
                                // it to -1. BUY_GIFTS needs it in prepareDialog.
                                userIdForDialog = playerInfo.getUserInfo().getUserId();
                                showDialog(D.BUY_GIFTS);
                            } else {
                                logger.d("Cancel dialog");
                            }
                        }
                    });
                    break;
            }
        }
        return dialog;
    }

    @Override
    public void prepareDialog(int id, Dialog dialog) {
        super.prepareDialog(id, dialog);
        switch (id) {
            case D.BTS_BET:
                DlgBtsBet btsBet = (DlgBtsBet) dialog;
                TournamentList tList = TournamentList.getInstance();
                Tournament t = tList.findTournament(tournamentToBet);
                logger.d("Tournament to bet: " + t);
                // Options are set only when the tournament is a BTSRegistration. Otherwise the
                // dialog keeps whatever state it had before.
                if (t instanceof BTSRegistration) {
                    BTSRegistration reg = (BTSRegistration) t;
                    long max;
                    if (reg.getCurrency() == GameCurrency.GOLD) {
                        logger.d("currency is gold, max = " + gameService.getGameState().getUserInfo().getGold());
                        max = gameService.getGameState().getUserInfo().getGold();
                    } else {
                        logger.d("currency is chips, max = " + gameService.getGameState().getUserInfo().getChips());
                        max = gameService.getGameState().getUserInfo().getChips();
                    }
                    // The stake already placed is added back because it can be chosen again. For
                    // example, 500 gold and a stake of 100 give a maximum of 600.
                    max += reg.getUserStake();
                    btsBet.setOptions(reg.getMinViewerStake(), reg.getMinStakeToParticipateInTournament(), reg.getUserStake(),
                     max, reg.getCurrency());
                    btsBet.prepare();
                }
                break;
            case D.WEEKLY_T_LEADER_LIST:
                DlgLeadersList leaders = (DlgLeadersList) dialog;
                // The request goes out first, then the stored list is polled up to five times with
                // sleeps of 100, 200, 300, 400 and 500 ms, about 1.5 s in all, on the calling
                // thread. A missing list becomes empty, and an interrupt returns without preparing
                // the dialog.
                gameService.getMainController().requestLeaderList(weeklyTournamentLobby);
                List<TournamentPlayerDTO> list = null;
                for (int i = 1; i <= 5 ; i++) {
                    list = gameService.getGameState().getSortedLeaderList();
                    if (list != null) {
                        break;
                    }
                    try {
                        Thread.sleep(100 * i);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (list == null) {
                    list = Collections.emptyList();
                }
                leaders.prepare(list);
                // Clearing the stored list makes the next opening wait for a fresh reply instead
                // of reusing this one.
                gameService.getGameState().setSortedLeaderList(null);
                break;
            case D.PLAYER_INFO:
                DlgPlayerInfo dlg = (DlgPlayerInfo) dialog;
                // Cancels when no user id is set or the user is not in the cache. After a
                // successful fill the id is reset to -1.
                if (userIdForDialog < 0) {
                    logger.e("UserId for PlayerInfo dialog is " + userIdForDialog);
                    dialog.cancel();
                    break;
                }
                UserInfo userInfo = gameService.getGameState().getCachedUserInfo().get(userIdForDialog);
                if (userInfo == null) {
                    logger.e("UserInfo for PlayerInfo dialog is null");
                    dialog.cancel();
                    break;
                }
                dlg.setUserInfo(userInfo);
                userIdForDialog = -1;
                break;
            case D.BUY_GIFTS:
                DlgBuyGifts dlgBuyGifts = (DlgBuyGifts) dialog;
                // Relies on the id that the player info dialog's dismiss listener stored just
                // before showing this dialog.
                if (userIdForDialog < 0) {
                    logger.e("UserId is incorrect: " + userIdForDialog);
                    dialog.cancel();
                    break;
                }
                // The focused user can be null here if it has been evicted from the cache since
                // the player info dialog was shown.
                dlgBuyGifts.setFocusedUser(gameService.getGameState().getUserInfo(), gameService.getGameState().getCachedUserInfo().get(userIdForDialog), null);
                userIdForDialog = -1;
                break;
        }
    }

    protected class TnmntMenuIntentReceiver extends SafeBroadcastReceiver {
        protected final Handler handler;
        public TnmntMenuIntentReceiver(Logger logger, Handler handler) {
            super(logger);
            this.handler = handler;
        }

        @Override
        public void receive(Context context, Intent intent) {
            logger.d("Received intent: " + intent.getAction());
            // Each matching broadcast is aborted before any check, including while gameService is
            // still null, in which case nothing else happens.
            this.abortBroadcast();
            if (gameService != null) {
                I ia = I.valueByKey(intent.getAction());
                if (ia != null) {
                    switch (ia) {
                        case TOURNAMENTS_INFO_CHANGED:
                            inflateAllTournaments();
                            break;
                        case LOCK_TOURNAMENT_SCREEN:
                            // The lock goes through the handler as an empty message, so no "tId"
                            // reaches it.
                            handler.sendEmptyMessage(MSG_LOCK_SWITCHER_AND_ACTIVITY);
                            break;
                        case USER_INFO_RECEIVED:
                            // Reached after the handler has requested info for a user id that was
                            // not cached. The dialog is then prepared from the cache using
                            // userIdForDialog.
                            showDialog(D.PLAYER_INFO);
                            break;
                        default:
                            logger.e("Ignoring intent: " + ia);
                            break;
                    }
                }
            }
        }
    }

    protected class ServingThread extends BasicThread {
        protected final Handler handler;

        public ServingThread(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void execute() {
            // Polls every 100 ms until the inherited gameService field is set or stopProcessing is
            // called. An exception during the sleep is swallowed.
            while (gameService == null && !this.isMustStopProcessing()) {
                logger.d("Waiting for bounded game service");
                try {
                    sleep(100);
                } catch (Exception ex) {
                    // Ignore
                }
            }
            // Posts the ready message at most once per thread, and only if the thread was not
            // stopped while waiting.
            if (!this.isMustStopProcessing()) {
                handler.sendEmptyMessage(MSG_GAME_SERVICE_READY);
            }
        }
    }
}
