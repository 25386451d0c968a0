/*
 * Activity without a title bar that opens the intent's "url" extra in a zoomable,
 * JavaScript-enabled WebView, with a centered spinner on top. VelbetixWebClient hides the spinner
 * after a page finishes and sends later links elsewhere.
 */
package com.velbetix.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

public class VelbetixWebViewActivity extends Activity implements View.OnClickListener {
	// progress indicator + WebView
	private WebView webView = null;
	ProgressBar progressBar;

	@Override
	public void onClick(View v) {
		// Finishes only for a null view; a click on a real view does nothing.
		if (v == null) {
			this.finish();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		RelativeLayout rLayout = new RelativeLayout(this);

		LayoutParams lp = new LayoutParams(100, 100);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		rLayout.setLayoutParams(lp);

		// WebView
		webView = new WebView(this);

		progressBar = new ProgressBar(this, null,
				android.R.attr.progressBarStyle);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT); // if you have
																// centered
																// layout move
																// to center
		progressBar.setLayoutParams(layoutParams);
		progressBar.setVisibility(View.VISIBLE);

		// Adding the spinner after the WebView draws it on top.
		rLayout.addView(webView);
		rLayout.addView(progressBar);
		setContentView(rLayout);

		// Zoom settings
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);

		// JavaScript support
		webView.getSettings().setJavaScriptEnabled(true);

		// Setup the client
		webView.setWebViewClient(new VelbetixWebClient(this));

		Intent intent = getIntent();
		// getStringExtra returns null when the extra is absent.
		String url = intent.getStringExtra("url");
		String adId = intent.getStringExtra("adid");
		String ad_layout_no = intent.getStringExtra("ad_layout_no");
		// Links clicked after this first load are sent out to an external viewer by
		// VelbetixWebClient.
		webView.loadUrl(url);
	}

}
