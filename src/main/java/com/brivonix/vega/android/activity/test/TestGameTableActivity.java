/*
 * A hand-run test screen for the poker game table. It fills the seats with canned player data,
 * board cards, pot chips and chat lines so that the table widgets, dialogs and animations can be
 * tried out. onCreate wires the layout and builds blockList from the opponent seat and the user
 * seat. It then gives each action button a handler that reshuffles the seats, shows a reconnect
 * overlay, or opens a dialog by id. Each dialog is built once in onCreateDialog and filled again
 * on every show in onPrepareDialog. The bet dialog's dismiss listener updates cash and currentBet,
 * which onPrepareDialog passes back to that dialog. blockList is shared by the marker, filling,
 * clearing and winner-animation code, so onCreate must build it before any of them run.
 */
package com.brivonix.vega.android.activity.test;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivonix.vega.android.components.CardView;
import com.brivonix.vega.android.components.ChatView;
import com.brivonix.vega.android.components.IconButton;
import com.brivonix.vega.android.components.MarkersLayer;
import com.brivonix.vega.android.components.RelPosLayout;
import com.brivonix.vega.android.components.SeatView;
import com.brivonix.vega.android.dialogs.D;
import com.brivonix.vega.android.dialogs.DlgBtsBet;
import com.brivonix.vega.android.dialogs.DlgBuyGifts;
import com.brivonix.vega.android.dialogs.DlgBuyIn;
import com.brivonix.vega.android.dialogs.DlgError;
import com.brivonix.vega.android.dialogs.DlgLeave;
import com.brivonix.vega.android.dialogs.DlgPlayerInfo;
import com.brivonix.vega.android.dialogs.DlgRaise;
import com.brivonix.vega.android.dialogs.DlgSatOut;
import com.brivonix.vega.android.dialogs.DlgSelectTable;
import com.brivonix.vega.android.dialogs.DlgSelectTableRetry;
import com.brivonix.vega.android.drawable.ActionBtDrawable;
import com.brivonix.vega.android.drawable.ChatBgDrawable;
import com.brivonix.vega.android.drawable.DialogBgDrawable;
import com.brivonix.vega.android.game.Card;
import com.brivonix.vega.android.game.GameCurrency;
import com.brivonix.vega.android.game.PlayroomSettings;
import com.brivonix.vega.android.game.PokerSeatState;
import com.brivonix.vega.android.game.model.WinnerInfo;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.AnimationManager;
import com.brivonix.vega.android.util.CommonHelpers;
import com.brivonix.vega.android.util.DrawingUtils;
import com.brivonix.vega.android.util.MainBGRenderer;
import com.facebook.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class TestGameTableActivity extends Activity {

    /**
     * Shared logger, used by the chat input listener and by playSound when playback fails.
     */
    public static final Logger L = LoggerFactory.createLogger(TestGameTableActivity.class);

    // Game data
    private long cash = 2500000L;
    /**
     * Chips already put in by the user. It starts at zero and is replaced by the bet dialog's
     * value when that dialog closes with a result. Together with cash above, it sets up the bet
     * dialog each time it opens.
     */
    private long currentBet;

    // Widgets
    protected List<SeatView> blockList;
    /**
     * The local user's seat. It is also an entry in blockList, and its current timer is handed to
     * the raise dialog.
     */
    protected SeatView playerUserBlock;
    /**
     * Chat entry field. Its send action hides the keyboard, logs the text, then empties the field
     * and hides it.
     */
    protected EditText hiddenChatInput;
    /**
     * Built in onCreate over the bank chips image and the winner chip container. The Bet button
     * clears it and fills it again.
     */
    private AnimationManager animationManager;
    /**
     * Container for the winner chips. It is brought to front before the winner animation so the
     * chips draw above the seats.
     */
    private FrameLayout chipCntr;
    /**
     * Spectator help text. It is hidden when a seat that is already checked is clicked.
     */
    private TextView sngTvHelp;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The display metrics are stored in DrawingUtils first, before the bank background and
        // chip bitmaps further down are drawn through that class.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        DrawingUtils.setMetrics(metrics);

        super.onCreate(savedInstanceState);
        CommonHelpers.turnOffTitleBar(this);
        setContentView(R.layout.test_game_table);
        getWindow().setBackgroundDrawable(MainBGRenderer.getTableBg());
        this.findViewById(R.id.idBottomPanel).setBackgroundDrawable(new ChatBgDrawable());
        this.chipCntr = (FrameLayout) findViewById(R.id.idWinnerChipCntr);

        // Add player block layout to the players block parent

        RelPosLayout rl = (RelPosLayout) this.findViewById(R.id.idPlayersBlock);
        LayoutInflater lf = getLayoutInflater();

        // Inflating with rl as root attaches the two-seat layout to the players area. The seat
        // views looked up next exist only after this call.
        lf.inflate(R.layout.block_2_players, rl);

        // Now we have different player blocks
        blockList = new ArrayList<>();
        // The opponent seat comes first and the user seat second. Every loop over blockList visits
        // the seats in this order.
        blockList.add((SeatView) TestGameTableActivity.this.findViewById(R.id.idPlayerInfoBlock0));
        playerUserBlock = (SeatView) this.findViewById(R.id.idPlayerUserInfoBlock);
        blockList.add(playerUserBlock);

        // Pot bank markers
        final MarkersLayer markersLayer = (MarkersLayer) findViewById(R.id.idGameTableMarkersLayer);
        // The seats become anchors for the markers. The markers added later are keyed by each
        // seat's view id.
        markersLayer.setAnchorsMap(blockList);

        // Animation manager
        this.animationManager = new AnimationManager(
                getApplicationContext(),
                (ImageView) findViewById(R.id.idImgBankChips),
                (FrameLayout) findViewById(R.id.idWinnerChipCntr)
        );

        // Bank bg image
        TextView tvBankAmount = (TextView) findViewById(R.id.idTVBankAmount);
        // The label gets an amount and is then hidden with GONE. It still supplies a text size,
        // which sizes the bank background drawn below.
        tvBankAmount.setText(T.chips(12451245L));
        tvBankAmount.setVisibility(View.GONE);
        ImageView bankBg = (ImageView) findViewById(R.id.idBankBg);
        bankBg.setImageBitmap(
                DrawingUtils.drawBankBg(tvBankAmount.getTextSize())
        );

        // RAISE button
        final Button ibr = (Button) findViewById(R.id.idBtnGameTableRaise);
        ibr.setBackgroundDrawable(new ActionBtDrawable(0xFF888A00));
        // Reloads the seats with fresh random data. Then, for every seat, it adds a dealer marker
        // and a pot marker with a fixed amount and label, and randomly activates or deactivates
        // that seat.
        ibr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clearPlayers();
                fillRandomPlayers();

                // Add dealer and pot markers
                for (SeatView block : blockList) {
                    MarkersLayer.Marker dealerMarker = new MarkersLayer.Marker(MarkersLayer.MarkerType.DEALER);
                    markersLayer.addMarker(block.getId(), dealerMarker);

                    MarkersLayer.Marker potMarker = new MarkersLayer.Marker(MarkersLayer.MarkerType.POT);
                    potMarker.setAmount(35567345L);
                    potMarker.setText("Pot1");
                    markersLayer.addMarker(block.getId(), potMarker);

                    Random r = new Random();
                    // Odd draws activate the seat and even draws deactivate it, each about half
                    // the time. For example, 37 activates and 42 deactivates.
                    if (r.nextInt(100) % 2 > 0) {
                        block.activate();
                    } else {
                        block.deactivate();
                    }
                }
            }

            ;
        });

        final Button ibc = (Button) findViewById(R.id.idBtnGameTableCheck);
        ibc.setBackgroundDrawable(new ActionBtDrawable(0xFF008A77));
        ibc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
                // Inflates the reconnect blocker into the activity's content root, so it covers
                // the whole table. Each press adds another copy.
                TestGameTableActivity.this.getLayoutInflater().inflate(R.layout.reconnect_blocker, root);

                View view = root.findViewById(R.id.idReconnectBlcoker);
                view.setBackgroundDrawable(DialogBgDrawable.createNoPadding());

                // The close handler looks the overlay up by id when it is clicked, rather than
                // keeping the view inflated here, and removes it from the content root.
                Button closeBtn = (Button) TestGameTableActivity.this.findViewById(R.id.idReconnectBlockerExitButton);

                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewGroup root = (ViewGroup) TestGameTableActivity.this.findViewById(android.R.id.content);
                        root.removeView(TestGameTableActivity.this.findViewById(R.id.idReconnectBlcoker));
                    }
                });
            }
        });

        final Button ibf = (Button) findViewById(R.id.idBtnGameTableFold);
        ibf.setBackgroundDrawable(new ActionBtDrawable(0xFF8A0000));
        ibf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog ids opened by these buttons are turned into dialog objects in
                // onCreateDialog and filled in onPrepareDialog.
                TestGameTableActivity.this.showDialog(D.SAT_OUT_OPTIONS);
            }
        });

        final Button ibcall = (Button) findViewById(R.id.idBtnGameTableCall);
        ibcall.setBackgroundDrawable(new ActionBtDrawable(0xFF008A77));
        ibcall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the bet dialog. When this dialog closes, its dismiss listener in
                // onCreateDialog adjusts cash and currentBet.
                TestGameTableActivity.this.showDialog(D.BTS_BET);
            }
        });

        final Button ibb = (Button) findViewById(R.id.idBtnGameTableBet);
        ibb.setBackgroundDrawable(new ActionBtDrawable(0xFF888A00));
        ibb.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Opens the buy-in dialog and reloads the seats. It clears any earlier winner
                // animations before drawing the pot chips and queuing new winners in
                // testWinnerAnim.
                TestGameTableActivity.this.showDialog(D.BUY_IN);
                clearPlayers();
                fillRandomPlayers();

                animationManager.clearWinnerAnimation();
                drawChipsInPot();
                testWinnerAnim();
            }
        });

        final Button ibai = (Button) findViewById(R.id.idBtnGameTableAllIn);
        ibai.setBackgroundDrawable(new ActionBtDrawable(0xFF8A0000));
        ibai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestGameTableActivity.this.showDialog(D.RAISE);
            }
        });

        IconButton bb = (IconButton) findViewById(R.id.idBtnGameTableBack);

        bb.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                TestGameTableActivity.this.showDialog(D.SELECT_TABLE_FAIL);
            }
        });

        // SNG additional
        LinearLayout layout = (LinearLayout) findViewById(R.id.idSNGCounterToStart);

        TextView sngTv = (TextView) findViewById(R.id.idSNGCounterTitle);
        sngTv.setText(this.getString(R.string.t_gametable_counter_title));

        TextView sngTv1 = (TextView) findViewById(R.id.idSNGCounter);
        sngTv1.setText("60");

        this.sngTvHelp = (TextView) findViewById(R.id.idSNGSpecHelp);
        sngTvHelp.setText(this.getString(R.string.spectator_help_gt));

        this.setupChatRelatedViews();

        this.fillRandomPlayers();
        showSomeCards();
        translate();

        // Only the check and fold pre-action buttons are made visible, and only fold gets a new
        // background. hidePreActionButtons hides all four again.
        this.findViewById(R.id.idBtnGameTablePreCheck).setVisibility(View.VISIBLE);
        this.findViewById(R.id.idBtnGameTablePreFold).setVisibility(View.VISIBLE);
        this.findViewById(R.id.idBtnGameTablePreFold).setBackgroundDrawable(new ActionBtDrawable(0xFF8A8A8A));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Ids not listed in the switch leave this null, so only the listed ids produce a dialog.
        Dialog dialog = null;

        switch (id) {
            case D.ERROR:
                dialog = new DlgError(this);
                break;

            case D.RAISE:
                dialog = new DlgRaise(this);
                break;

            case D.LEAVE_GAME:
                dialog = new DlgLeave(this);
                break;

            case D.BUY_IN:
                dialog = new DlgBuyIn(this);
                break;

            case D.SAT_OUT_OPTIONS:
                dialog = new DlgSatOut(this);
                break;

            case D.SELECT_TABLE:
                // The table list comes from the PlayroomSettings instance. It is read only when
                // the dialog is first built, not each time it is shown.
                dialog = new DlgSelectTable(
                        this,
                        PlayroomSettings.getInstance().getParameterList()
                );
                break;

            case D.SELECT_TABLE_FAIL:
                dialog = new DlgSelectTableRetry(this);
                break;

            case D.PLAYER_INFO:
                dialog = new DlgPlayerInfo(this);

                // Chains dialogs: when player info closes in its resulting state, the gift
                // purchase dialog opens next.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        DlgPlayerInfo dlg = (DlgPlayerInfo) dialog;
                        if (dlg.isResultingState())
                            TestGameTableActivity.this.showDialog(D.BUY_GIFTS);
                    }
                });
                break;

            case D.BTS_BET:
                dialog = new DlgBtsBet(this);

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        DlgBtsBet dlg = (DlgBtsBet) dialog;
                        // Players result in raising
                        if (dlg.isResultingState()) {
                            // Only the difference from the previous bet is charged. Example: cash
                            // 2,500,000 and currentBet 0 with a value of 500 give cash 2,499,500
                            // and currentBet 500. A later value of 1,200 then charges 700, leaving
                            // 2,498,800.
                            TestGameTableActivity.this.cash -= (dlg.getValue() - TestGameTableActivity.this.currentBet);
                            TestGameTableActivity.this.currentBet = dlg.getValue();
                        }
                    }
                });

                break;

            case D.BUY_GIFTS:
                dialog = new DlgBuyGifts(this);
                break;
        }
        return dialog;
    }

    protected void hidePreActionButtons() {
        // Collects all four pre-action buttons. Each gets the same background and is set to GONE,
        // so it takes no layout space.
        List<Button> list = new ArrayList<>();

        list.add((Button) findViewById(R.id.idBtnGameTablePreCheck));
        list.add((Button) findViewById(R.id.idBtnGameTablePreCheckFold));
        list.add((Button) findViewById(R.id.idBtnGameTablePreAnyCall));
        list.add((Button) findViewById(R.id.idBtnGameTablePreFold));

        for (Button b : list) {
            b.setBackgroundDrawable(new ActionBtDrawable(0xFF7E7B8A));
            b.setVisibility(View.GONE);
        }
    }

    protected void showSomeCards() {
        LinearLayout container = (LinearLayout) findViewById(R.id.idGameTableCardsContainer);

        // Slots below this count are reused in place, and slots at or above it are inflated.
        // Example: with 3 existing cards, the first three are updated and the last two are added.
        int currentCardCount = container.getChildCount();

        List<Card> cards = new ArrayList<>();
        cards.add(Card.B9);
        cards.add(Card.C10);
        cards.add(Card.CA);
        cards.add(Card.PJ);
        cards.add(Card.TA);

        for (int i = 0; i < cards.size(); ++i) {
            Card card = cards.get(i);
            // We skip non-shown cards
            if (card == null) {
                continue;
            }

            if (i >= currentCardCount) {
                // Add new card
                getLayoutInflater().inflate(R.layout.one_card, container);
                // Each inflate appends one child, so index i is the frame just added. The first
                // child of the one_card frame is the CardView.
                FrameLayout cardFrame = (FrameLayout) container.getChildAt(i);
                CardView cardView = (CardView) cardFrame.getChildAt(0);
                cardView.setCard(card);
            } else {
                FrameLayout cardFrame = (FrameLayout) container.getChildAt(i);
                CardView cardView = (CardView) cardFrame.getChildAt(0);
                cardView.setCard(card);
            }

        }

        container.invalidate();
    }

    protected void drawChipsInPot() {
        ImageView imgBankChips = (ImageView) findViewById(R.id.idImgBankChips);
        // The chips are drawn for the same fixed amount that the bank label was given in onCreate.
        Bitmap bmpChips = DrawingUtils.drawChipsBitmap(12451245L);
        final BitmapDrawable drawableChips = new BitmapDrawable(getResources(), bmpChips);

        imgBankChips.setBackgroundDrawable(drawableChips);
        // Made visible here because the image may not be showing yet.
        imgBankChips.setVisibility(View.VISIBLE);
    }

    protected void translate() {
        // Pairs each button's view id with a string resource id, covering the four pre-action
        // buttons and nine action buttons. The map is then handed to T.t with this activity.
        Map<Integer, Integer> m = new HashMap<>();
        m.put(R.id.idBtnGameTablePreCheck, R.string.btn_check);
        m.put(R.id.idBtnGameTablePreCheckFold, R.string.btn_check_or_fold);
        m.put(R.id.idBtnGameTablePreAnyCall, R.string.btn_any_call);
        m.put(R.id.idBtnGameTablePreFold, R.string.btn_fold);

        m.put(R.id.idBtnGameTableCall, R.string.btn_action_call);
        m.put(R.id.idBtnGameTableCheck, R.string.btn_action_check);
        m.put(R.id.idBtnGameTableBet, R.string.btn_action_bet);
        m.put(R.id.idBtnGameTableRaise, R.string.btn_action_raise);
        m.put(R.id.idBtnGameTableAllIn, R.string.btn_action_all_in);
        m.put(R.id.idBtnGameTableFold, R.string.btn_action_fold);
        m.put(R.id.idBtnGameTableShowCards, R.string.btn_action_show_cards);
        m.put(R.id.idBtnGameTableBackToGame, R.string.btn_action_back_to_game);
        m.put(R.id.idBtnGameTableSkipNextHand, R.string.btn_action_skip_next_hand);

        T.t(this, m);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Unlike onCreateDialog, this runs on every show, so each dialog gets the values below
        // again each time it opens.
        super.onPrepareDialog(id, dialog);

        switch (id) {
            case D.ERROR: {
                DlgError dlgError = (DlgError) dialog;
                dlgError.setTitle("TEST TITLE");
                dlgError.setMessage("TEST MESSAGE");
                dlgError.prepare();
                break;
            }

            case D.RAISE: {
                DlgRaise dlgRaise = (DlgRaise) dialog;
                dlgRaise.translate();
                // The raise range is 100 to 10,000, starting at 1,000 and moving in steps of 100.
                // The timer is taken from the user's seat.
                dlgRaise.setMin(100);
                dlgRaise.setMax(10000);
                dlgRaise.setValue(1000);
                dlgRaise.setSnapInterval(100);
                dlgRaise.setTimer(this.playerUserBlock.getCurrentTimer());
                dlgRaise.prepare();
                break;
            }

            case D.LEAVE_GAME: {
                DlgLeave dlgLeave = (DlgLeave) dialog;
                dlgLeave.setMessage("Message text text text text text text text text text text text text text text\n text text text text text text text text text text text text text text text text text text text text");
                dlgLeave.setBtnOkMessage("BTNOKMESSAGE");
                dlgLeave.prepare();
                break;
            }

            case D.BUY_IN: {
                DlgBuyIn dlgBuyIn = (DlgBuyIn) dialog;
                // The buy-in range is 30 to 300, starting at 100 and moving in steps of 10.
                dlgBuyIn.setMin(30);
                dlgBuyIn.setMax(300);
                dlgBuyIn.setValue(100);
                dlgBuyIn.setSnapInterval(10);
                dlgBuyIn.translate();
                dlgBuyIn.prepare();
                break;
            }

            case D.SAT_OUT_OPTIONS: {
                DlgSatOut dlg = (DlgSatOut) dialog;
                dlg.prepare();
                break;
            }

            case D.SELECT_TABLE: {
                DlgSelectTable dlg = (DlgSelectTable) dialog;
                dlg.prepare();
                break;
            }

            case D.SELECT_TABLE_FAIL: {
                DlgSelectTableRetry dlg = (DlgSelectTableRetry) dialog;
                break;
            }

            case D.PLAYER_INFO: {
                DlgPlayerInfo dlg = (DlgPlayerInfo) dialog;
                break;
            }

            case D.BTS_BET: {
                DlgBtsBet dlg = (DlgBtsBet) dialog;
                dlg.translate();
                // cash and currentBet are read at show time, so they carry the results of earlier
                // bet dialog dismissals.
                dlg.setOptions(2, 9999, currentBet, cash, GameCurrency.GOLD);
                dlg.prepare();
                break;
            }
        }
    }

    protected void setupChatRelatedViews() {

        // Seeds the chat with three fixed messages before the listeners are attached.
        this.addChatText();

        final IconButton chatBtn = (IconButton) findViewById(R.id.idBtnGameTableChat);
        chatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the action buttons container, then adds one chat message. Three separate
                // random coin flips pick the sender, the text and the final flag.
                LinearLayout c = (LinearLayout) TestGameTableActivity.this.findViewById(R.id.idGameTableActionButtonsContainer);
                c.setVisibility(View.VISIBLE);

                Random r = new Random();

                ChatView chatView = (ChatView) TestGameTableActivity.this.findViewById(R.id.idChatView);
                chatView.addMessage(r.nextBoolean() ? "Player1" : "Anonymous", r.nextBoolean() ? "Bugaga!!11" : "Fine too", r.nextBoolean());
            }
        });

        hiddenChatInput = (EditText) findViewById(R.id.idTVGameTableHiddenChatInput);
        hiddenChatInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                L.d("Chat input event: " + actionId + " / " + event);

                // Only the send action is consumed and returns true. Any other action returns
                // false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    InputMethodManager imm = (InputMethodManager) TestGameTableActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(hiddenChatInput.getWindowToken(), 0);

                    // We just use the text as is
                    Editable textEditable = hiddenChatInput.getText();

                    // Copies the whole text before the field is emptied. The copy is only logged.
                    CharSequence chatCs = textEditable.subSequence(0, textEditable.length());
                    L.d("SENT SENT SENT SENT SENT SENT SENT SENT SENT: " + chatCs.toString());
                    hiddenChatInput.setText("");
                    // INVISIBLE hides the field but keeps its layout space, unlike GONE.
                    hiddenChatInput.setVisibility(View.INVISIBLE);
                    return true;
                }
                return false;
            }
        });
    }

    protected void playSound() {
        try {
            // MediaPlayer.create returns null if it fails. The null use that follows is then
            // caught below and logged.
            MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.lobby);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player is not kept in a field, so releasing it when playback completes
                    // is what frees it.
                    mp.release();
                }
            });

            // 0- 1 floats
            mediaPlayer.setVolume(1f, 1f);
            mediaPlayer.start();
        } catch (Exception ee) {
            L.e("Shit happens", ee);
        }
    }

    protected void addChatText() {
        ChatView chatView = (ChatView) findViewById(R.id.idChatView);
        chatView.addMessage("User", "What a wonderful game", true);
        chatView.addMessage("User Number 2", "Huh huh huh", true);
        chatView.addMessage("User", "I say what a wonderful game", true);
    }

    protected void testWinnerAnim() {
        Random r = new Random();

        // Brought to front so the moving chips draw above the seats.
        chipCntr.bringToFront();
        // The pot is split across the seats that have info. Example: from 1,245, a first draw of
        // 400 gives that seat 401 and leaves 845, and the next seat draws from 0 to 844.
        int pot = 1245;

        for (SeatView block : TestGameTableActivity.this.blockList) {
            if (block.getInfo() != null) {
                SeatView.PlayerInfo playerInfo = block.getInfo();

                WinnerInfo winnerInfo = new WinnerInfo();
                winnerInfo.setCards(playerInfo.getCards());
                winnerInfo.setWinningCards(playerInfo.getCards());
                int plPot = r.nextInt(pot);
                pot -= plPot;
                // Adding one means no seat is ever given zero chips.
                winnerInfo.setChips(plPot + 1);
                winnerInfo.setSeatId(block.getId());
                block.showWin(winnerInfo);

                if (r.nextBoolean()) {
                    // About half the seats are set to GONE after showWin, but their animation is
                    // still queued below.
                    block.setVisibility(View.GONE);
                }

                TestGameTableActivity.this.animationManager.addWinnerAnimation(block, winnerInfo.getChips());
            }
        }

        // Starts every queued winner animation together once all seats have been handled.
        TestGameTableActivity.this.animationManager.startWinnerAnimation(3000);
    }

    /**
     * Fills main list with some SeatViews info for testing
     */
    protected void fillRandomPlayers() {
        Random r = new Random();

        // Fill all players with the user info and user actions
        for (final SeatView block : blockList) {

            // Makes the seats behave like a single choice: a click checks the clicked seat and
            // unchecks all the others. isChecked is read before that loop changes any state.
            block.setCheckMode(true);
            block.setCheckListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (block.isChecked()) {
                        TestGameTableActivity.this.sngTvHelp.setVisibility(View.INVISIBLE);
                    }

                    for (SeatView sv : TestGameTableActivity.this.blockList) {
                        sv.setChecked(sv.equals(block));
                    }
                }
            });

            SeatView.PlayerInfo playerInfo = new SeatView.PlayerInfo();

            // About half the seats show their cards face up.
            playerInfo.setOpenCards(r.nextInt(100) % 2 > 0);
            playerInfo.setState(PokerSeatState.FOLD);
            playerInfo.setBalance(23000L);

            List<Card> cards1 = Arrays.asList(Card.T2, Card.B3);

            playerInfo.setCards(cards1);
            playerInfo.setHasCards(true);
            playerInfo.setName("Player Name 11111 Extra Long");
            playerInfo.setPhotoUrl("http://avatars.example/avatar-small.png");

            block.showInfo(playerInfo);

            // About half the seats start a running timer.
            if (r.nextInt(100) % 2 > 0) {
                block.runTimerFor(30000);
            }
        }
    }

    protected void clearPlayers() {
        for (SeatView block : TestGameTableActivity.this.blockList) {
            // Clears only the seat views. Markers and winner animations are left as they are.
            block.clear();
        }
    }
}
