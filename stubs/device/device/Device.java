/*
 * Device stand-in: the phone that this machine lacks. A small console that boots the app under
 * Robolectric from the launcher activity that the manifest names, follows the activities that the
 * app starts (with their results), runs the services that it starts until it stops them, and takes
 * one command a line from standard input. It prints the activity shown, its requested orientation,
 * toasts, dialogs, notifications, each intent that the app sends out of itself, and each request
 * that reaches the stand-in server (SERVER lines). The app's
 * servers are the stand-in server in stubs/server, reached through the JVM's http proxy. Its
 * external storage is the folder that -Ddevice.sdcard names (target/sdcard by default), kept
 * between runs as a phone's card is; the app's settings are kept beside it (appdata/).
 *
 * Commands:
 *   views                      list the views on screen: id name, class, text, shown or not
 *   tap ID|TEXT                tap (touch down and up) a view by id name, by its text or by its
 *                              class's simple name; a list row: the list's item click
 *   longpress ID|TEXT          long-press a view
 *   drag ID|TEXT DX DY ...     press on the shown part of a view, move DX, DY pixels from the
 *                              press for each pair given, lift
 *   type ID TEXT               type text into a field
 *   key KEYCODE_NAME           press a key (down and up) on the focused window
 *   back                       press Back (KEYCODE_BACK, down and up)
 *   dialog TEXT                choose the shown dialog's button by its text
 *   menu [TEXT]                list the items of the shown options menu, or choose one by its text
 *   wait MS                    let MS milliseconds pass (looper, clock and timers)
 *   clock MS                   move the clock MS milliseconds on at once, running the looper's
 *                              timers as they fall due (threads get no time meanwhile)
 *   prefs FILE TYPE KEY VALUE  store a value in the app's SharedPreferences file, as restored app
 *                              data would (TYPE boolean, int, long or string); the app's own
 *                              clock is the real one, so a stored time is how a poll falls due
 *   home | return              send the app to the background, bring it back
 *   start [CLASS [DATA] [KEY=VALUE ...]]
 *                              start the app again from its launcher activity, or open one of
 *                              its activities with that data and extras (digits as int extras)
 *   qualifiers Q               the device's resource qualifiers for the activities started
 *                              next, e.g. "+land" turns it to landscape
 *   shot FILE.png              save a screenshot of the top window
 *   answer TEXT                the outside activity last started for a result (INTENT OUT, e.g.
 *                              the speech recogniser) returns RESULT_OK with TEXT as its
 *                              RecognizerIntent.EXTRA_RESULTS to the activity that asked
 *   server MODE HOST ...       the stand-in server answers those hosts as MODE ("down" HTTP 503,
 *                              "html", "disable") or as their sites again ("up")
 *   quit
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.QueuedWork;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Microphone.class)
public class Device {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Device.class);
		for (Failure failure : result.getFailures()) {
			System.out.println("DEVICE FAILED: " + failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The app's activities, the top last, each with the request code it was started with. */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();
	private Application app;
	private Dialog lastDialog;
	private int toastsSeen;
	private int serverSeen;
	private int orientation = -1;
	private boolean inBackground;
	/** The app's running services by component, and the notifications already printed. */
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private final List<Notification> notificationsSeen = new ArrayList<>();
	private int startId;
	/** The activity that last started an outside activity for a result, and its request code. */
	private Activity asker, answerTo;
	private int answerCode;

	@Test
	public void run() throws Exception {
		StandInServer.start();
		// The song database comes at a phone's pace: the download screen's ticks see each quarter, the
		// first after the AdMob banner's load (4 s).
		StandInServer.databasePace = 3000;
		File sdcard = new File(System.getProperty("device.sdcard", "target/sdcard")).getAbsoluteFile();
		sdcard.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
		// A recording on the card plays for the time that its size holds at the players' 96 kbit/s
		// (Microphone writes it so), under whatever name it has now, from this run or an earlier one.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(sdcard.toPath())) {
				// A phone's player reads a recording's length from the file itself; here it comes
				// from the size alone. For example, 120000 bytes give 120000 * 8000 / 96000 =
				// 10000 ms, and a source that matches no file on the card gets null.
				return files.filter(f -> DataSource.toDataSource(f.toString()).equals(source)).findFirst()
					.map(f -> new ShadowMediaPlayer.MediaInfo((int) (f.toFile().length() * 8000 / 96000), 0)).orElse(null);
			} catch (java.io.IOException e) {
				return null;
			}
		});
		// This ANDROID_ID is fixed by the card folder's path, not random per device as on a phone.
		// It is the path's hash as an unsigned 32-bit number with bit 32 set, so always nine hex
		// digits starting with 1, where a phone's is a 64-bit value.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(sdcard.getPath().hashCode() & 0xffffffffL | 0x100000000L));
		File keptPrefs = new File(sdcard.getParentFile(), "appdata/shared_prefs");
		File prefs = new File(app.getDataDir(), "shared_prefs");
		copyFiles(keptPrefs, prefs);
		start();
		settle();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			System.out.println("> " + line);
			if (line.equals("quit")) break;
			try {
				command(line);
			} catch (Exception e) {
				System.out.println("ERROR " + e);
			}
			settle();
		}
		QueuedWork.waitToFinish();
		// Settings reach appdata only here, at quit or end of input, while a phone keeps each
		// write as it lands; a run that ends any other way keeps none of that run's changes.
		copyFiles(prefs, keptPrefs);
	}

	/** The app's settings are kept beside the card between runs, as a phone keeps app data. */
	private static void copyFiles(File from, File to) throws java.io.IOException {
		File[] files = from.listFiles();
		if (files == null) return;
		to.mkdirs();
		for (File file : files) {
			// Files are only added or replaced, never deleted. A settings file the app removes
			// stays in appdata and comes back on the next run, unlike a phone's app data.
			java.nio.file.Files.copy(file.toPath(), new File(to, file.getName()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/**
	 * A tap is a finger's touch down and up on the shown part of the view; on a list row (or a
	 * view inside one) it is the list's item click, as on a phone.
	 */
	private void tap(View view) {
		for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
			if (row.getParent() instanceof android.widget.AdapterView) {
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
				int position = list.getPositionForView(row);
				// The row gets no touch events. Unlike a finger on a phone, it shows no pressed
				// state, and touch listeners inside it don't run.
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		touch(view);
	}

	/**
	 * A finger pressed on the centre of the view's shown part, moved by each DX DY pair in turn
	 * (measured from the press), then lifted.
	 */
	private void touch(View view, String... moves) {
		android.graphics.Rect shown = new android.graphics.Rect();
		// Robolectric's WebView measures to no size: such a view takes the touches itself.
		View root = view.getGlobalVisibleRect(shown) ? topRoot() : view;
		float x = shown.exactCenterX(), y = shown.exactCenterY();
		float dx = 0, dy = 0;
		long now = SystemClock.uptimeMillis(), time = now;
		// A real screen reports many small moves; here each DX DY pair is one jump, 50 ms after
		// the last event, with a single pointer throughout.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 0; i + 1 < moves.length; i += 2) {
			dx = Float.parseFloat(moves[i]);
			dy = Float.parseFloat(moves[i + 1]);
			root.dispatchTouchEvent(MotionEvent.obtain(now, time += 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(now, time + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	private void command(String line) throws Exception {
		String[] words = line.split(" ", 2);
		String arg = words.length > 1 ? words[1].trim() : "";
		switch (words[0]) {
			case "views":
				listViews(topRoot(), "");
				break;
			case "tap":
				tap(find(arg));
				break;
			case "longpress":
				// The long click runs at once, with no touch held for the long-press timeout as on
				// a phone, so touch listeners and the pressed state see nothing of it.
				find(arg).performLongClick();
				break;
			case "drag": {
				String[] parts = arg.split(" ");
				touch(find(parts[0]), java.util.Arrays.copyOfRange(parts, 1, parts.length));
				break;
			}
			case "qualifiers":
				RuntimeEnvironment.setQualifiers(arg);
				break;
			case "type": {
				String[] parts = arg.split(" ", 2);
				View field = find(parts[0]);
				field.requestFocus();
				((TextView) field).setText(parts.length > 1 ? parts[1] : "");
				break;
			}
			case "key":
			case "back": {
				// Through the window, as a phone's key goes: the first DPAD key leaves touch mode, a
				// DPAD key that no view takes moves the focus; Back is KEYCODE_BACK's down and up. A shown
				// options menu has the keys, so Back closes it.
				int code = words[0].equals("back") ? KeyEvent.KEYCODE_BACK : KeyEvent.keyCodeFromString(arg);
				long now = SystemClock.uptimeMillis();
				Dialog dialog = shownDialog();
				View menu = menuPanel();
				View decor = menu != null ? menu : (dialog != null ? dialog.getWindow() : top().getWindow()).getDecorView();
				android.view.ViewRootImpl window = decor.getViewRootImpl();
				// The window on top has the input focus, as a phone's window manager gives it.
				if (!decor.hasWindowFocus()) ((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(window)).callWindowFocusChanged(true);
				window.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
				window.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
				break;
			}
			case "dialog":
				chooseDialogButton(arg);
				break;
			case "menu": {
				View panel = menuPanel();
				if (panel == null) throw new IllegalStateException("no menu shown");
				if (arg.isEmpty()) {
					StringBuilder text = new StringBuilder("MENU:");
					collectText(panel, text);
					System.out.println(text);
				} else {
					View item = find(panel, arg);
					if (item == null) throw new IllegalArgumentException("no menu item " + arg);
					item.performClick();
				}
				break;
			}
			case "wait":
				pass(Long.parseLong(arg));
				break;
			case "clock":
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(arg)));
				break;
			case "home":
				leave(stack.get(stack.size() - 1), true);
				inBackground = true;
				System.out.println("HOME: the app is in the background");
				break;
			case "return":
				stack.get(stack.size() - 1).restart().resume();
				inBackground = false;
				System.out.println("SHOWN " + top().getClass().getName());
				break;
			case "prefs": {
				String[] parts = arg.split(" ", 4);
				SharedPreferences.Editor editor = app.getSharedPreferences(parts[0], Context.MODE_PRIVATE).edit();
				String value = parts.length > 3 ? parts[3] : "";
				if (parts[1].equals("boolean")) editor.putBoolean(parts[2], Boolean.parseBoolean(value));
				else if (parts[1].equals("int")) editor.putInt(parts[2], Integer.parseInt(value));
				else if (parts[1].equals("long")) editor.putLong(parts[2], Long.parseLong(value));
				else editor.putString(parts[2], value);
				editor.commit();
				break;
			}
			case "start":
				if (arg.isEmpty()) {
					start();
				} else {
					String[] parts = arg.split(" ");
					Intent intent = new Intent().setClassName(app, parts[0]);
					for (int i = 1; i < parts.length; i++) {
						int eq = parts[i].indexOf('=');
						if (eq < 0) intent.setData(Uri.parse(parts[i]));
						else if (parts[i].substring(eq + 1).matches("true|false")) intent.putExtra(parts[i].substring(0, eq), Boolean.parseBoolean(parts[i].substring(eq + 1)));
						else if (parts[i].substring(eq + 1).matches("-?\\d+")) intent.putExtra(parts[i].substring(0, eq), Integer.parseInt(parts[i].substring(eq + 1)));
						else intent.putExtra(parts[i].substring(0, eq), parts[i].substring(eq + 1));
					}
					open(intent, -1);
				}
				break;
			case "shot":
				screenshot(new File(arg));
				break;
			case "answer": {
				Intent data = new Intent().putStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of(arg)));
				java.lang.reflect.Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
				result.setAccessible(true);
				// The asker was never paused for the outside activity, because open returns before
				// leave for an intent that leaves the app. Unlike on a phone, the result therefore
				// comes while it is resumed, with no onPause, onStop or onResume around it.
				result.invoke(answerTo, answerCode, Activity.RESULT_OK, data);
				answerTo = null;
				System.out.println("RESULT " + Activity.RESULT_OK + " " + data.getExtras());
				break;
			}
			case "server": {
				String[] parts = arg.split(" ");
				for (int i = 1; i < parts.length; i++) {
					if (parts[0].equals("up")) StandInServer.mode.remove(parts[i]);
					else StandInServer.mode.put(parts[i], parts[0]);
				}
				break;
			}
			default:
				System.out.println("unknown command: " + words[0]);
		}
	}

	private void start() {
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
	}

	/** Lets ms pass on the looper's clock and in real time, for the app's timers and threads. */
	private void pass(long ms) throws InterruptedException {
		long step = 50;
		for (long done = 0; done < ms; done += step) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(step, ms - done)));
			if (!stack.isEmpty()) videos(Math.min(step, ms - done));
			Thread.sleep(Math.min(step, ms - done));
			follow();
		}
	}

	/** Runs what is due, then follows started and finished activities and prints what showed. */
	private void settle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		follow();
		menuAgain();
	}

	/**
	 * A phone's options menu shows again at each opening. Android 15's window opens a closed
	 * panel of the old (icon) menu no more, its emptied frame kept: a closed panel is built anew.
	 */
	private void menuAgain() {
		Object[] panels = stack.isEmpty() ? null : org.robolectric.util.ReflectionHelpers.getField(top().getWindow(), "mPanels");
		for (Object panel : panels == null ? new Object[0] : panels) {
			if (panel != null && !(Boolean) org.robolectric.util.ReflectionHelpers.getField(panel, "isOpen")) org.robolectric.util.ReflectionHelpers.setField(panel, "refreshDecorView", true);
		}
	}

	/** The stream URL each VideoView was made ready for. */
	private final java.util.Map<View, String> readyVideos = new java.util.WeakHashMap<>();

	/**
	 * Robolectric's VideoView (ShadowVideoView) plays nothing: a VideoView given a stream gets
	 * ready with the length that the stream's URL carries (dur, the stand-in server's data for that
	 * video), and its position moves on with the clock while it plays, to its end: those of the
	 * top activity and of the dialog shown over it.
	 */
	private void videos(long ms) {
		videos(top().getWindow().getDecorView(), ms);
		Dialog dialog = shownDialog();
		if (dialog != null) videos(dialog.getWindow().getDecorView(), ms);
	}

	private void videos(View view, long ms) {
		if (view instanceof VideoView) {
			VideoView video = (VideoView) view;
			ShadowVideoView shadow = shadowOf(video);
			String uri = shadow.getVideoURIString();
			if (uri != null && !uri.equals(readyVideos.get(view)) && shadow.getOnPreparedListener() != null) {
				readyVideos.put(view, uri);
				String dur = Uri.parse(uri).getQueryParameter("dur");
				shadow.setDuration(dur == null ? 0 : (int) (Double.parseDouble(dur) * 1000));
				shadow.getOnPreparedListener().onPrepared(null);
			} else if (ms > 0 && shadow.getCurrentVideoState() == ShadowVideoView.START && video.getDuration() > 0) {
				video.seekTo((int) Math.min(video.getCurrentPosition() + ms, video.getDuration()));
				if (video.getCurrentPosition() >= video.getDuration() && shadow.getOnCompletionListener() != null) {
					// at its end it stops playing, as a phone's does, and tells its listener once
					video.pause();
					shadow.getOnCompletionListener().onCompletion(null);
				}
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) videos(((ViewGroup) view).getChildAt(i), ms);
		}
	}

	private void follow() {
		if (!stack.isEmpty()) videos(0);
		boolean changed = true;
		while (changed) {
			changed = false;
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = stack.size() - 1; i >= 0; i--) {
				Activity activity = stack.get(i).get();
				ShadowActivity.IntentForResult started;
				while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
					asker = activity;
					changed |= open(started.intent, started.requestCode);
				}
			}
			Intent service;
			while ((service = shadowOf(app).getNextStartedService()) != null) {
				System.out.println("SERVICE STARTED " + service.getComponent());
				runService(service);
			}
			Intent stopped;
			while ((stopped = shadowOf(app).getNextStoppedService()) != null) {
				System.out.println("SERVICE STOPPED " + stopped.getComponent());
				ServiceController<? extends Service> running = services.remove(String.valueOf(stopped.getComponent()));
				// A stopped service is destroyed at once, even while clients are bound to it,
				// where a phone's system keeps a bound service alive until they unbind.
				if (running != null) running.destroy();
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().isFinishing()) {
					close(i);
					changed = true;
				}
			}
		}
		reportToastsAndDialogs();
	}

	/** Opens an activity of the app, or prints an intent that leaves the app. */
	private boolean open(Intent intent, int requestCode) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			if (info != null && info.activityInfo != null && app.getPackageName().equals(info.activityInfo.packageName)) {
				component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
			}
		}
		Class<? extends Activity> activityClass = null;
		if (component != null) {
			try {
				activityClass = Class.forName(component.getClassName()).asSubclass(Activity.class);
			} catch (ClassNotFoundException | ClassCastException e) {
				activityClass = null;
			}
		}
		if (activityClass == null) {
			System.out.println("INTENT OUT: " + intent + (intent.getExtras() != null ? " extras=" + intent.getExtras() : ""));
			if (requestCode >= 0) {
				answerTo = asker;
				answerCode = requestCode;
			}
			return false;
		}
		if (!stack.isEmpty()) leave(stack.get(stack.size() - 1), false);
		// Each start pushes a new instance. Launch modes and intent flags such as clear-top or
		// single-top, which a phone's system honours, are not read.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent);
		stack.add(controller);
		requestCodes.add(requestCode);
		controller.setup();
		if (stack.size() > 1 && !stack.get(stack.size() - 2).get().isFinishing()) leave(stack.get(stack.size() - 2), true);
		System.out.println("SHOWN " + activityClass.getName() + (intent.getData() != null ? " " + intent.getData() : ""));
		return true;
	}

	private void close(int index) {
		ActivityController<? extends Activity> controller = stack.remove(index);
		int requestCode = requestCodes.remove(index);
		Activity finished = controller.get();
		boolean wasTop = index == stack.size();
		leave(controller, true);
		controller.destroy();
		System.out.println("FINISHED " + finished.getClass().getName());
		if (wasTop && !stack.isEmpty()) {
			ActivityController<? extends Activity> parent = stack.get(stack.size() - 1);
			if (requestCode >= 0) {
				ShadowActivity shadow = shadowOf(finished);
				try {
					java.lang.reflect.Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					result.setAccessible(true);
					result.invoke(parent.get(), requestCode, shadow.getResultCode(), shadow.getResultIntent());
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
				System.out.println("RESULT " + shadow.getResultCode() + " " + (shadow.getResultIntent() != null ? shadow.getResultIntent().getExtras() : null));
			}
			if (!inBackground) {
				parent.restart().resume();
				System.out.println("SHOWN " + parent.get().getClass().getName());
			}
		}
	}

	/**
	 * Pauses the activity if it is resumed and, with stop, stops it if it is started: as the
	 * system, the device sends neither to one that had it already (e.g. one left in the background).
	 */
	private static void leave(ActivityController<? extends Activity> controller, boolean stop) {
		if (controller.get().isResumed()) controller.pause();
		if (stop && !(Boolean) org.robolectric.util.ReflectionHelpers.getField(controller.get(), "mStopped")) controller.stop();
	}

	/** Creates a service of the app on its first start, and gives it each start command. */
	private void runService(Intent intent) {
		String name = String.valueOf(intent.getComponent());
		ServiceController<? extends Service> controller = services.get(name);
		if (controller == null) {
			try {
				controller = Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create();
			} catch (ClassNotFoundException | ClassCastException | NullPointerException e) {
				return;
			}
			services.put(name, controller);
		}
		// The start id comes from one counter shared by all services, where a phone counts each
		// service's starts from 1. A service's second start may therefore get, say, 5, and
		// stopSelf(int) compares against that.
		controller.withIntent(intent).startCommand(0, ++startId);
	}

	private void reportToastsAndDialogs() {
		for (; serverSeen < StandInServer.LOG.size(); serverSeen++) {
			System.out.println("SERVER " + StandInServer.LOG.get(serverSeen));
		}
		if (!stack.isEmpty() && top().getRequestedOrientation() != orientation) {
			// Only the request is printed: the screen does not turn and the activity is not
			// recreated, as it would be on a phone, unless qualifiers are changed by hand.
			orientation = top().getRequestedOrientation();
			System.out.println("ORIENTATION " + orientation);
		}
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notice : shadowOf(manager).getAllNotifications()) {
			if (notificationsSeen.contains(notice)) continue;
			notificationsSeen.add(notice);
			System.out.println("NOTIFICATION: " + notice.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
					+ notice.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		if (ShadowToast.shownToastCount() > toastsSeen) {
			// When several toasts were shown since the last settle, only the latest is printed,
			// while a phone shows each in turn.
			toastsSeen = ShadowToast.shownToastCount();
			System.out.println("TOAST: " + ShadowToast.getTextOfLatestToast());
		}
		Dialog dialog = shownDialog();
		if (dialog != null && dialog != lastDialog) {
			StringBuilder text = new StringBuilder("DIALOG:");
			collectText(dialog.getWindow().getDecorView(), text);
			System.out.println(text);
		}
		lastDialog = dialog;
	}

	private void collectText(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(view instanceof Button ? " [" : " ").append(((TextView) view).getText()).append(view instanceof Button ? "]" : "");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collectText(group.getChildAt(i), text);
		}
	}

	private Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	/** The newest dialog still showing over the top activity: one under another shows again when that one closes. */
	private Dialog shownDialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Dialog dialog = dialogs.get(i);
			android.content.Context owner = dialog.getContext();
			while (!(owner instanceof Activity) && owner instanceof android.content.ContextWrapper) owner = ((android.content.ContextWrapper) owner).getBaseContext();
			if (dialog.isShowing() && (stack.isEmpty() || owner == top() || !(owner instanceof Activity))) return dialog;
		}
		return null;
	}

	private View topRoot() {
		Dialog dialog = shownDialog();
		if (dialog != null) return dialog.getWindow().getDecorView();
		// A shown popup window (e.g. the players' controller bar) is on top of its activity.
		String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
		for (int i = names.length - 1; i >= 0; i--) {
			View root = WindowManagerGlobal.getInstance().getRootView(names[i]);
			if (names[i].startsWith("PopupWindow") && root != null && root.isShown() && root.getContext() == top()) return root;
		}
		return top().getWindow().getDecorView();
	}

	/** The options menu's panel window (openOptionsMenu, the menu key) when it is shown. */
	private View menuPanel() throws ReflectiveOperationException {
		Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
		java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews"), params = global.getClass().getDeclaredField("mParams");
		views.setAccessible(true);
		params.setAccessible(true);
		List<?> roots = (List<?>) views.get(global), types = (List<?>) params.get(global);
		for (int i = roots.size() - 1; i >= 0; i--) {
			if (((android.view.WindowManager.LayoutParams) types.get(i)).type == android.view.WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG
					&& ((View) roots.get(i)).isShown()) return (View) roots.get(i);
		}
		return null;
	}

	private void chooseDialogButton(String text) {
		Dialog dialog = shownDialog();
		if (dialog == null) throw new IllegalStateException("no dialog shown");
		if (dialog instanceof AlertDialog) {
			for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
				Button button = ((AlertDialog) dialog).getButton(which);
				if (button != null && button.getVisibility() == View.VISIBLE && text.contentEquals(button.getText())) {
					button.performClick();
					return;
				}
			}
		}
		find(text).performClick();
	}

	/** A shown view of the top window whose id name or text is key. */
	private View find(String key) {
		View found = find(topRoot(), key);
		if (found == null) throw new IllegalArgumentException("no view " + key);
		return found;
	}

	private View find(View view, String key) {
		if (!view.isShown()) return null;
		if (key.equals(idName(view)) || key.equals(view.getClass().getSimpleName())
				|| (view instanceof TextView && key.contentEquals(((TextView) view).getText()))) return view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), key);
				if (found != null) return found;
			}
		}
		return null;
	}

	private String idName(View view) {
		if (view.getId() == View.NO_ID) return "";
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return Integer.toString(view.getId());
		}
	}

	private void listViews(View view, String indent) {
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + (idName(view).isEmpty() ? "-" : idName(view)) + " " + view.getClass().getSimpleName() + text + (view.isShown() ? "" : " (hidden)"));
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) listViews(group.getChildAt(i), indent + "  ");
		}
	}

	private void screenshot(File file) throws Exception {
		// Only the top window is drawn. With a dialog or popup on top, the activity beneath it and
		// any dimming are missing, unlike a phone's screenshot of the whole screen.
		View root = topRoot();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		// A phone draws frames all along; the first draw here, at the present time, catches up with
		// them, ending the view animations that ran out meanwhile (a faded-out view is gone).
		org.robolectric.util.ReflectionHelpers.setField(org.robolectric.util.ReflectionHelpers.getField(root, "mAttachInfo"),
				"mDrawingTime", SystemClock.uptimeMillis());
		root.draw(new Canvas(bitmap));
		bitmap.eraseColor(0);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("SCREENSHOT " + file.getAbsolutePath() + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
	}
}
