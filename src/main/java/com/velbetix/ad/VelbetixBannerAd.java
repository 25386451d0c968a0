/*
 * Shows a rotating banner ad inside a caller-supplied RelativeLayout. The constructor measures the
 * full screen width, opens the shared "VELBETIX_DATA" preferences and, when online, starts
 * AdFetchThread with this banner. startTimer schedules RefreshTimerTask on a Timer. Each rotateAd
 * call counts a tick, picks a random first ad and steps to the next ad every tenth tick, posting
 * SHOW_AD to the AdViewHandler. showBannerWebView draws imageUrl as an HTML image in the WebView,
 * posts AD_SHOWN and reports an impression through AdTracker. pause, resume and stop control the
 * timer.
 */
package com.velbetix.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velbetix.model.AdItem;
import com.velbetix.util.DrawableAssets;
import com.velbetix.util.HttpClientHelper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VelbetixBannerAd {

	Context context = null;
	RelativeLayout container = null;
	ImageView iconImage = null;
	Animation animation = null;
	private Timer timer = null;
	private TimerTask timerTask = null;
	/**
	 * Both are in milliseconds and static, so every banner uses a one-second delay and a
	 * one-second period.
	 */
	private static int period = 1000;
	private static int initialDelay = 1000;
	/**
	 * Set true by pause and by rotateAd when there are no ads, and false by resume.
	 */
	boolean stopped = false;
	/**
	 * The first call makes it 1 and shows the first ad. It reaches 10 nine calls later, the first
	 * step, and is then reset to 0, so later steps come every ten calls, about ten seconds at
	 * period 1000.
	 */
	private int tickCount = 0;
	private boolean firstTick = true;
	private int adIndex = 0;
	/**
	 * Full screen width in pixels from the constructor, used for icon size, banner height and the
	 * HTML viewport.
	 */
	int screenWidth = 0;
	
	String adId;
	String adLink;
	String adTitle;
	String imageUrl;
	ImageView bannerImage;
	
	/**
	 * Read by rotateAd as AdItem elements; null or empty ends rotation.
	 */
	List ads;
	private Thread loadThread = null;
	Handler handler = new AdViewHandler(this);
	BannerListener listener;
	WebView webView;
	HttpClientHelper velbetixHelper;
	public SharedPreferences prefs;

	/**
	 * The context must be an Activity, because the cast below throws ClassCastException otherwise.
	 */
	public VelbetixBannerAd(Context context, RelativeLayout container) {
		this.context = context;
		this.container = container;
		webView = new WebView(context);
		
		prefs = context.getSharedPreferences("VELBETIX_DATA", Context.MODE_PRIVATE);
		listener = null;
		
		int realWidth = ((Activity)context).getWindowManager()
				.getDefaultDisplay().getWidth();
		
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);		
        screenWidth = metrics.widthPixels; // 螢幕的寬
        int screenHeight = metrics.heightPixels;  //螢幕的高
        
     // includes window decorations (statusbar bar/menu bar)  
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
        	windowManager.getDefaultDisplay().getRealMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            try {
            	Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                screenWidth = (Integer) mGetRawW.invoke(windowManager.getDefaultDisplay());
                screenHeight = (Integer) mGetRawH.invoke(windowManager.getDefaultDisplay());
            } catch (Exception e) {
                screenWidth = windowManager.getDefaultDisplay().getWidth();
                screenHeight = windowManager.getDefaultDisplay().getHeight();
            }      
        }
        else{
            screenWidth = windowManager.getDefaultDisplay().getWidth();
            screenHeight = windowManager.getDefaultDisplay().getHeight();
        }
        
        String model = android.os.Build.MODEL; 
        
		// Offline, no fetch thread starts, so ads stays null.
		if(HttpClientHelper.isNetworkConnected(context)){
			velbetixHelper = new HttpClientHelper();
			loadThread = new AdFetchThread(this);
			loadThread.start();
		}
		
	}

	/**
	 * The two size checks are independent, so the later one wins. At width 600, the first sets
	 * 50x50 and the second then sets 30x30. Only widths above 720 keep 50x50, and widths below 480
	 * get 30x30.
	 */
	void showIconImage() {
		if (iconImage == null) {
			iconImage = null;
			iconImage = new ImageView(context);
		}
		iconImage.setImageDrawable(DrawableAssets.getIconDrawable());

		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(metrics);
		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;

		if (screenWidth >= 480) {
			iconImage.setLayoutParams(new RelativeLayout.LayoutParams(50, 50));
		}
		if (screenWidth <= 720) {
			iconImage.setLayoutParams(new RelativeLayout.LayoutParams(30, 30));
		}
		container.addView(iconImage);
		// Clicks on the icon go to IconClickListener with this banner.
		iconImage.setOnClickListener(new IconClickListener(this));
	}

	/**
	 * Dropping the reference makes the next animateBannerImage build a new image; the view
	 * argument is ignored.
	 */
	void clearBannerImage(ImageView view) {
		bannerImage = null;
	}

	/**
	 * Touches the WebView and container, so it must run on the UI thread.
	 */
	void showBannerWebView() {
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		try {
			if (!imageUrl.contains(".gif") && !imageUrl.contains(".GIF")) {
				webView.setBackgroundColor(Color.parseColor("#88000000"));
			} else {
				webView.setBackgroundColor(Color.parseColor("#88000000"));
			}

			// banner height scaled from a 728x90 layout to the screen width
			float density = context.getResources().getDisplayMetrics().density;
			// Integer math scales a 728x90 shape to screenWidth. At density 2 and width 1080, it
			// computes (int)45.5=45, 45*1080=48600 and (int)364.5=364, giving 48600/364=133 px.
			int bannerHeight = (int) (90.0F / density + 0.5F) * screenWidth / (int) (728.0F / density + 0.5F);

			String head = "<html><head><title>Example</title><meta name=\"viewport\"\"content=\"width=" + screenWidth
					+ ", initial-scale=1.0  \" /></head>";
			// htmlEncode escapes quotes and angle brackets in the URL so it cannot break out of
			// the src attribute.
			String html = head + "<body><img width=\"100%" + "\" src=\"" + TextUtils.htmlEncode(imageUrl) + "\" /></body></html>";
			webView.loadData(html, "text/html", null);
			webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bannerHeight));

			// The same webView instance is reused on every rotation. Removing the previous
			// children first lets it be added again without the already-has-a-parent error.
			if (container != null && container.getChildCount() != 0) {
				container.removeAllViews();
			}
			container.addView(webView);

			Message msg = new Message();
			msg.what = AdViewHandler.AD_SHOWN;
			handler.sendMessage(msg);

			// The ad's id is passed as the ad index and its link as the advercue index.
			AdTracker.sendImpression(context, adId, adLink, prefs.getString("VELBETIX_APPID", "0"));
			webView.setOnTouchListener(new BannerTouchListener(this));
		} catch (IllegalStateException e) {
			Log.v("IllegalStateException", "IllegalStateException = " + e);
		}
	}

	/**
	 * Does nothing until setListener has supplied a listener.
	 */
	void notifyAdsFound() {
		if (listener != null) {
			listener.onStateChanged(true);
		}
	}

	void animateBannerImage() {
		if (bannerImage == null) {
			bannerImage = new ImageView(context);
			bannerImage.setImageDrawable(DrawableAssets.getBannerDrawable());

			DisplayMetrics metrics = new DisplayMetrics();
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getMetrics(metrics);
			int widthPixels = metrics.widthPixels;
			int heightPixels = metrics.heightPixels;

			// Below 720 px no layout params are set, so the image keeps the container's default
			// sizing.
			if (widthPixels >= 1080) {
				bannerImage.setLayoutParams(new RelativeLayout.LayoutParams(250, 60));
			} else if (widthPixels >= 720) {
				bannerImage.setLayoutParams(new RelativeLayout.LayoutParams(150, 60));
			}
			container.addView(bannerImage);
		}

		// Slides horizontally from minus the container's x to plus it, at a fixed y. For example,
		// with x=100 it moves from -100 to 100.
		animation = new TranslateAnimation(-container.getX(), container.getX(), container.getY(), container.getY());
		bannerImage.setAnimation(animation);
		animation.setDuration(1000L);
		animation.startNow();
		animation.setFillAfter(false);
		animation.setAnimationListener(new BannerAnimationListener(this));
	}
	
	// 廣告輪播
	protected void rotateAd() {
		tickCount = tickCount + 1;

		// 資料都準備好再播 (確保資料的存取順序)
		if (ads != null && ads.size() > 0) {
			// The first ad is picked at random; the step at tick 10 moves on from the ad shown.
			adIndex = firstTick ? (int) (Math.random() * ads.size()) : adIndex;

			// Math.random is below 1, so the random index always lies in 0 to size-1.
			if (firstTick) {
				firstTick = false;
				adId = ((AdItem) ads.get(adIndex)).getId();
				adLink = ((AdItem) ads.get(adIndex)).getLink();
				adTitle = ((AdItem) ads.get(adIndex)).getTitle();
				imageUrl = ((AdItem) ads.get(adIndex)).getImageUrl();  // ad icon url

				try {
					Message msg = new Message();
					msg.what = AdViewHandler.SHOW_AD;
					handler.sendMessage(msg);	
				} catch (IllegalArgumentException e) {
					Log.v("VelbetixBannerAD", "IllegalArgumentException = "+e);
					timer.cancel();
				}
				
			} else if (tickCount == 10) {
				tickCount = 0; // *** 可調整輪播秒數 ***
				
				// loop ads
				if(adIndex < ads.size() - 1){
					adIndex = adIndex + 1;
				}else{
					adIndex = 0;
				}
				
				adId = ((AdItem) ads.get(adIndex)).getId();
				adLink = ((AdItem) ads.get(adIndex)).getLink();
				adTitle = ((AdItem) ads.get(adIndex)).getTitle();
				imageUrl = ((AdItem) ads.get(adIndex)).getImageUrl();

				try {
					Message msg = new Message();
					msg.what = AdViewHandler.SHOW_AD;
					handler.sendMessage(msg);	
				} catch (IllegalArgumentException e) {
					Log.v("VelbetixBannerAD", "IllegalArgumentException = "+e);
					timer.cancel();
				}
				
			}
		} else {
			// With no list or an empty one, the rotation timer is cancelled.
			stopped = true;
			timer.cancel();
		}
	}

	public void setListener(BannerListener listener) {
		this.listener = listener;
	}

	/**
	 * Only sets the flag; the scheduled task keeps running.
	 */
	public void pause() {
		if (timer != null) {
			stopped = true;
		}
	}

	/**
	 * Schedules a new task through startTimer, reusing the current Timer if one exists.
	 */
	public void resume() {
		stopped = false;
		startTimer();
	}

	/**
	 * Clearing both fields makes the next startTimer build a new Timer.
	 */
	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	// 廣告輪播計時
	final void startTimer() {
		if (timer == null) {
			timer = new Timer();
		}
		if (timerTask != null) {
			timerTask.cancel();
		}
		timerTask = new RefreshTimerTask(this);
		
		try {
			if( timer!=null && timerTask!=null ){
				timer.schedule(timerTask, initialDelay, period);			
			}
		} catch (IllegalStateException  e) {
			
		}
	}
}
