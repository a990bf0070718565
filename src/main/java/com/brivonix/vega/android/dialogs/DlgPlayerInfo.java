/*
 * Shows a player's profile: avatar, nick, chip and gold balances, level, friends, registration
 * date, biggest pot, success rate, best-hand cards and a gift. setUserInfo stores a UserInfo and
 * immediately calls prepare(), which fills the views from it; the statistic text views are kept in
 * a map keyed by short strings. The buy-gifts button sets the result to true and dismisses, the
 * corner cancel button sets it to false and cancels, and isResultingState() reports the result
 * after closing.
 */
package com.brivonix.vega.android.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivonix.vega.android.VegaException;
import com.brivonix.vega.android.components.AvatarView;
import com.brivonix.vega.android.components.CardView;
import com.brivonix.vega.android.components.GiftView;
import com.brivonix.vega.android.components.IconButton;
import com.brivonix.vega.android.components.IconView;
import com.brivonix.vega.android.drawable.BottomBtDrawable;
import com.brivonix.vega.android.drawable.CornerBtDrawable;
import com.brivonix.vega.android.drawable.DialogBgDrawable;
import com.brivonix.vega.android.game.Card;
import com.brivonix.vega.android.game.CardSettings;
import com.brivonix.vega.android.game.model.GiftMap;
import com.brivonix.vega.android.game.model.UserInfo;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.brivonix.vega.android.util.ImageHelpers;
import com.facebook.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DlgPlayerInfo extends BaseDialog {
    protected final IconButton btnCancel;
    protected final AvatarView ivAva;
    protected final TextView tvName;
    protected final GiftView giftView;
    /**
     * Keys are "LVL", "Friends", "Registration", "BigPot" and "SuccessRate", and prepare() looks
     * the views up by these exact strings.
     */
    protected Map<String, TextView> views = new HashMap<String, TextView>();
    protected UserInfo userInfo;
    protected final TextView tvBalanceChips;
    protected final TextView tvBalanceSlash;
    protected final TextView tvBalanceGold;
    protected final IconView goldIcon;
    /**
     * Its children serve as best-hand card slots and are cast to CardView, so every child must be
     * one.
     */
    protected LinearLayout bestHandCntr;
    /**
     * Set only by the two buttons: true for buy-gifts and false for cancel.
     */
    private boolean resultingState;

    public DlgPlayerInfo(Context context) {
        super(context);
        setContentView(R.layout.dlg_player_info);

        findViewById(R.id.leftBg).setBackgroundDrawable(DialogBgDrawable.createLeft());
        findViewById(R.id.rightBg).setBackgroundDrawable(DialogBgDrawable.createRight());

        Button tmp = (Button) findViewById(R.id.idBtnDlgPlayerInfoBuyGifts);
        tmp.setBackgroundDrawable(new BottomBtDrawable(-4377585));
        tmp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resultingState = true;
                dismiss();
            }
        });

        btnCancel = (IconButton) findViewById(R.id.idBtnDlgPlayerInfoCancel);
        btnCancel.setBackgroundDrawable(new CornerBtDrawable(-10092544));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resultingState = false;
                cancel();
            }
        });


        ivAva = (AvatarView) findViewById(R.id.idIVDlgPlayerInfo);
        tvName = (TextView) findViewById(R.id.idTVDlgPlayerInfoName);

        tvBalanceChips = (TextView) findViewById(R.id.idBalanceChips);
        tvBalanceSlash = (TextView) findViewById(R.id.idBalanceSlash);
        tvBalanceGold = (TextView) findViewById(R.id.idBalanceGold);
        goldIcon = (IconView) findViewById(R.id.idGoldIcon);


        bestHandCntr = (LinearLayout) findViewById(R.id.idDlgPlayerInfoBestHandVal);

        views.clear();
        views.put("LVL", (TextView) findViewById(R.id.idTVDlgPlayerInfoLvlVal));
        views.put("Friends", (TextView) findViewById(R.id.idTVDlgPlayerInfoFriendCountVal));
        views.put("Registration", (TextView) findViewById(R.id.idTVDlgPlayerInfoRegistrationDateVal));
        views.put("BigPot", (TextView) findViewById(R.id.idTVDlgPlayerInfoBiggestPotVal));
        views.put("SuccessRate", (TextView) findViewById(R.id.idTVDlgPlayerInfoSuccessRateVal));

        giftView = (GiftView) findViewById(R.id.idGiftView);
    }

    @Override
    public void translate() {
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        map.put(R.id.idTVDlgPlayerInfoName, R.string.name);
        map.put(R.id.idTVDlgPlayerInfoLvl, R.string.dlg_player_info_level);
        map.put(R.id.idTVDlgPlayerInfoFriendCount, R.string.dlg_player_info_friend_count);
        map.put(R.id.idTVDlgPlayerInfoRegistrationDate, R.string.dlg_player_info_registration_date);
        map.put(R.id.idTVDlgPlayerInfoBiggestPot, R.string.dlg_player_info_biggest_pot);
        map.put(R.id.idTVDlgPlayerInfoBestHand, R.string.dlg_player_info_best_hand);
        map.put(R.id.idTVDlgPlayerInfoSuccessRate, R.string.dlg_player_info_success_rate);
        map.put(R.id.idBtnDlgPlayerInfoBuyGifts, R.string.btn_buy_gifts);
        T.t(this, map);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Refreshes the views at once, so calling it again with new data updates a dialog that is
     * already open.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        prepare();
    }

    protected void prepare() {
        // A null UserInfo leaves all views as they are.
        if (userInfo != null) {
            // A null or empty avatar clears the avatar view instead of loading a remote image.
            if (userInfo.getAvatar() != null && userInfo.getAvatar().length() > 0) {
                ImageHelpers.drawRemoteImage(ivAva, userInfo.getAvatar(), true);
            } else {
                ivAva.setAva(null, null);
            }
            getContext().getResources();

            tvName.setText(userInfo.getNick());

            tvBalanceChips.setText(T.chips(userInfo.getChips(), " "));
            // Gold, its slash and its icon appear only for a positive gold balance. INVISIBLE
            // keeps their space, so the chips text does not shift.
            if (userInfo.getGold() > 0) {
                tvBalanceGold.setText(T.chips(userInfo.getGold(), " "));
                tvBalanceGold.setVisibility(View.VISIBLE);
                tvBalanceSlash.setVisibility(View.VISIBLE);
                goldIcon.setVisibility(View.VISIBLE);
            } else {
                tvBalanceGold.setVisibility(View.INVISIBLE);
                tvBalanceSlash.setVisibility(View.INVISIBLE);
                goldIcon.setVisibility(View.INVISIBLE);
            }

            views.get("LVL").setText(String.valueOf(userInfo.getLevel()));
            views.get("Friends").setText(String.valueOf(userInfo.getFriendsCount()));
            views.get("Registration").setText(userInfo.getPlayerSince());
            views.get("BigPot").setText(
                    T.chips(userInfo.getBiggestPotWin()));

            // Fewer than one game shows a no-games text, which also avoids dividing by zero.
            // Otherwise, with integer counts, 7 hands won over 30 games gives 700 / 30 = 23, shown
            // as "23%".
            if (userInfo.getGamesPlayed() < 1) {
                views.get("SuccessRate").setText(T.t(R.string.dlg_player_info_no_games_played));
            } else {
                views.get("SuccessRate").setText(userInfo.getHandsWon() * 100 / userInfo.getGamesPlayed() + "%");
            }
            int[] bestHand = userInfo.getBestHand();

            if (bestHand != null) {
                CardSettings settings = CardSettings.getInstance();
                Map<String, Card> settingsMapping = settings.getCardMapping();
                ArrayList<CardView> tableCards = new ArrayList<CardView>();
                // Every slot is reset to Card.EMPTY first, so cards from a previously shown player
                // do not remain.
                for (int i = 0; i < bestHandCntr.getChildCount(); ++i) {
                    CardView c = (CardView) bestHandCntr.getChildAt(i);
                    c.setCard(Card.EMPTY);
                    tableCards.add(c);
                }

                // Each key is looked up by its decimal string in the card mapping and placed in
                // the first slot reporting isEmpty(). For example, two known keys around one
                // unknown key fill slots 0 and 1, and keys beyond the number of slots find no
                // empty slot and are dropped.
                for (int cardKey : bestHand) {
                    try {
                        Card cardFromMap = settingsMapping.get(String.valueOf(cardKey));
                        if (cardFromMap == null) {
                            // Thrown and caught within the same iteration, so an unknown key only
                            // skips that card and the rest of the hand is still placed.
                            throw new VegaException("Cannot find card with following card key: " + cardKey);
                        }
                        for (CardView c : tableCards) {
                            if (c.isEmpty()) {
                                c.setCard(cardFromMap);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        l.d("Can not prepare Best Hand cards, unknown card key: " + cardKey);
                    }
                }


            } else {
                // With no best hand, every slot is cleared to Card.EMPTY.
                for (int i = 0; i < bestHandCntr.getChildCount(); ++i) {
                    CardView c = (CardView) bestHandCntr.getChildAt(i);
                    c.setCard(Card.EMPTY);
                }
            }

            // Requests a redraw of the container after its card slots changed.
            bestHandCntr.invalidate();

            Integer giftId = userInfo.getGift();
            // A null gift id clears the gift view; otherwise the id is resolved through GiftMap.
            if (giftId == null) {
                giftView.setGiftInfo(null);
            } else {
                giftView.setGiftInfo(GiftMap.getGiftById(giftId));
            }
        }
    }

    public boolean isResultingState() {
        return resultingState;
    }
}
