/*
 * Shows a daily-bonus dialog with a progress view and two text lines for the friend and tournament
 * bonuses, and records which button closed it. The constructor binds the views and wires the
 * cancel and invite buttons, setBonusInfo fills the views from a MsgBonus, and after the dialog
 * closes getResultingState or isResultInvite report RESULT_INVITE or RESULT_CANCEL.
 */
package com.brivonix.vega.android.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivonix.vega.android.components.DailyBonusView;
import com.brivonix.vega.android.components.IconButton;
import com.brivonix.vega.android.drawable.BottomBtDrawable;
import com.brivonix.vega.android.drawable.CornerBtDrawable;
import com.brivonix.vega.android.drawable.DialogBgDrawable;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgBonus;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.facebook.android.R;

import java.util.HashMap;
import java.util.Map;

public class DlgDailyBonus extends BaseDialog
{

    public static final int RESULT_CANCEL = 0;
    public static final int RESULT_INVITE = 1;
    public static final Logger L = LoggerFactory.createLogger(DlgDailyBonus.class);

    private IconButton btnCancel;
    private Button btnInvite;
    private DailyBonusView bonusProgress;
    private TextView friendsBonus;
    private TextView tournamentBonus;

    /**
     * Starts as RESULT_CANCEL. The invite button sets RESULT_INVITE before dismissing, and every
     * cancel path resets it through the overridden cancel().
     */
    private int resultingState = RESULT_CANCEL;

    public DlgDailyBonus(Context context)
    {
        super(context);
        setContentView(R.layout.dlg_daily_bonus);

        findViewById(R.id.bg).setBackgroundDrawable(DialogBgDrawable.createNoPadding());

        btnCancel = (IconButton) findViewById(R.id.idCancel);
        btnCancel.setBackgroundDrawable(new CornerBtDrawable(-10092544));
        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                cancel();
            }
        });

        btnInvite = (Button) findViewById(R.id.idInvite);
        btnInvite.setBackgroundDrawable(new BottomBtDrawable(-4377585));
        btnInvite.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Set before dismiss() so that code reacting to the dismissal already reads
                // RESULT_INVITE.
                resultingState = RESULT_INVITE;
                dismiss();
            }
        });

        bonusProgress = (DailyBonusView) findViewById(R.id.idBonusProgress);
        friendsBonus = (TextView) findViewById(R.id.idFriendsBonusTv);
        tournamentBonus = (TextView) findViewById(R.id.idTournamentsBonusTv);
    }

    public void translate()
    {
        // Maps each view id to a string resource id; the map is handed to T.t together with this
        // dialog.
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        map.put(R.id.idDailyBonusTitle, R.string.dlg_daily_bonus_title);
        map.put(R.id.idInvite, R.string.dlg_bonus_invite_friends);
        T.t(this, map);
    }

    /**
     * Delegates to Dialog, which cancels a cancelable dialog, so a back press ends in the cancel()
     * below and leaves RESULT_CANCEL.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Resets the result before the platform cancel, so cancelling a reused dialog after an earlier
     * invite still reports RESULT_CANCEL.
     */
    @Override
    public void cancel()
    {
        resultingState = RESULT_CANCEL;
        super.cancel();
    }

    /**
     * bonusInfo and its bonus map must be non-null, because both are dereferenced without checks.
     * The day, amounts and types go straight to the progress view.
     */
    public void setBonusInfo(MsgBonus bonusInfo)
    {
        bonusProgress.setBonus(bonusInfo.getBonusDay(), bonusInfo.getBonusMap().getBonusAmounts(), bonusInfo.getBonusMap().getBonusTypes());
        String tmp;
        // Currency codes below 2 use the plain chips label, and 2 and above use the gold chips
        // label. The chosen label is the second format argument, after the friend bonus amount.
        if (bonusInfo.getCurrency() < 2)
        {
            tmp = T.t(R.string.dlg_daily_bonus_chips);
        }
        else
        {
            tmp = T.t(R.string.dlg_daily_bonus_gold_chips);
        }
        friendsBonus.setText(T.t(R.string.dlg_daily_bonus_friends, new Object[]{Integer.valueOf(bonusInfo.getFriendBonus()), tmp}));

        // The tournament line reuses the friends label unless the two currencies differ. For
        // example, currency 1 with tournament currency 3 gives chips on the friends line and gold
        // chips on the tournament line, while 2 and 3 differ but both resolve to gold chips.
        if (bonusInfo.getCurrency() != bonusInfo.getTournamentCurrency())
        {
            if (bonusInfo.getTournamentCurrency() < 2)
            {
                tmp = T.t(R.string.dlg_daily_bonus_chips);
            }
            else
            {
                tmp = T.t(R.string.dlg_daily_bonus_gold_chips);
            }
        }
        tournamentBonus.setText(T.t(R.string.dlg_daily_bonus_tournaments, new Object[]{Integer.valueOf(bonusInfo.getTournamentBonus()), tmp}));
    }

    public int getResultingState()
    {
        return resultingState;
    }

    /**
     * True only after the invite button closed the dialog and no later cancel reset the state.
     */
    public boolean isResultInvite()
    {
        return resultingState == RESULT_INVITE;
    }
}
