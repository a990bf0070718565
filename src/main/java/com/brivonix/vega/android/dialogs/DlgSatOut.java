/*
 * Offers two choices, back to game or menu, and stores the choice as one of two result codes. Each
 * button sets its code and then dismisses. Before prepare the field holds RESULT_MENU, and prepare
 * sets it to RESULT_BACK_TO_GAME, so a close that bypasses both buttons reports whichever value
 * was set last.
 */
package com.brivonix.vega.android.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brivonix.vega.android.drawable.BottomBtDrawable;
import com.brivonix.vega.android.drawable.DialogBgDrawable;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.facebook.android.R;

import java.util.HashMap;
import java.util.Map;

public class DlgSatOut extends BaseDialog {

    public static final int RESULT_MENU = 1;
    public static final int RESULT_BACK_TO_GAME = 2;

    protected int resultingState = RESULT_MENU;
    protected final Button btnBackToGame;
    /**
     * The menu control is a FrameLayout rather than a Button, so it is made clickable explicitly.
     * translate gives its label through a separate text view id.
     */
    protected final FrameLayout btnMenu;

    public DlgSatOut(Context context) {
        super(context);

        setContentView(R.layout.dlg_sat_out);
        findViewById(R.id.bg).setBackgroundDrawable(DialogBgDrawable.createBasic());

        btnBackToGame = (Button) findViewById(R.id.idBtnDlgSatOutBackToGame);
        btnBackToGame.setBackgroundDrawable(new BottomBtDrawable(-4377585));
        btnBackToGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultingState = RESULT_BACK_TO_GAME;
                dismiss();
            }
        });

        btnMenu = (FrameLayout) findViewById(R.id.idBtnDlgSatOutMenu);
        btnMenu.setBackgroundDrawable(new BottomBtDrawable(-2716360));
        btnMenu.setClickable(true);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultingState = RESULT_MENU;
                dismiss();
            }
        });

    }

    @Override
    public void translate() {
        Map<Integer, Integer> translateMap = new HashMap<Integer, Integer>();

        translateMap.put(R.id.idTVDlgSatOutMessage, R.string.dlg_sat_out_message);
        translateMap.put(R.id.idBtnDlgSatOutBackToGame, R.string.dlg_sat_out_btn_back_to_game);
        translateMap.put(R.id.idTVDlgSatOutBtnMenu, R.string.dlg_sat_out_btn_menu);

        T.t(this, translateMap);
    }

    public void prepare() {
        // A close that does not go through either button, such as the back key, keeps this value.
        resultingState = RESULT_BACK_TO_GAME;
    }

    public int getResultingState() {
        return resultingState;
    }
}
