/*
 * Runs the poker app's main menu screen. Button listeners start play, open dialogs or switch to
 * other screens. Broadcasts from the game service reach MainMenuIntentReceiver, which either acts
 * at once or posts a message code to handler, and handler refreshes the views or drives the next
 * step. On each resume, ServingThread waits for gameService to be bound and then posts
 * MSG_GAME_SERVICE_READY. That message starts the chain of lobby join, playroom list refresh and
 * optional quick join, and it also triggers the bonus requests. The flags quickPlayAfterLobbyJoin,
 * playNowAfterReset and chooseTableAfterReset, plus selectTableOptions, carry a pending action
 * across these asynchronous steps until a later broadcast or dialog dismissal consumes it.
 */
package com.brivonix.vega.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivonix.vega.android.I;
import com.brivonix.vega.android.VegaApplication;
import com.brivonix.vega.android.components.AvatarView;
import com.brivonix.vega.android.components.IconButton;
import com.brivonix.vega.android.components.IconView;
import com.brivonix.vega.android.components.MainMenuUserProgressBar;
import com.brivonix.vega.android.dialogs.D;
import com.brivonix.vega.android.dialogs.DlgBuyChips;
import com.brivonix.vega.android.dialogs.DlgBuyGifts;
import com.brivonix.vega.android.dialogs.DlgDailyBonus;
import com.brivonix.vega.android.dialogs.DlgPlayerInfo;
import com.brivonix.vega.android.dialogs.DlgResetPlaymoney;
import com.brivonix.vega.android.dialogs.DlgSelectTable;
import com.brivonix.vega.android.dialogs.DlgSelectTableRetry;
import com.brivonix.vega.android.dialogs.DlgUnlockFull;
import com.brivonix.vega.android.drawable.BigBtDrawable;
import com.brivonix.vega.android.drawable.GtChipsFriendsDrawable;
import com.brivonix.vega.android.drawable.SettingsBtnDrawable;
import com.brivonix.vega.android.drawable.UserAvaBgDrawable;
import com.brivonix.vega.android.drawable.UserDataBgDrawable;
import com.brivonix.vega.android.game.GameType;
import com.brivonix.vega.android.game.PlayroomSettings;
import com.brivonix.vega.android.game.model.GameState;
import com.brivonix.vega.android.game.model.Lobby;
import com.brivonix.vega.android.game.model.Playroom;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgResetPlayMoney;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.sn.SnConnector;
import com.brivonix.vega.android.util.BasicThread;
import com.brivonix.vega.android.util.CommonHelpers;
import com.brivonix.vega.android.util.ImageHelpers;
import com.brivonix.vega.android.util.SafeBroadcastReceiver;
import com.brivonix.vega.android.util.SafeHandler;
import com.brivonix.vega.android.util.SoundManager;
import com.brivonix.vega.android.util.StringUtils;
import com.facebook.android.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Depends on the inherited gameService field, which can still be null after onCreate; most paths
 * below either wait for it or check it first.
 */
public class MainMenuActivity extends UsualActivity {

    /**
     * Message codes handled in handler's switch; the receiver, the serving thread and the bonus
     * animation and timer all send them, so each value must stay distinct.
     */
    public static final int MSG_GAME_STATE_CHANGED = 1;
    public static final int MSG_CURRENT_USER_DATA_CHANGED = 2;
    public static final int MSG_GAME_SERVICE_READY = 4;
    public static final int MSG_PLAYROOM_LIST_CHANGED = 5;
    public static final int MSG_CLICK_BONUS_INFO_CHANGED = 6;
    public static final int MSG_HIDE_CLICK_BONUS = 7;

    /**
     * Grace period after onResume, in milliseconds. A new-round broadcast that arrives within it
     * is ignored; a later one, while still playing, forwards to the game table.
     */
    public static final long TIMEOUT_TO_WORRY_ABOUT_GAME_TABLE_DATA = 10000; // 10 sec.

    /**
     * Stays -1 until the first onResume; with -1 the elapsed-time check against the grace period
     * passes at once.
     */
    protected long onResumeTime = -1;   // Time in milliseconds

    protected TextView onlineCountTV;
    protected TextView chipsTV;
    protected TextView nickTV;
    protected FrameLayout userInfo;             // It will hold: user avatar, user name, chips. Clickable.
    /**
     * Holds the click-bonus chip and its caption. It starts invisible, showClickBonusButton makes
     * it visible, and MSG_HIDE_CLICK_BONUS hides it again.
     */
    protected RelativeLayout clickBonusCntr;

    /**
     * Registered in registerReceivers and unregistered in unregisterReceivers, both through the
     * application context.
     */
    protected MainMenuIntentReceiver intentReceiver;
    /**
     * Recreated on every resume and stopped on pause.
     */
    protected ServingThread servingThread;
    /**
     * URL of the avatar last drawn, so refreshUserPhoto reloads the remote image only when it
     * changes.
     */
    protected String lastUsedAvatar = null;

    // Variables to store table selection settings in order to preserve it between some dialogs operations (select tbl - retry)
    protected Bundle selectTableOptions;

    /**
     * Set when Play Now is pressed before the lobby and playroom list are ready.
     * MSG_PLAYROOM_LIST_CHANGED consumes and clears it, and Select Table clears it.
     */
    protected boolean quickPlayAfterLobbyJoin = false;

    /**
     * Set after a reset request sent from Play Now. The reset result (status 1) or the dismissal
     * of the reset dialog turns it into a quick join; status 2 clears it.
     */
    private boolean playNowAfterReset = false;
    /**
     * Same as playNowAfterReset, but the deferred action is opening the select-table dialog. On
     * dismissal it wins if both flags are set.
     */
    private boolean chooseTableAfterReset = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu);
        // The handler field is initialised at construction, before onCreate runs, so the receiver
        // gets a live handler.
        intentReceiver = new MainMenuIntentReceiver(l, handler);
        Button btnPlayNow = (Button) findViewById(R.id.idBtnMainMenuPlayNow);
        btnPlayNow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Play Now needs a bound service, a joined lobby and at least one playroom. Any
                // missing piece defers the request instead of failing.
                if ((gameService != null) && (gameService.getGameState().isJoinedToLobby()) &&
                        (gameService.getGameState().getPlayroomList().size() != 0)) {
                    if (gameService.getGameState().isPlaying()) {
                        // Already seated at a table: nothing happens beyond the log line.
                        l.e("Can not start playing right now, we are already sitting at some table ");
                    } else {
                        // Check if it is required to reset playmoney
                        if (VegaApplication.getInstance().alwaysTryResetPlaymoney()) {
                            // The reset goes first. The quick join itself runs later from the
                            // MONEY_RESET_RESULT_RECEIVED handling or from the reset dialog's
                            // dismiss listener, both keyed on the flag set next.
                            gameService.getMainController().tryResetPlayMoney();
                            playNowAfterReset = true;
                        } else {
                            // Direct path when no reset check is configured; the
                            // FOUND_AND_JOINED_TO_GAME broadcast then moves to the table.
                            gameService.getMainController().quickJoinGame();
                        }
                    }
                } else {
                    // The flag is picked up when the playroom list next changes, which is the last
                    // step of the lobby join chain.
                    l.w("Not ready to start playing right now, schedule it");
                    // Remember to join some game as soon as we will be ready
                    quickPlayAfterLobbyJoin = true;
                }
            }
        });
        Button btnSelectTable = (Button) findViewById(R.id.idBtnMainMenuSelectTable);
        btnSelectTable.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Choosing tables by hand cancels any quick play still waiting for the lobby.
                quickPlayAfterLobbyJoin = false;
                // When gameService is null this branch is still entered, but the reset call below
                // is skipped.
                if ((gameService == null) || (!gameService.getGameState().isPlaying())) {
                    // Check if it is required to reset playmoney
                    if ((gameService != null) && VegaApplication.getInstance().alwaysTryResetPlaymoney()) {
                        gameService.getMainController().tryResetPlayMoney();
                        chooseTableAfterReset = true;
                    } else {
                        // Also reached with a null gameService; prepareDialog then does no setup
                        // for the dialog.
                        showDialog(D.SELECT_TABLE);
                    }
                }
            }
        });
        Button btnGetChips = (Button) findViewById(R.id.idBtnMainMenuGetChips);
        btnGetChips.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // When chip purchases are not available, the unlock dialog is offered instead of
                // the shop.
                if (!(VegaApplication.getInstance().isBuyChipsAvailable())) {
                    showDialog(D.UNLOCK_FULL_MODE);
                } else {
                    // A user whose info reports isFrod gets the forbidden notice, and the billing
                    // check is never made.
                    if (gameService.getGameState().getUserInfo().isFrod()) {
                        Toast.makeText(MainMenuActivity.this, T.t(R.string.billing_forbidden), Toast.LENGTH_LONG)
                                .show();
                    } else {
                        if (VegaApplication.getInstance().isBillingSupported()) {
                            showDialog(D.BUY_CHIPS);
                        } else {
                            Toast.makeText(MainMenuActivity.this, T.t(R.string.billing_not_available), Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }
            }
        });

        Button btnTournament = (Button) findViewById(R.id.idBtnMainMenuTournament);
        btnTournament.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gotoActivity(TournamentMenuActivity.class);
            }
        });

        IconButton btnMainMenuSettings = (IconButton) findViewById(R.id.idBtnMainMenuSettings);
        btnMainMenuSettings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gotoActivity(SettingsActivity.class);
            }
        });

        Button btnMainMenuFriends = (Button) findViewById(R.id.idBtnMainMenuFriends);
        btnMainMenuFriends.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gotoActivity(FriendsActivity.class);
            }
        });

        onlineCountTV = (TextView)findViewById(R.id.idTVMainMenuOnline);
        // Zero placeholders until refreshDisplayedData fills in real values.
        String text = getApplicationContext().getString(R.string.online_user_count, Integer.valueOf(0));
        onlineCountTV.setText(text);

        chipsTV = (TextView)findViewById(R.id.idTvMainMenuChips);
        text = getApplicationContext().getString(R.string.chips_value, Integer.valueOf(0));
        chipsTV.setText(text);

        nickTV = (TextView)findViewById(R.id.idTvMainMenuNick);

        userInfo = (FrameLayout) findViewById(R.id.idMainMenuUserData);
        userInfo.setClickable(true);
        // One listener is shared by the data frame and the avatar frame, so a tap on either opens
        // the player info dialog.
        View.OnClickListener userInfoListener = new View.OnClickListener() {
            public void onClick(View view) {
                showDialog(D.PLAYER_INFO);
            }
        };
        userInfo.setOnClickListener(userInfoListener);
        // From here on the field refers to the avatar frame, not the data frame;
        // showClickBonusButton uses it as the target the bonus chip flies to.
        userInfo = (FrameLayout) findViewById(R.id.idMainMenuUserAva);
        userInfo.setOnClickListener(userInfoListener);

        clickBonusCntr = (RelativeLayout)findViewById(R.id.idClickBonusCntr);
        // Hidden until a click-bonus report says a bonus is due.
        clickBonusCntr.setVisibility(View.INVISIBLE);

        FrameLayout bldCntr = (FrameLayout)findViewById(R.id.idBuilDateCntr);
        showBuildDate(bldCntr);
        initBackgrounds();
    }

    /**
     * Sets the drawn backgrounds for the buttons and user panels. The colours are ARGB ints with
     * full alpha, and only the three large buttons take a colour argument.
     */
    private void initBackgrounds() {
        findViewById(R.id.idBtnMainMenuPlayNow).setBackgroundDrawable(new BigBtDrawable(0xff660000));

        findViewById(R.id.idBtnMainMenuSelectTable).setBackgroundDrawable(new BigBtDrawable(0xff0c5f76));

        findViewById(R.id.idBtnMainMenuTournament).setBackgroundDrawable(new BigBtDrawable(0xffac7526));

        findViewById(R.id.idBtnMainMenuGetChips).setBackgroundDrawable(new GtChipsFriendsDrawable());
        findViewById(R.id.idBtnMainMenuFriends).setBackgroundDrawable(new GtChipsFriendsDrawable());
        findViewById(R.id.idMainMenuUserAva).setBackgroundDrawable(new UserAvaBgDrawable());
        findViewById(R.id.idMainMenuUserData).setBackgroundDrawable(new UserDataBgDrawable());
        findViewById(R.id.idBtnMainMenuSettings).setBackgroundDrawable(new SettingsBtnDrawable());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A Java Thread cannot be started twice, so new thread objects are built on each resume to
        // pair with the stops in onPause.
        servingThread = new ServingThread(handler);
        servingThread.start();
        // Polls click-bonus info about once a minute while the screen is resumed.
        pollCBonus = new PollClickBonus();
        pollCBonus.start();
        // Taken after the threads start; the POKER_GAME_STATE_NEW_ROUND case measures elapsed time
        // from here.
        onResumeTime = new Date().getTime();
    }

    @Override
    protected void onPause() {
        servingThread.stopProcessing();
        // Only clears the loop flag. A poller asleep at that moment wakes, may send one more
        // request, and then exits.
        pollCBonus.stopPoll();
        super.onPause();
    }

    @Override
    synchronized protected void registerReceivers() {
        super.registerReceivers();
        VegaApplication app = (VegaApplication)getApplicationContext();
        IntentFilter filter;
        filter = I.CURRENT_USER_DATA_CHANGED.createFilter();
        I.CURRENT_USER_INFO_CHANGED.addToFilter(filter);
        I.GAME_STATE_CHANGED.addToFilter(filter);
        I.PLAYROOM_LIST_CHANGED.addToFilter(filter);
        I.FOUND_AND_JOINED_TO_GAME.addToFilter(filter);
        I.FOUND_AND_JOINED_TO_GAME_FAIL.addToFilter(filter);
        I.POKER_GAME_STATE_NEW_ROUND.addToFilter(filter);
        I.JOINED_TO_LOBBY.addToFilter(filter);
        I.LOBBY_LIST_CHANGED.addToFilter(filter);
        I.DAILY_BONUS_RECEIVED.addToFilter(filter);
        I.MONEY_RESET_RESULT_RECEIVED.addToFilter(filter);
        I.CLICK_BONUS_INFO_RECEIVED.addToFilter(filter);
        // Priority only orders ordered broadcasts. The receiver aborts each broadcast, so
        // lower-priority receivers of an ordered broadcast do not get it.
        filter.setPriority(app.getNextIntentPriority());
        getApplicationContext().registerReceiver(intentReceiver, filter);
    }

    @Override
    synchronized protected void unregisterReceivers() {
        super.unregisterReceivers();
        l.d("Unregister intent receiver");
        // Unregisters on the same application context used for registration; both methods are
        // synchronized on the activity.
        getApplicationContext().unregisterReceiver(intentReceiver);
    }

    @Override
    protected void translate() {
        // Pairs each view id with the string resource for its label, including the caption under
        // the bonus chip.
        Map<Integer, Integer> translations = new HashMap<Integer, Integer>();
        translations.put(R.id.idBtnMainMenuPlayNow,    R.string.btn_title_play_now);
        translations.put(R.id.idBtnMainMenuSelectTable,R.string.btn_title_poker_tables);
        translations.put(R.id.idBtnMainMenuTournament, R.string.btn_title_tournaments);
        translations.put(R.id.idBtnMainMenuGetChips, R.string.get_chips);
        translations.put(R.id.idBtnMainMenuFriends, R.string.friends);
        translations.put(R.id.idBonusText, R.string.collect_click_bonus);

        T.t(this, translations);
    }

    @Override
    protected Dialog createDialog(int id) {
        // The parent gets the first chance. Only ids it returns null for are built here, and the
        // dismiss listeners attached here stay with the dialog object.
        Dialog dialog = super.createDialog(id);
        if (dialog == null) {
            switch(id) {
                case D.SELECT_TABLE: {
                    dialog = new DlgSelectTable(this, PlayroomSettings.getInstance().getParameterList());
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialogInterface) {
                            DlgSelectTable dlgSelectTable = (DlgSelectTable) dialogInterface;
                            // On confirm, the chosen options are saved so that a failed join can
                            // reopen the retry dialog with the same values. The sixth argument is
                            // false here and true on the retry path.
                            if (dlgSelectTable.isResultingState()) {
                                MainMenuActivity.this.selectTableOptions = dlgSelectTable.getOptionsBundle();
                                MainMenuActivity.this.gameService.getMainController().selectTable(dlgSelectTable.getTableSize(),
                                        dlgSelectTable.getMinStake(), dlgSelectTable.getMaxStake(),
                                        dlgSelectTable.getMinBuyIn(), dlgSelectTable.getMaxBuyIn(), false,
                                        dlgSelectTable.isLimit());
                            } else {
                                // Cancelling drops saved options, which also stops
                                // FOUND_AND_JOINED_TO_GAME_FAIL from opening the retry dialog.
                                MainMenuActivity.this.selectTableOptions = null;
                            }
                        }
                    });
                } break;
                case D.SELECT_TABLE_FAIL: {
                    dialog = new DlgSelectTableRetry(this);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialogInterface) {
                            DlgSelectTableRetry dlgSelectTableRetry = (DlgSelectTableRetry) dialogInterface;
                            // Confirming the retry resends with the sixth argument true and then
                            // clears the options, so a second failure shows no further retry
                            // dialog. Declining returns to the select-table dialog, which is
                            // prepared from the options still saved.
                            if (dlgSelectTableRetry.isResultingState()) {

                                MainMenuActivity.this.gameService.getMainController().selectTable(dlgSelectTableRetry.getTableSize(),
                                        dlgSelectTableRetry.getMinStake(), dlgSelectTableRetry.getMaxStake(),
                                        dlgSelectTableRetry.getMinBuyIn(), dlgSelectTableRetry.getMaxBuyIn(), true,
                                        dlgSelectTableRetry.isLimit());
                                MainMenuActivity.this.selectTableOptions = null;
                            } else {
                                showDialog(D.SELECT_TABLE);
                            }
                        }
                    });
                } break;
                case D.PLAYER_INFO: {
                    dialog = new DlgPlayerInfo(this);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialogInterface) {
                            DlgPlayerInfo playerInfo = (DlgPlayerInfo) dialogInterface;
                            // The player info dialog's positive result leads on to the gift
                            // purchase dialog for the current user.
                            if (playerInfo.isResultingState()) {
                               showDialog(D.BUY_GIFTS);
                            } else {
                                l.d("Cancel dialog");
                            }
                        }
                } ); } break;
                case D.BUY_CHIPS: {
                    dialog = new DlgBuyChips(this);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener()   {
                        public void onDismiss(DialogInterface dialogInterface) {
                            DlgBuyChips dlgBuyChips = (DlgBuyChips) dialogInterface;
                            String itemId = dlgBuyChips.getRequestedItemId();
                            // A null item id means no package was picked. Otherwise the purchase
                            // is made with the current user's id.
                            if (itemId != null) {
                                long userId = gameService.getGameState().getUserInfo().getUserId();
                                VegaApplication.getInstance().purchase(itemId, userId);
                            }
                        }
                    } ); } break;
                case D.DAILY_BONUS: {
                    dialog = new DlgDailyBonus(this);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            DlgDailyBonus dlgDailyBonus = (DlgDailyBonus)dialogInterface;
                            // Only the invite choice opens the social network invite dialog. Error
                            // and cancel report the same failure message, and completion is only
                            // logged.
                            if (dlgDailyBonus.isResultInvite()) {
                                SnConnector snConnector = VegaApplication.getInstance().getSnConnector();
                                snConnector.showInviteDialog(MainMenuActivity.this, new SnConnector.Listener() {
                                    @Override
                                    public void onComplete() {
                                        l.d("Friends invite dialog completes");
                                    }

                                    @Override
                                    public void onError() {
                                        // Same message as onCancel below.
                                        CommonHelpers.reportError(MainMenuActivity.this, R.string.err_friend_invite_fail);
                                    }

                                    @Override
                                    public void onCancel() {
                                        CommonHelpers.reportError(MainMenuActivity.this, R.string.err_friend_invite_fail);
                                    }
                                });
                            }
                        }
                    }); }break;
                case D.UNLOCK_FULL_MODE: {
                    dialog = new DlgUnlockFull(this);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            DlgUnlockFull dlgUnlock = (DlgUnlockFull)dialogInterface;
                            // Relogin: log out of the social network when possible, clear the
                            // chosen network type and connector, and restart the application from
                            // this activity.
                            if (dlgUnlock.isResultRelogin()) {
                                VegaApplication VA = VegaApplication.getInstance();
                                SnConnector snConnector = VA.getSnConnector();
                                if (snConnector.isLogoutAvailable(getApplicationContext())) {
                                    snConnector.logout(getApplicationContext());
                                }
                                VA.selectSnType(null);
                                VA.removeSnConnector();
                                VA.restart(MainMenuActivity.this);
                            }
                        }
                    }); } break;
                case D.RESET_PLAY_MONEY: {
                    dialog = new DlgResetPlaymoney(this);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Runs the action deferred by a reset request. If both flags are set,
                            // the select-table dialog wins and the quick-join flag stays set.
                            if (chooseTableAfterReset) {
                                chooseTableAfterReset = false;
                                showDialog(D.SELECT_TABLE);
                            } else if (playNowAfterReset) {
                                playNowAfterReset = false;
                                gameService.getMainController().quickJoinGame();
                            }
                        }
                    });
                } break;
            }
        }
        return dialog;
    }

    @Override
    protected void prepareDialog(int id, Dialog dialog) {
        // With no service bound, nothing is prepared, not even by the parent.
        if (gameService != null) {
            super.prepareDialog(id, dialog);
            switch(id) {

                case D.SELECT_TABLE: {
                    // Plays the lobby sound every time the select-table dialog is prepared.
                    SoundManager.playSound(R.raw.lobby);
                    DlgSelectTable dlgSelectTable = (DlgSelectTable) dialog;
                    dlgSelectTable.setBalance(gameService.getGameState().getUserInfo().getChips());
                    // The first opening defaults to 6-seat tables. Later openings restore the
                    // options saved on the last confirm until a join, a cancel or a retry clears
                    // them.
                    if (selectTableOptions == null) {
                        dlgSelectTable.setTableSize(6);
                        dlgSelectTable.prepare();
                    } else {
                        dlgSelectTable.prepare(selectTableOptions);
                    }
                } break;
                case D.SELECT_TABLE_FAIL: {
                    DlgSelectTableRetry dlgSelectTableRetry = (DlgSelectTableRetry) dialog;
                    // Prepared from selectTableOptions, which the receiver checks for null before
                    // showing this dialog.
                    dlgSelectTableRetry.prepare(selectTableOptions);
                } break;
                case D.PLAYER_INFO: {
                    DlgPlayerInfo dlgPlayerInfo = (DlgPlayerInfo) dialog;
                    dlgPlayerInfo.setUserInfo(gameService.getGameState().getUserInfo());
                } break;
                case D.BUY_CHIPS: {
                   DlgBuyChips dlgBuyChips = (DlgBuyChips) dialog;
                   dlgBuyChips.prepare();
                } break;
                case D.DAILY_BONUS: {
                    DlgDailyBonus dlgDailyBonus = (DlgDailyBonus) dialog;
                    dlgDailyBonus.setBonusInfo(gameService.getGameState().getDailyBonus());
                } break;
                case D.RESET_PLAY_MONEY: { // refill time shown in hours
                    DlgResetPlaymoney dlgReset = (DlgResetPlaymoney)dialog;
                    // Converts milliseconds to hours, e.g. 7,200,000 ms / 1000 / 60 / 60 = 2.
                    dlgReset.setTime(String.valueOf(gameService.getGameState().getResetPlaymoneyRes().getNextRefillAvailableIn()
                    / 1000 /60 /60));
                } break;
                case D.BUY_GIFTS: {
                    DlgBuyGifts dlgBuyGifts = (DlgBuyGifts)dialog;
                    // The current user is passed for both user arguments, so the gifts are for the
                    // player themself.
                    dlgBuyGifts.setFocusedUser(gameService.getGameState().getUserInfo(),
                            gameService.getGameState().getUserInfo(),
                            null);
                } break;
            }
        }
    }

    @Override
    public void backPressed() {
        VegaApplication.getInstance().exit();
    }

    /**
     * First step of the lobby chain. If the state says a lobby is joined, it joins the first lobby
     * whose game is RING_TEXAS and stops there. Otherwise it asks for the lobby list, and
     * LOBBY_LIST_CHANGED then joins the lobby id held in the state.
     */
    protected void checkIfJoinedToLobby() {
        if (gameService.getGameState().isJoinedToLobby()) {
            for (Lobby lobby : gameService.getGameState().getLobbyList()) {
                if (lobby.getGame().equals(GameType.RING_TEXAS)) {
                    gameService.getMainController().joinLobby(lobby.getId());
                    return;
                }
            }
        }
        else {
            // JOINED_TO_LOBBY then refreshes the playroom list, and PLAYROOM_LIST_CHANGED finishes
            // the chain.
            gameService.getMainController().refreshLobbyList();
        }
    }

    /**
     * Redraws the online count and, when user info is present, the avatar, nick, chips and
     * experience bar. It is called on game-state and user-data changes and once the service is
     * ready.
     */
    protected void refreshDisplayedData() {
        GameState gameState = gameService.getGameState();

        String text = T.t(R.string.online_user_count, Integer.valueOf(gameState.getOnlineUserCount()));
        onlineCountTV.setText(text);

        if (gameState.getUserInfo() != null) {
            refreshUserPhoto();
            nickTV.setText(gameState.getUserInfo().getNick());
            // The chips are formatted in a shortened form before going into the chips template.
            String chipsText = StringUtils.shortNumber(getResources(), Long.valueOf(gameState.getUserInfo().getChips()));
            text = getApplicationContext().getString(R.string.chips_value, chipsText);
            chipsTV.setText(text);

            // update progress bar
            MainMenuUserProgressBar pb = (MainMenuUserProgressBar)findViewById(R.id.idMainMenuUserProgressBar);
            // Float maths keeps the fraction until the cast, e.g. exp 250 of levelExp 1000 gives
            // 250*100/1000 = 25. A levelExp of 0 yields Infinity or NaN, which the int cast turns
            // into Integer.MAX_VALUE or 0.
            int expPercents = (int)(gameState.getUserInfo().getExp() * 100f / gameState.getUserInfo().getLevelExp());
            pb.setPercents(expPercents);
        }
    }

    protected void refreshUserPhoto() {
        GameState gameState = gameService.getGameState();
        // Assumes user info is present; refreshDisplayedData checks for null before
        // calling this.
        String ava = gameState.getUserInfo().getAvatar();
        // A null or empty avatar clears the view. Resetting lastUsedAvatar makes a later avatar
        // draw again.
        if ((ava != null) && (!StringUtils.isEmpty(ava))) {
            // The same URL as last time is skipped, so frequent refreshes do not reload the image.
            if (!ava.equals(lastUsedAvatar)) {
                lastUsedAvatar = ava;
                AvatarView iv = (AvatarView)findViewById(R.id.idImgMainMenuPhoto);
                ImageHelpers.drawRemoteImage(iv, ava);
            }
        } else {
            // user has no photo
            AvatarView iv = (AvatarView)findViewById(R.id.idImgMainMenuPhoto);
            iv.setAva(null, null);
            lastUsedAvatar = null;
        }
    }

    /**
     * Builds the list of distinct stake and seat-money combinations from the playroom list and
     * stores it for the select-table dialog.
     */
    protected void refreshPlayroomSettings() {
        List<Playroom> playroomList = gameService.getGameState().getPlayroomList();
        List<PlayroomSettings.Parameters> parametersList = new ArrayList<PlayroomSettings.Parameters>();
        PlayroomSettings.Parameters parameters;
        for (Playroom playroom : playroomList) {
            parameters = new PlayroomSettings.Parameters();
            parameters.setSmallStake(playroom.getSmallBlind());
            parameters.setBigStake(playroom.getBigBlind());
            parameters.setMinSeatMoney(playroom.getMinSeatMoney());
            parameters.setMaxSeatMoney(playroom.getMaxSeatMoney());
            // Removing duplicates relies on Parameters equality and keeps the first occurrence, in
            // playroom order.
            if (!parametersList.contains(parameters)) {
                parametersList.add(parameters);
            }
        }
        // An empty playroom list leaves the previously stored settings in place.
        if (parametersList.size() > 0) {
            PlayroomSettings.getInstance().setParameterList(parametersList);
        }
    }

    protected void gotoGameTableActivity() {
        // Clears saved options so that a later join failure does not reopen the retry dialog for a
        // table already joined.
        selectTableOptions = null;
        gotoActivity(GameTableActivity.class);
    }

    /**
     * Shows the click-bonus chip and offers it for time seconds. A tap collects the bonus and
     * flies the chip onto the avatar frame while fading out; either the end of that 1.5 s
     * animation or the timeout hides the container.
     */
    protected void showClickBonusButton(long time) {
        if (clickBonusCntr != null) {
            final IconView chip = (IconView)clickBonusCntr.findViewById(R.id.idBonusChip);
            chip.bringToFront();
            chip.setDrawingCacheEnabled(true);
            final View tv = clickBonusCntr.findViewById(R.id.idBonusText);
            // positionChip places the chip and returns its margins, which serve as the animation's
            // start point.
            int[] from = positionChip(chip);
            int[] to = new int[2];
            userInfo.getLocationOnScreen(to);
            // Aims at the centre of the avatar frame. E.g. a frame at x=40 that is 120 wide, with
            // a 60-wide chip, gives 40 + 60 - 30 = 70.
            to[0] += userInfo.getWidth() / 2 - chip.getWidth() / 2;
            to[1] += userInfo.getHeight() / 2 - chip.getHeight() / 2;

            final AnimationSet animSet = new AnimationSet(true);
            animSet.setDuration(1500);
            // The chip does not stay at the target after the animation; the container is hidden
            // when the animation ends instead.
            animSet.setFillAfter(false);
            // The deltas are relative to the chip's current spot, e.g. a chip at x=700 flying to
            // x=70 moves by -630.
            TranslateAnimation anim = new TranslateAnimation(0, to[0] - from[0], 0, to[1] - from[1]);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isBonusAnimStarted = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isBonusAnimStarted = false;
                    // The UI handler hides the bonus container on this message.
                    handler.sendEmptyMessage(MSG_HIDE_CLICK_BONUS);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Shared by the set and the caption, so both fade over the same 1500 ms.
            final AlphaAnimation animAlpha = new AlphaAnimation(1f, 0f);
            animAlpha.setDuration(1500);
            animSet.addAnimation(anim);
            animSet.addAnimation(animAlpha);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The collect request goes out before the animation starts; no reply is
                    // awaited.
                    gameService.getMainController().collectClickBonus();
                    chip.startAnimation(animSet);
                    tv.startAnimation(animAlpha);
                }
            };
            tv.setOnClickListener(clickListener);
            chip.setOnClickListener(clickListener);
            // Hides the offer after time seconds, e.g. time 30 gives 30000 ms, whether or not the
            // chip was tapped.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(MSG_HIDE_CLICK_BONUS);
                }
            }, 1000 * time);
            // Animate button appearance
            TranslateAnimation appearAnim = new TranslateAnimation(0, 0, -chip.getMeasuredWidth() * 2, 0);
            // Drops in from twice the chip's width above, overshooting slightly before it settles.
            appearAnim.setDuration(500);
            appearAnim.setInterpolator(new AnticipateOvershootInterpolator());
            chip.startAnimation(appearAnim);

            clickBonusCntr.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the chip's margins and centres the caption under it. Returns the chip margins, x then
     * y.
     */
    protected int[] positionChip(View chip) {
        int[] c = new int[2];
        // E.g. a 1000-pixel-wide screen puts the chip's left margin at 700.
        c[0] = (int)(CommonHelpers.getScreenWidth(this) * 0.7);
        // The negative top margin lifts 40% of the chip above the container's top edge.
        c[1] = (int)(-chip.getMeasuredHeight() * 0.4f);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)chip.getLayoutParams();
        params.leftMargin = c[0];
        params.topMargin = c[1];
        chip.setLayoutParams(params);
        TextView tv = (TextView)clickBonusCntr.findViewById(R.id.idBonusText);
        RelativeLayout.LayoutParams paramsTV = (RelativeLayout.LayoutParams)tv.getLayoutParams();
        // Centres the caption under the chip, e.g. 700 + 60/2 - 100/2 = 680 for a 60-wide chip and
        // a 100-wide caption.
        paramsTV.leftMargin = c[0] + chip.getMeasuredWidth() / 2 - tv.getWidth() / 2;
        tv.setLayoutParams(paramsTV);
        return c;
    }


    /**
     * Background poller that asks the service for click-bonus info. It sleeps before each request,
     * so its first request comes a full sleep period after resume; MSG_GAME_SERVICE_READY sends
     * the immediate one.
     */
    private class PollClickBonus extends Thread {
        private boolean continueToPoll = true;
        /**
         * Default period of 60000 ms; setSleepTime changes it for the following sleeps.
         */
        private long sleepTime = 60000L;
        /**
         * Counts requests actually sent; rounds with no bound service are not counted.
         */
        private volatile int attempt = 0;

        @Override
        public void run() {
            while (continueToPoll) {
                try {
                    // An interrupt ends polling through the break below.
                    sleep(sleepTime);
                } catch (InterruptedException e) {
                    l.e("Exception: ", e);
                    break;
                }
                // With no service bound, the round is skipped and the poller sleeps again.
                if (gameService != null) {
                    gameService.getMainController().requestClickBonusInfo();
                    attempt++;
                }
            }
        }

        public void setSleepTime(long time) {
            this.sleepTime = time;
        }

        public void stopPoll() {
            continueToPoll = false;
        }

        public int getAttempt() {
            return attempt;
        }
    }

    private boolean isBonusAnimStarted = false;
    private PollClickBonus pollCBonus = null;

    /**
     * UI-side dispatcher. Message codes from the receiver, the serving thread, the bonus animation
     * and the bonus timeout all end here, so the view updates happen in one place.
     */
    protected Handler handler = new SafeHandler(l) {
        @Override
        public void unsafeHandleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GAME_STATE_CHANGED:
                case MSG_CURRENT_USER_DATA_CHANGED:
                    refreshDisplayedData();
                    break;
                // Runs once per resume after the service is bound: start the lobby chain, fill the
                // views, request the daily bonus if enabled, and ask for click-bonus info without
                // waiting for the poller.
                case MSG_GAME_SERVICE_READY:
                    checkIfJoinedToLobby();
                    refreshDisplayedData();

                    if (VegaApplication.getInstance().isDailyBonusAvailable()) {
                        gameService.getMainController().requestDailyBonus();
                    }
                    gameService.getMainController().requestClickBonusInfo();
                    break;
                case MSG_PLAYROOM_LIST_CHANGED:
                    refreshPlayroomSettings();
                    // Runs the Play Now that was deferred until the playroom list arrived, then
                    // clears the flag so it happens once.
                    if (quickPlayAfterLobbyJoin) {
                        gameService.getMainController().quickJoinGame();
                        quickPlayAfterLobbyJoin = false;
                    }
                break;
                case MSG_CLICK_BONUS_INFO_CHANGED:
                    // A bonus due now (bonusAfter 0) is offered by the chip for timeLeft seconds.
                    if (gameService.getGameState().getClickBonusInfo().getBonusAfter() <= 0) {
                        showClickBonusButton(gameService.getGameState().getClickBonusInfo().getTimeLeft());
                    }
                    break;
                case MSG_HIDE_CLICK_BONUS:
                    // Reached from both the end of the fly animation and the timeout; hiding an
                    // already hidden container has no further effect.
                    clickBonusCntr.setVisibility(View.INVISIBLE);
                    break;
                default:
                    l.e("Ignoring message code: " + msg.what);
            }
        }
    };

    /**
     * Turns service broadcasts into handler messages or direct screen actions. Intents that arrive
     * while no service is bound are aborted and dropped.
     */
    protected class MainMenuIntentReceiver extends SafeBroadcastReceiver {
        final protected Handler handler;

        public MainMenuIntentReceiver(Logger logger, Handler handler) {
            super(logger);
            this.handler = handler;
        }

        @Override
        public void receive(Context context, Intent intent) {
            l.d("Received intent: "+intent.getAction());
            // Aborted before any check, so a dropped or unknown intent still does not pass to
            // lower-priority receivers of an ordered broadcast.
            abortBroadcast();

            if (gameService != null) {
                I broadcastAction = I.valueByKey(intent.getAction());

                // Actions that do not map to a value are ignored. CURRENT_USER_INFO_CHANGED is
                // registered but has no case, so it only reaches the default log.
                if (broadcastAction != null) {
                    switch (broadcastAction) {
                        case GAME_STATE_CHANGED: {
                            handler.sendEmptyMessage(MSG_GAME_STATE_CHANGED);
                        }   break;
                        case CURRENT_USER_DATA_CHANGED: {
                              handler.sendEmptyMessage(MSG_CURRENT_USER_DATA_CHANGED);
                        }   break;
                        case PLAYROOM_LIST_CHANGED: {
                            handler.sendEmptyMessage(MSG_PLAYROOM_LIST_CHANGED);
                        }   break;
                        case FOUND_AND_JOINED_TO_GAME : {
                            // A successful join from any path (quick join, select table or retry)
                            // opens the game table.
                            gotoGameTableActivity(); }
                        break;
                        case FOUND_AND_JOINED_TO_GAME_FAIL: {
                            // The retry dialog appears only when the failed join came from the
                            // select-table dialog with saved options; failures from quick join
                            // show nothing.
                            if (selectTableOptions != null) {
                                showDialog(D.SELECT_TABLE_FAIL);
                            }
                        } break;
                        case POKER_GAME_STATE_NEW_ROUND: {
                            // E.g. resumed at time t: a new round at t+12 s while still seated
                            // opens the table, but one at t+5 s is ignored.
                            if ((new Date().getTime() - onResumeTime > TIMEOUT_TO_WORRY_ABOUT_GAME_TABLE_DATA) && (gameService != null) &&
                                    gameService.getGameState().isPlaying()) {
                                l.w("We are in MainMenu but still receiving game table data");
                                gotoGameTableActivity();
                            }
                        } break;
                        case LOBBY_LIST_CHANGED: {
                            // Joins the lobby id held in the game state, continuing the chain
                            // begun in checkIfJoinedToLobby.
                            gameService.getMainController().joinLobby(gameService.getGameState().getLobbyId());
                        } break;
                        case JOINED_TO_LOBBY: {
                            // The resulting PLAYROOM_LIST_CHANGED refreshes the table settings and
                            // may run a deferred quick join.
                            gameService.getMainController().refreshPlayroomList();
                        } break;
                        case DAILY_BONUS_RECEIVED: {
                            showDialog(D.DAILY_BONUS);
                        } break;
                        case MONEY_RESET_RESULT_RECEIVED: {
                            MsgResetPlayMoney msg = gameService.getGameState().getResetPlaymoneyRes();
                            // Unlisted status values do nothing, and the deferred flags stay set.
                            switch (msg.getStatus()) {
                                // Money was added: the reset dialog is shown and its dismiss
                                // listener runs the deferred action.
                                case 0: {
                                    l.d("ResetPlayMoneyCommand: MONEY_ADDED");
                                    // Success
                                    showDialog(D.RESET_PLAY_MONEY);
                                } break;
                                // No refill was needed, so the deferred action runs at once. Play
                                // Now takes precedence here, the reverse of the dismiss listener's
                                // order.
                                case 1: {
                                    // Launch next action
                                    l.d("ResetPlayMoneyCommand: NO_NEED_TO_REFILL_MONEY");
                                    if (playNowAfterReset)
                                    {
                                        playNowAfterReset = false;
                                        gameService.getMainController().quickJoinGame();
                                    } else if (chooseTableAfterReset) {
                                        chooseTableAfterReset = false;
                                        showDialog(D.SELECT_TABLE);
                                    }
                                } break;
                                // The flags are cleared before the dialog is shown, so its
                                // dismissal runs no deferred action.
                                case 2: {
                                    playNowAfterReset = false;
                                    chooseTableAfterReset = false;
                                    showDialog(D.RESET_PLAY_MONEY);
                                } break;
                            }
                        }break;
                        case CLICK_BONUS_INFO_RECEIVED: {
                             // The handler decides whether the bonus is due and shows the chip.
                             handler.sendEmptyMessage(MSG_CLICK_BONUS_INFO_CHANGED);
                        } break;

                        default:
                            l.e("Ignoring intent: " + broadcastAction);

                    }
                }
            }
        }
    }

    /**
     * Waits until the game service is bound, then notifies the UI.
     */
    protected class ServingThread extends BasicThread {
        // Handler for communication with UI
        final protected Handler handler;

        public ServingThread(Handler handler) {
            super();
            this.handler = handler;
        }

        @Override
        public void execute() {
            // Polls every 100 ms. Any exception from sleep is swallowed, so an interrupt does not
            // end the wait; the loop exits only once gameService is set.
            while (gameService == null) {
                l.d("Waiting for bounded game service");
                try {
                    sleep(100);
                } catch (Exception e ) { }
            }
            // Sent once per thread, and a new thread is started on each resume, so the ready
            // sequence repeats after every return to this screen.
            handler.sendEmptyMessage(MSG_GAME_SERVICE_READY);
        }
    }
}
