/*
 * Web client for VelbetixWebViewActivity. The first URL loads inside the WebView, and later
 * navigations open an external ACTION_VIEW activity and close this one. A load error hands the
 * failing URL to an external viewer and closes the activity, and SSL errors cancel the load.
 */
package com.velbetix.ad;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class VelbetixWebClient extends WebViewClient {

	private VelbetixWebViewActivity activity;

	VelbetixWebClient(VelbetixWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, String url) {

		// The first page loads in this WebView, later links open externally

		if (view.getUrl() == null) {
			// getUrl is null only before any page has loaded, which is how the first load is told
			// apart.
			view.loadUrl(url);
		} else {
			Intent outbound = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// A link that nothing can handle leaves the page open.
			try {
				activity.startActivity(outbound);
				activity.finish();
			} catch (ActivityNotFoundException e) {
			}
		}
		// Returning true stops the WebView from loading the URL by itself, so only the branches
		// above decide.
		return true;
	}

	@Override
	public void onPageFinished(final WebView view, String url) {

		view.getUrl();
		// Hides the spinner once a page finishes; null before onCreate has built it.
		if (activity.progressBar != null) {
			activity.progressBar.setVisibility(View.GONE);
		}

		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(final WebView view, int errorCode,
			String description, String failingUrl) {
		Intent in = new Intent();
		try {
			in = new Intent(Intent.ACTION_VIEW,
					Uri.parse(failingUrl));
			activity.startActivity(in);
		} catch (ActivityNotFoundException e) {
		}
		// The activity closes even when no app could open the failing URL.
		activity.finish();
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// Reject pages with invalid certificates
		handler.cancel();

	}

}
