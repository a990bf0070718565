/*
 * Builds the settings screen. onCreate reads the selected social network type from the application
 * to set the logo and the logout text colour. It then attaches handlers for back, logout, the
 * sound toggle, the rules and winning-hands screens, the store page and the about page, and gives
 * each row and button its background drawable. translate sets the localized labels.
 */
package com.brivonix.vega.android.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivonix.vega.android.VegaApplication;
import com.brivonix.vega.android.components.IconButton;
import com.brivonix.vega.android.drawable.ActionBtDrawable;
import com.brivonix.vega.android.drawable.SettingsButtonDrawable;
import com.brivonix.vega.android.drawable.SettingsItemDrawable;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.brivonix.vega.android.sn.SnConnector;
import com.brivonix.vega.android.sn.SocialNetworkType;
import com.brivonix.vega.android.util.IconRenderer.Type;
import com.brivonix.vega.android.util.SoundManager;
import com.facebook.android.R;

import java.util.HashMap;
import java.util.Map;

public class SettingsActivity extends UsualActivity {
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.settings);
		
		IconButton btnBack = (IconButton) findViewById(R.id.idBtnSettingsBack);
		btnBack.setBackgroundDrawable(new ActionBtDrawable(0x99611909));
		btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doBackActionAndFinish();
			}
		});
		
		RelativeLayout btnLogout = (RelativeLayout) findViewById(R.id.idBtnSettingsLogout);
		btnLogout.setClickable(true);
		
		// snType is dereferenced right away for the icon and colour, so the screen relies on a
		// network being selected when it opens.
		SocialNetworkType snType = VegaApplication.getInstance().getSelectedSnType();
		
		ImageView snLogo = (ImageView) findViewById(R.id.idSnLogo);
		snLogo.setImageResource(snType.getIconDrawableResource());
		
		btnLogout.setOnClickListener(new OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				l.d("SN logout");
				final VegaApplication app = VegaApplication.getInstance();
				
				final SnConnector snConnector = app.getSnConnector();
				// The connector's own logout runs only if a connector exists and reports logout
				// available. The reset below runs in either case.
				if (snConnector != null && snConnector.isLogoutAvailable(app))
					snConnector.logout(app);
				
				// Clears the app-wide network choice and connector, then restarts the app from
				// this activity.
				app.selectSnType(null);
				app.removeSnConnector();
				
				app.restart(SettingsActivity.this);
			}
		});
		
		TextView logoutText = (TextView) findViewById(R.id.idLogoutText);
		logoutText.setTextColor(snType.getColor());
		
		final IconButton btnSoundOnOff = (IconButton) findViewById(R.id.idBtnSettingsSoundOnOff);
		// The starting icon mirrors the current SoundManager state.
		setupBtnSoundImage(btnSoundOnOff, SoundManager.getInstance().isSoundOn());
		btnSoundOnOff.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				final SoundManager soundManager = SoundManager.getInstance();
				// The icon is set from isSoundOn read back after the toggle, not from a local
				// negation, so it matches the manager's state.
				soundManager.toggleSound();
				setupBtnSoundImage(btnSoundOnOff, soundManager.isSoundOn());
			}
		});
		
		FrameLayout clckRules = (FrameLayout) findViewById(R.id.idBtnSettingsRules);
		clckRules.setClickable(true);
		clckRules.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				gotoActivity(RulesActivity.class);
			}
		});
		
		FrameLayout clckWinHands = (FrameLayout) findViewById(R.id.idBtnSettingsWinHands);
		clckWinHands.setClickable(true);
		clckWinHands.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				gotoActivity(WinningHandsActivity.class);
			}
		});
		
		FrameLayout clckSupport = (FrameLayout) findViewById(R.id.idBtnSettingsFeedback);
		clckSupport.setClickable(true);
		clckSupport.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				final String pkg = getApplicationContext().getPackageName();
				// Opens this package's store page through the market scheme. The flags keep the
				// store activity out of history and clear it when the task is reset.
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
		        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | 
		        		Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		        try {
		            startActivity(intent);
		        } catch (ActivityNotFoundException e) {
		        	final Intent intent2 = new Intent(Intent.ACTION_VIEW,
		                    Uri.parse("http://market.android.com/details?id=" + pkg));
		            startActivity(intent2);
		        }
			}
		});
		
		FrameLayout clckAboutUs = (FrameLayout) findViewById(R.id.idBtnSettingsAboutUs);
		clckAboutUs.setClickable(true);
		clckAboutUs.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.studio.example"));
				startActivity(browserIntent);
			}
		});
		
		// Each row gets its own drawable instance, because a Drawable holds a single set of bounds
		// and callback and cannot serve several views.
		int[] settingsItemBg = new int[]{
				R.id.idSettingsFbLogoutCntr, R.id.idSoundCntr, R.id.idBtnSettingsWinHands, 
				R.id.idBtnSettingsRules, R.id.idBtnSettingsFeedback, R.id.idBtnSettingsAboutUs};
		for (int i = 0; i < settingsItemBg.length; i++)
			findViewById(settingsItemBg[i]).setBackgroundDrawable(new SettingsItemDrawable());
		
		// The two action buttons get the button-style background in place of the row style.
		int[] settingsButtonsBg = new int[]{
				R.id.idBtnSettingsLogout, R.id.idBtnSettingsSoundOnOff};
		for (int i = 0; i < settingsButtonsBg.length; i++)
			findViewById(settingsButtonsBg[i]).setBackgroundDrawable(new SettingsButtonDrawable());
				
		showBuildDate((FrameLayout) findViewById(R.id.idBuilDateCntr));
	}
	
	/**
	 * Chooses the on or off icon from the flag and invalidates the button so it redraws with the
	 * new icon at once.
	 */
	protected void setupBtnSoundImage(IconButton btnSoundOnOff, boolean isOn) {
		if (isOn)
			btnSoundOnOff.setIconType(Type.SOUND_ON);
		else
			btnSoundOnOff.setIconType(Type.SOUND_OFF);
		
		btnSoundOnOff.invalidate();
	}
	
	@Override
	protected void translate() {
		// idLogoutText gets its label here, while its colour was set in onCreate from the selected
		// network type.
		Map<Integer, Integer> mappings = new HashMap<Integer, Integer>();
		mappings.put(R.id.idTVSettingsTitle, R.string.settings_title);
		mappings.put(R.id.idTVSettingsFacebook, R.string.fb_logout);
		mappings.put(R.id.idLogoutText, R.string.btn_fb_logout);
		mappings.put(R.id.idTVSettingsSound, R.string.sound);
		mappings.put(R.id.idTVSettingsWinHands, R.string.winning_hands);
		mappings.put(R.id.idTVSettingsRules, R.string.rules);
		mappings.put(R.id.idTVSettingsFeedback, R.string.feedback_prompt_wheepoker);
		mappings.put(R.id.idTVSettingsAboutUs, R.string.about_us);
		T.t(this, mappings);
	}

}
