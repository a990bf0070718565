/*
 * Test screen for a two-tab friends view whose left tab fills a vertical list with fifty
 * placeholder rows of fixed name, random level and random balance. onCreate wires both tab buttons
 * and then opens the left tab. Both tabs share one content container. Each show method first calls
 * the other tab's hide method, which empties that container and sets the other button's background
 * to its off state, so rows from an earlier visit never pile up.
 */
package com.brivonix.vega.android.activity.test;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivonix.vega.android.drawable.TabDrawable;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.CommonHelpers;
import com.brivonix.vega.android.util.StringUtils;
import com.facebook.android.R;

import java.util.Random;

public class TestFriendsActivity extends Activity {

	public static final Logger L = LoggerFactory.createLogger(TestFriendsActivity.class);

	protected Button btnLadder;
	protected Button btnEvents;
	/**
	 * Shared by both tabs and emptied on every tab switch.
	 */
	protected LinearLayout contentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonHelpers.turnOffTitleBar(this);
		setContentView(R.layout.test_friends);

		btnLadder = (Button) findViewById(R.id.idBtnSortByName);
		btnLadder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLadderTab();
			}
		});
		btnEvents = (Button) findViewById(R.id.idBtnSortByLevel);
		btnEvents.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		contentView = (LinearLayout) findViewById(R.id.idFriendsTabContent);
		// Starts with the left tab on and the right tab off.
		showLadderTab();
	}

	/**
	 * Calling invalidate after removing all children asks the now-empty container to redraw.
	 */
	protected void hideLadderTab() {
		contentView.removeAllViews();
		contentView.invalidate();
		btnLadder.setBackgroundDrawable(new TabDrawable(TabDrawable.Type.LEFT_OFF));
	}

	protected void showEventsTab() {
		hideLadderTab();
		btnEvents.setBackgroundDrawable(new TabDrawable(TabDrawable.Type.RIGHT_ON));
	}

	protected void hideEventsTab() {
		contentView.removeAllViews();
		contentView.invalidate();
		btnEvents.setBackgroundDrawable(new TabDrawable(TabDrawable.Type.RIGHT_OFF));
	}

	/**
	 * Hiding first removes any earlier rows, so repeated calls always leave exactly fifty.
	 */
	protected void showLadderTab() {
		hideEventsTab();
		btnLadder.setBackgroundDrawable(new TabDrawable(TabDrawable.Type.LEFT_ON));

		// Fill the ladder with 50 placeholder entries
		for (int i = 0; i < 50; i++) {
			FrameLayout record = new FrameLayout(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			      ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The frame is added before inflating, and the item layout is inflated straight into
			// it as its root.
			contentView.addView(record, params);
			getLayoutInflater().inflate(R.layout.friends_ladder_list_item, record);

			View avaImageView = record.findViewById(R.id.idIVFriendsListAva);

			TextView nameTextView = (TextView) record.findViewById(R.id.idTVFriendsLadderName);
			nameTextView.setText("Some Nickname Here");

			TextView lvlTextView = (TextView) record.findViewById(R.id.idTVFriendsLadderLvl);
			// Widening to long before negating keeps Integer.MIN_VALUE positive: -2147483648
			// becomes 2147483648, which would overflow as an int.
			long numberLvl = new Random().nextInt();
			numberLvl = numberLvl < 0 ? -numberLvl : numberLvl;
			lvlTextView.setText(String.valueOf(numberLvl));

			TextView balanceTextView = (TextView) record.findViewById(R.id.idTVFriendsLadderBalance);
			long numberBalance = new Random().nextInt();
			Resources res = getResources();
			numberBalance = numberBalance < 0 ? -numberBalance : numberBalance;
			// The balance is shown in the short form that StringUtils.shortNumber builds from the
			// app resources.
			String readableBalance = StringUtils.shortNumber(res, numberBalance);
			balanceTextView.setText(readableBalance);
		}
	}

}
