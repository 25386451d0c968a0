/*
 * Stand-in for com.google.android.apps.analytics.GoogleAnalyticsTracker, the Google Analytics for
 * Android v1 tracker (not served by Maven Central), the type of MainActivity.tracker. It keeps the
 * events of its session; dispatch() sends each as an HTTP GET to the analytics host,
 * http://www.google-analytics.com/collect?v=1&tid=<account>&cid=<visitor>&t=event&ec=<category>&ea=<action>&el=<label>&ev=<value>,
 * on a background thread (the stand-in server logs them). Events that fail to send are kept for the
 * next dispatch.
 */
package com.google.android.apps.analytics;

import android.content.Context;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GoogleAnalyticsTracker {
	private static GoogleAnalyticsTracker instance;

	private final String visitorId = UUID.randomUUID().toString();
	private final List<String> events = new ArrayList<>();
	private String accountId;

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (instance == null) instance = new GoogleAnalyticsTracker();
		return instance;
	}

	/**
	 * context is ignored here; the v1 tracker used it for its on-device event store, while here
	 * events live only in the events list and are lost with the process.
	 */
	public void startNewSession(String accountId, Context context) {
		this.accountId = accountId;
	}

	/** Keeps the event for the next dispatch; without a session (see stopSession) it is dropped. */
	public void trackEvent(String category, String action, String label, int value) {
		if (accountId == null) return;
		synchronized (events) {
			events.add("v=1&tid=" + encode(accountId) + "&cid=" + visitorId + "&t=event&ec=" + encode(category)
					+ "&ea=" + encode(action) + "&el=" + encode(label) + "&ev=" + value);
		}
	}

	/** Starts sending the kept events; false when there is none. */
	public boolean dispatch() {
		final List<String> batch;
		synchronized (events) {
			if (events.isEmpty()) return false;
			batch = new ArrayList<>(events);
			events.clear();
		}
		new Thread(() -> {
			for (String query : batch) {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL("http://www.google-analytics.com/collect?" + query).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					connection.getResponseCode();
					connection.disconnect();
				} catch (IOException e) {
					synchronized (events) {
						events.add(query);
					}
				}
			}
		}).start();
		return true;
	}

	/** Ends the session: events tracked after it are dropped until startNewSession. */
	public void stopSession() {
		accountId = null;
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}
}
