/*
 * Shows the page named by the intent's data URI in a WebView. LoadingWebClient shows a loading
 * dialog and keeps links inside the view, and the WebView is paused and resumed along with the
 * activity's lifecycle.
 */
package com.velbetix.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;

import java.lang.reflect.Method;

public class VideoHostActivity extends Activity {
	private WebView webView;
	private boolean paused;
	Dialog loadingDialog;
	Handler handler;
	Context context;

	/** Shows the page that the intent's data names, with LoadingWebClient's loading dialog. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both must be set before the client is attached, because LoadingWebClient reads context
		// and handler from the first page start.
		context = this;
		handler = new Handler();
		webView = new WebView(this);
		webView.setWebViewClient(new LoadingWebClient(this));
		setContentView(webView);
		// getDataString returns null when the intent carries no data URI.
		webView.loadUrl(getIntent().getDataString());
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back pauses the WebView, halting its media and timers, before the default handling runs
        // and normally finishes the activity.
        if(keyCode==KeyEvent.KEYCODE_BACK){
        	if(webView != null){
        		Log.v("videokkk", "\u6709\u9032\u4f86\u561b");
        		webView.onPause();
        	}
        }
        return super.onKeyDown(keyCode, event);
    }
	
	 
	@Override
	public void onPause() {
		super.onPause();
		Log.v("invoke", "onPause");
		try {
			if (webView != null) {
				// WebView.onPause is called by reflection; paused is set only if that call
				// succeeds.
				Method m = webView.getClass().getMethod("onPause");
				m.invoke(webView, (Object[]) null);
				paused = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	@Override
	public void onResume(){
		super.onResume();
		Log.v("invoke", "onResume");
		webView.onResume();
		
		try {
			// The reflective resume runs only after a successful reflective pause, and it clears
			// the flag again.
			if (paused) {
				if (webView != null) {
					Method m = webView.getClass().getMethod("onResume");
					m.invoke(webView, (Object[]) null);
				}
				paused = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
