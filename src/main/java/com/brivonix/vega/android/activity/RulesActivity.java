/*
 * Shows a static rules screen. onCreate inflates the layout, wires the back button, styles the
 * header and shows the build date. translate fills the intro and each game-stage section (blinds,
 * spot, first round, trade, flop, turn, river, showdown) by passing a map of view ids to string
 * ids to T.t in one call.
 */
package com.brivonix.vega.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;

import com.brivonix.vega.android.components.IconButton;
import com.brivonix.vega.android.drawable.ActionBtDrawable;
import com.brivonix.vega.android.drawable.SettingsItemDrawable;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.facebook.android.R;

import java.util.HashMap;
import java.util.Map;

public class RulesActivity extends UsualActivity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.rules);
		
		IconButton btnBack = (IconButton) findViewById(R.id.idBtnRulesBack);
		btnBack.setBackgroundDrawable(new ActionBtDrawable(0x99611909));
		btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doBackActionAndFinish();
			}
		});
		
		findViewById(R.id.idHeaderCtnr).setBackgroundDrawable(new SettingsItemDrawable());
		
		showBuildDate((FrameLayout) findViewById(R.id.idBuilDateCntr));
	}
	
	@Override
	protected void translate() {
		// Keys are view ids and values are string resource ids. Each section adds a title and a
		// body pair, so a new section in the layout needs two entries here for this method to set
		// its text.
		final Map<Integer, Integer> mappings = new HashMap<Integer, Integer>();
		mappings.put(R.id.idTVRulesTitle, R.string.rules_title);
		mappings.put(R.id.idTVRulesSubtitle, R.string.rules_subtitle);
		mappings.put(R.id.idTVRulesIntro, R.string.rules_intro);
		
		mappings.put(R.id.idTVRulesBlindsTitle, R.string.rules_blinds_title);
		mappings.put(R.id.idTVRulesBlindsText, R.string.rules_blinds);
		
		mappings.put(R.id.idTVRulesSpotTitle, R.string.rules_spot_title);
		mappings.put(R.id.idTVRulesSpotText, R.string.rules_spot);
		
		mappings.put(R.id.idTVRulesFirstRoundTitle, R.string.rules_first_round_title);
		mappings.put(R.id.idTVRulesFirstRoundText, R.string.rules_first_round);
		
		mappings.put(R.id.idTVRulesTradeTitle, R.string.rules_trade_title);
		mappings.put(R.id.idTVRulesTradeText, R.string.rules_trade);
		
		mappings.put(R.id.idTVRulesFlopTitle, R.string.rules_flop_title);
		mappings.put(R.id.idTVRulesFlopText, R.string.rules_flop);
		
		mappings.put(R.id.idTVRulesTurnTitle, R.string.rules_turn_title);
		mappings.put(R.id.idTVRulesTurnText, R.string.rules_turn);
		
		mappings.put(R.id.idTVRulesRiverTitle, R.string.rules_river_title);
		mappings.put(R.id.idTVRulesRiverText, R.string.rules_river);
		
		mappings.put(R.id.idTVRulesShowdownTitle, R.string.rules_showdown_title);
		mappings.put(R.id.idTVRulesShowdownText, R.string.rules_showdown);
		
		// The whole map goes to T.t in a single call instead of one call per view.
		T.t(this, mappings);
	}

}
