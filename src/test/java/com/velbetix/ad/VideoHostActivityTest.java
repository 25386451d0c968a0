/*
 * Opens the video host screen with a view intent and checks that its WebView loads the intent's
 * URL. It also checks that a Loading... dialog shows while a page loads and goes away when the
 * page finishes. The test calls the WebViewClient callbacks by hand, because Robolectric's WebView
 * loads nothing by itself.
 */
package com.velbetix.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoHostActivityTest {

	@Test
	public void pageLoadsUnderLoadingDialog() {
		String page = "http://ad.velbetix.example/land/101";
		ActivityController<VideoHostActivity> controller = Robolectric.buildActivity(VideoHostActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse(page))).setup();
		VideoHostActivity activity = controller.get();
		// The WebView is the view set as the content, at child 0.
		WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(page, shadowOf(webView).getLastLoadedUrl());

		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.onPageStarted(webView, page, null);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertEquals("Loading...", ((TextView) loading.findViewById(android.R.id.message)).getText().toString());
		client.onPageFinished(webView, page);
		assertFalse(loading.isShowing());
		// A finished page also leaves message 7 queued on the activity's handler, and pause and
		// resume then run with it still pending.
		assertTrue(activity.handler.hasMessages(7));
		controller.pause().resume();
	}
}
