/*
 * Main menu screen used to try out dialogs with hand-made data. onCreate applies a bundled font to
 * three menu buttons and makes the tournament button open the gift-buying dialog through the
 * Activity managed-dialog calls. onCreateDialog builds the dialog object for an id, and
 * onPrepareDialog fills it with fixed sample messages, bonus figures or a user and table before it
 * is shown.
 */
package com.brivonix.vega.android.activity.test;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brivonix.vega.android.dialogs.D;
import com.brivonix.vega.android.dialogs.DlgBuyGifts;
import com.brivonix.vega.android.dialogs.DlgDailyBonus;
import com.brivonix.vega.android.dialogs.DlgSystemMessage;
import com.brivonix.vega.android.game.model.PokerTable;
import com.brivonix.vega.android.game.model.User;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgBonus;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgBonusMap;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgSystemMessage;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.CommonHelpers;
import com.facebook.android.R;

import java.util.HashMap;
import java.util.Map;

public class TestMainMenuActivity extends Activity {
    public static final Logger L = LoggerFactory.createLogger(TestMainMenuActivity.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonHelpers.turnOffTitleBar(this);
        setContentView(R.layout.test_main_menu);

        // The asset name must match a file in the app's assets folder, or the typeface cannot be
        // created.
        Typeface mainBtnFont = Typeface.createFromAsset(getAssets(), "MyriadPro-Bold_1.otf");

        // main menu buttons
        Button btnPlayNow = (Button) findViewById(R.id.idBtnMainMenuPlayNow);
        btnPlayNow.setTypeface(mainBtnFont);
        Button btnSelectTable = (Button) findViewById(R.id.idBtnMainMenuSelectTable);
        btnSelectTable.setTypeface(mainBtnFont);
        Button btnTournament = (Button) findViewById(R.id.idBtnMainMenuTournament);
        btnTournament.setTypeface(mainBtnFont);

        // Only the tournament button gets a listener, and it opens the BUY_GIFTS dialog rather
        // than a tournament screen.
        btnTournament.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(D.BUY_GIFTS);
            }
        });
    }

    /**
     * The platform calls this once per id on the first showDialog and then reuses the instance, so
     * data for each showing belongs in onPrepareDialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Stays null for any id not listed; for a null result showDialog shows nothing.
        Dialog d = null;

        switch (id) {
            case D.SYSTEM_MESSAGE:
                d = new DlgSystemMessage(this);
                break;
            case D.DAILY_BONUS:
                d = new DlgDailyBonus(this);
                break;
            case D.BUY_GIFTS:
                d = new DlgBuyGifts(this);
                break;
        }
        return d;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case D.SYSTEM_MESSAGE:
                DlgSystemMessage dlgSysMsg = (DlgSystemMessage) dialog;
                MsgSystemMessage msg = new MsgSystemMessage();
                msg.setTitle("title.sng_ended");
                msg.setText("200000");
                dlgSysMsg.setMessage(msg);
                break;
            case D.DAILY_BONUS:
                MsgBonus msgBonus = new MsgBonus();
                msgBonus.setBonusDay(2);
                msgBonus.setBonusHandsAmount(531);
                // Sample bonus map built from two int arrays of equal length, five entries each.
                MsgBonusMap msgBonusMap = new MsgBonusMap(new int[]{100, 200, 300, 400, 500}, new int[]{1, 2, 3, 4, 5});
                msgBonus.setBonusMap(msgBonusMap);
                msgBonus.setCurrency(1);
                msgBonus.setDailyBonusAmount(500);
                msgBonus.setFriendBonus(100);
                msgBonus.setTournamentBonus(300);
                msgBonus.setTournamentCurrency(2);

                DlgDailyBonus dlgDailyBonus = (DlgDailyBonus) dialog;
                dlgDailyBonus.setBonusInfo(msgBonus);
                break;
            case D.BUY_GIFTS:
                DlgBuyGifts dlg = (DlgBuyGifts) dialog;
                User me = new User();
                me.setNick("TestNickname");
                // The sample user has no avatar set.
                me.setAvatar(null);
                me.setChips(1000000);
                me.setGold(15);
                me.setUserId(1);
                // Seat map with three entries, keys 1 to 3 each mapped to the same number as a
                // Long, so user id 1 appears as a value.
                Map<Integer, Long> map = new HashMap<Integer, Long>();
                map.put(1, 1L);
                map.put(2, 2L);
                map.put(3, 3L);
                PokerTable pT = new PokerTable();
                pT.setSeatPlayerMap(map);
                // The same sample user fills both user arguments, with the table built above.
                dlg.setFocusedUser(me, me, pT);
                break;
        }
    }
}
