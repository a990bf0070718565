/*
 * A text field whose back key, or long-pressed menu key, clears its text and toggles its parent's
 * visibility; the key is caught before the input method can consume it.
 */
package com.brivonix.vega.android.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;

public class GameTableChatBox extends EditText {

	public GameTableChatBox(Context context) {
		super(context);
	}
	
	public GameTableChatBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GameTableChatBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		ViewGroup parent = (ViewGroup) this.getParent();
		final int visibility = parent.getVisibility();
		// Acts on key-down only, and the event still goes to super. The parent must be a ViewGroup
		// for the cast above.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& ((keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress())
				|| keyCode == KeyEvent.KEYCODE_BACK)) {
			setText("");
			if (visibility == VISIBLE) {
				parent.setVisibility(INVISIBLE);
			} else {
				parent.setVisibility(VISIBLE);
				this.requestFocus();
			}
		}
		
		return super.onKeyPreIme(keyCode, event);
	}

}
