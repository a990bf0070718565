/*
 * Builds its WebView in code, with JavaScript on and page alerts routed to PromptHandler. It loads
 * the URL only when the intent carries one.
 */
package com.jalvedex.cross.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows a promotion page, the intent's data URL, in a WebView. An alert from the page opens a
 * dialog whose button (CloseDialogListener) cancels it and finishes this activity.
 */
public class CPWebViewActivity extends Activity {
	/**
	 * The open alert dialog, or null; CloseDialogListener cancels and clears it.
	 */
	Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new PromptHandler());
		setContentView(webView);
		// Without data the view stays blank, so loadUrl is never called with null.
		if (getIntent().getDataString() != null)
			webView.loadUrl(getIntent().getDataString());
	}

	private final class PromptHandler extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// Confirming at once lets the page's script resume without waiting for the dialog's
			// button.
			result.confirm();
			dialog = new AlertDialog.Builder(CPWebViewActivity.this).setMessage(message)
					.setPositiveButton(android.R.string.ok, new CloseDialogListener(CPWebViewActivity.this)).create();
			dialog.show();
			// Returning true tells the WebView that the alert is handled here, so it shows no
			// alert of its own.
			return true;
		}
	}
}
