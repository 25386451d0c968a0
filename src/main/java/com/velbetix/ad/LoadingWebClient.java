/*
 * Keeps navigation inside a VideoHostActivity's WebView and shows a cancelable "Loading..." dialog
 * while a page loads. It reads and writes the activity's loadingDialog, context and handler fields
 * directly. The activity must therefore set context and handler before the first page starts.
 */
package com.velbetix.ad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LoadingWebClient extends WebViewClient {

	private VideoHostActivity activity;

	LoadingWebClient(VideoHostActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.v("WEB", "shouldOverrideUrlLoadingurl = "+url);
		// Loading the URL here and returning true keeps every link inside this same WebView.
		view.loadUrl(url);
		return true;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		Log.v("WEB", "onPageStartedurl = "+url);

		// A dialog is created only when none exists yet and the activity is not closing. Showing
		// one on a finishing activity would fail. Because loadingDialog is not cleared after
		// dismiss, later pages reuse that field and show no new dialog.
		if (activity.loadingDialog == null && !((Activity)activity.context).isFinishing()) {
			activity.loadingDialog = ProgressDialog.show(activity.context, null, "Loading...");
			activity.loadingDialog.setCancelable(true);
		}

	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		Log.v("WEB", "onPageFinishedurl = "+url);

		// The isShowing check skips a dialog that the user has already cancelled.
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}

		// Each finished page posts a message whose what is 7 to the activity's handler.
		Message msg = new Message();
		msg.what = 7;
		activity.handler.sendMessage(msg);

		Log.v("aaannnnn", "onPageFinish");
	}
}
