/*
 * Displays the screen dimensions and density on a layout with the title bar turned off. Both
 * values come from CommonHelpers and are written into two text views as plain text.
 */
package com.brivonix.vega.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.brivonix.vega.android.util.CommonHelpers;
import com.brivonix.vega.android.util.Pair;
import com.facebook.android.R;

public class ScreenInfo extends Activity {
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		CommonHelpers.turnOffTitleBar(this);
		
		setContentView(R.layout.screen_info);
		
		TextView tvScreenInfoDimensions = (TextView) findViewById(R.id.idTVScreenInfoDimensions);
		Pair<Integer, Integer> dim = CommonHelpers.getScreenDimensions(this);
		// Formats the pair as "(first / second)", e.g. "(480 / 800)". Which side is width comes
		// from getScreenDimensions.
		tvScreenInfoDimensions.setText("(" + String.valueOf(dim.getFirst()) + " / " + String.valueOf(dim.getSecond()) + ")");
		
		TextView tvScreenInfoDensity = (TextView) findViewById(R.id.idTVScreenInfoDensity);
		int dpi = CommonHelpers.getScreenDpi(this);
		tvScreenInfoDensity.setText("DPI: " + dpi); 
	}

}
