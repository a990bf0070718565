/*
 * Shows a two-page help screen with a back button, previous and next arrows and a page counter.
 * The arrow handlers move imagePagePos and then call changeContent, which pushes the index into
 * the help view, rewrites the "n/total" label and hides any arrow that would step out of range.
 * onCreate calls changeContent once so the first page is drawn in a consistent state. translate
 * sets the localized title.
 */
package com.brivonix.vega.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivonix.vega.android.components.HelpScreenView;
import com.brivonix.vega.android.components.IconButton;
import com.brivonix.vega.android.drawable.ActionBtDrawable;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.facebook.android.R;

public class HelpActivity extends UsualActivity {

	protected HelpScreenView helpScreenView;
	
	protected TextView helpPage;
	
	/**
	 * Zero-based index of the shown page, kept within 0..HELP_SCREENS-1 by the click guards.
	 */
	protected int imagePagePos = 0;
	
	protected ImageButton btnPrev;
	
	protected ImageButton btnNext;
	
	/**
	 * Page count; the counter label, the next-button guard and the arrow visibility all derive
	 * from it.
	 */
	private static final int HELP_SCREENS = 2;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		this.setContentView(R.layout.help);
		
		IconButton btnBack = (IconButton) findViewById(R.id.idBtnHelpBack);
		btnBack.setBackgroundDrawable(new ActionBtDrawable(0x99611909));
		btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doBackActionAndFinish();
			}
		});
		
		helpScreenView = (HelpScreenView) findViewById(R.id.idHelpView);
		helpPage = (TextView) findViewById(R.id.idHelpPageNumber);
		
		btnPrev = (ImageButton) findViewById(R.id.idBtnHelpPrev);
		btnPrev.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The guard holds the lower bound on its own, whether or not the button is hidden.
				if (imagePagePos > 0) {
					imagePagePos--;
					changeContent();
				}
			}
		});
		
		btnNext = (ImageButton) findViewById(R.id.idBtnHelpNext);
		btnNext.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (imagePagePos < HELP_SCREENS - 1) {
					imagePagePos++;
					changeContent();
				}
			}
		});
		
		// First render: index 0 gives label "1/2", previous hidden, next visible.
		changeContent();
		
		showBuildDate((FrameLayout) findViewById(R.id.idBuilDateCntr));
	}

	private void changeContent() {
		helpScreenView.setScreen(imagePagePos);
		// Converts to one-based for display: index 1 with two pages reads "2/2".
		helpPage.setText((imagePagePos + 1) + "/" + HELP_SCREENS);
		
		if (imagePagePos >= HELP_SCREENS - 1)
			btnNext.setVisibility(View.INVISIBLE);
		else
			btnNext.setVisibility(View.VISIBLE);
		
		if (imagePagePos <= 0)
			btnPrev.setVisibility(View.INVISIBLE);
		else
			btnPrev.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void translate() {
		T.t(findViewById(R.id.idTVHelpTitle), R.string.help_title);
	}
	
}
