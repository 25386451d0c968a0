/*
 * Opens each of MainActivity's dialogs from where a user reaches it, presses its buttons, and
 * checks the intents started, the toasts and the values saved in preferences. The paths used are a
 * button, a menu item id, onBackPressed, a timer task and a server bulletin. Dialogs are found by
 * their text among Robolectric's shown dialogs, because other activities built in the same test
 * may show their own. Each step idles the main looper so posted work runs, and waitFor adds real
 * sleeps for work done on other threads. MainActivity's static settings are reset after each test
 * because they outlive the activity.
 */
package com.BribeRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The main screen's dialogs and menu, each opened where the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	private static MainActivity start() {
		// The tests that go through start do not want the video-app prompt, so the count is set to
		// 3; the prompt test starts from 0 instead.
		MainActivity.youTubePromptCount = 3;
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void defaults() {
		MainActivity.youTubePromptCount = 0;
		MainActivity.orientationMode = 0;
		MainActivity.confirmExit = false;
		MainActivity.playedSongCount = 0;
		MainActivity.emailStatus = 0;
	}

	/** The newest dialog shown whose title or message holds text (other activities' bulletins may show too). */
	private static AlertDialog shown(String text) {
		// Idles first so a dialog posted to the looper is showing before the search.
		shadowOf(Looper.getMainLooper()).idle();
		java.util.List<android.app.Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Searches newest first and skips hidden dialogs; String.valueOf turns a null title or
		// message into the text "null", so the contains check never throws.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (!(dialogs.get(i) instanceof AlertDialog) || !dialogs.get(i).isShowing()) continue;
			ShadowAlertDialog d = shadowOf((AlertDialog) dialogs.get(i));
			if (String.valueOf(d.getTitle()).contains(text) || String.valueOf(d.getMessage()).contains(text)) return (AlertDialog) dialogs.get(i);
		}
		return null;
	}

	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 400 checks 50 ms apart, about 20 s; on timeout it returns quietly and leaves the
		// failure to the caller's assertion.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void aboutOffersTheBlogAndFacebook() {
		MainActivity activity = start();
		activity.findViewById(R.id.aboutButton).performClick();
		AlertDialog about = shown("Player: built-in video player.");
		// The positive button opens the blog page; the neutral one, pressed after reopening, opens
		// the social page.
		press(about, AlertDialog.BUTTON_POSITIVE);
		assertEquals("http://blog.example/2015/02/k.html", shadowOf(activity).getNextStartedActivity().getDataString());
		activity.findViewById(R.id.aboutButton).performClick();
		press(shown("Player: built-in video player."), AlertDialog.BUTTON_NEUTRAL);
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("facebook"));
	}

	@Test
	public void shareSendsTheInstallLink() {
		MainActivity activity = start();
		// Menu item 1 is share: it starts a chooser whose EXTRA_INTENT holds the send intent.
		shadowOf(activity).clickMenuItem(1);
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(MainActivity.installUrl));
	}

	@Test
	public void bulletinFromTheServerOpensItsLinkThenEndsTheApp() throws Exception {
		// A data directory of its own serves a bulletin with exit=true; the finally block puts the
		// usual directory back for later tests.
		File data = Files.createTempDirectory("bulletin").toFile();
		Files.write(new File(data, "bulletin.txt").toPath(),
				"message=Please update\nlink=http://www.briberel.example/install\nexit=true\n".getBytes(StandardCharsets.UTF_8));
		File before = StandInServer.dataDir;
		StandInServer.dataDir = data;
		try {
			// The server is started after dataDir is swapped, so it serves the new bulletin.
			StandInServer.start();
			MainActivity activity = start();
			waitFor(() -> shown("Please update") != null);
			AlertDialog bulletin = shown("Please update");
			press(bulletin, AlertDialog.BUTTON_POSITIVE);
			assertEquals("http://www.briberel.example/install", shadowOf(activity).getNextStartedActivity().getDataString());
			// The app is not finished at the press but a little later, so the test waits and then
			// checks exitRequested.
			assertFalse(activity.isFinishing());
			waitFor(activity::isFinishing);
			assertTrue(MainActivity.exitRequested);
		} finally {
			StandInServer.dataDir = before;
		}
	}

	@Test
	public void emailOverTheSettingsIsSentAsAnEventAndABadOneIsRejected() throws Exception {
		StandInServer.start();
		MainActivity activity = start();
		// Menu item 2 opens Settings; its email dialog is reached through the static emailDialog
		// field.
		shadowOf(activity).clickMenuItem(2);
		AlertDialog dialog = MainActivity.emailDialog;
		// The dialog's view is the EditText itself.
		EditText input = (EditText) shadowOf(dialog).getView();
		input.setText("singer@example");
		assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		// performClick still runs the listener of a disabled button, so the format check inside it
		// answers with the rejection toast.
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Email input is not in right format!", ShadowToast.getTextOfLatestToast());

		shadowOf(activity).clickMenuItem(2);
		input = (EditText) shadowOf(MainActivity.emailDialog).getView();
		// Surrounding spaces are accepted, and the logged event carries the trimmed address with
		// status 0.
		input.setText(" singer@example.com ");
		assertTrue(MainActivity.emailDialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		press(MainActivity.emailDialog, AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> StandInServer.LOG.contains("EVENT Email|Send|singer@example.com|0"));
		assertTrue(StandInServer.LOG.contains("EVENT Email|Send|singer@example.com|0"));
		// The Settings dialog stays open under the email dialog and is confirmed afterwards.
		press(shown("Settings"), AlertDialog.BUTTON_POSITIVE);
		assertEquals(10, MainActivity.preferences.getInt(MainActivity.keySetting[28], 0));
	}

	@Test
	public void confirmSettingAsksBeforeTheExitThatGivesTheRebate() throws Exception {
		MainActivity.confirmExit = false;
		MainActivity activity = start();
		shadowOf(activity).clickMenuItem(2);
		MainActivity.confirmCheckBox.setChecked(true);
		// Confirming Settings with the box ticked stores keySetting[24] as true.
		press(shown("Settings"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(MainActivity.preferences.getBoolean(MainActivity.keySetting[24], false));

		// 7 played songs with rebateStatus 0 earn 2 extra plays on exit, saved under
		// keySetting[2].
		MainActivity.playedSongCount = 7;
		MainActivity.rebateStatus = 0;
		int credits = MainActivity.playableSongCount;
		activity.onBackPressed();
		AlertDialog exit = shown("Close the app?");
		assertTrue(exit.getButton(AlertDialog.BUTTON_NEGATIVE).isFocused());
		press(exit, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Gift", shadowOf(shown("You get 2 more plays.")).getTitle().toString());
		assertEquals(credits + 2, MainActivity.preferences.getInt(MainActivity.keySetting[2], 0));
		// The activity finishes after the gift dialog, not at the press.
		assertFalse(activity.isFinishing());
		waitFor(activity::isFinishing);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void orientationChoiceTurnsTheScreenAndTheNextStart() {
		MainActivity activity = start();
		shadowOf(activity).clickMenuItem(3);
		AlertDialog choices = shown("Screen orientation");
		// Item 1 is portrait, applied once the positive button is pressed.
		shadowOf(choices.getListView()).performItemClick(1);
		press(choices, AlertDialog.BUTTON_POSITIVE);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		// A StartSplash built afterwards also asks for portrait, so the choice carries over to the
		// next start.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
				Robolectric.buildActivity(StartSplash.class).create().get().getRequestedOrientation());
		// orientationMode is static; it is reset here as well as in @After.
		MainActivity.orientationMode = 0;
	}

	@Test
	public void youTubeAppPromptsOpenTheStoreThenTheApp() {
		// With a count of 0 and no video app installed, the prompt sends the user to the store.
		MainActivity.youTubePromptCount = 0;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		press(shown("YouTube app"), AlertDialog.BUTTON_POSITIVE);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.google.android.youtube", store.getDataString());
		// the store opens in a task of its own, cleared
		int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		assertEquals(task, store.getFlags() & task);
		// keySetting[11] counts the prompts: 1 after the first one.
		assertEquals(1, MainActivity.preferences.getInt(MainActivity.keySetting[11], 0));

		PackageInfo youTube = new PackageInfo();
		youTube.packageName = "com.google.android.youtube";
		// Installing the package in the shadow package manager makes the next prompt open the app
		// itself.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youTube);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		press(shown("YouTube app"), AlertDialog.BUTTON_POSITIVE);
		assertEquals("com.google.android.youtube.HomeActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The static count is now 2, one per prompt shown.
		assertEquals(2, MainActivity.youTubePromptCount);
	}

	@Test
	public void aStepInTheButtonPanelClicksTheButtonReached() throws Exception {
		MainActivity activity = start();
		// Menu 77 shows the button panel; with autoplay off, selectedIndex 0 and stepDirection 1,
		// the step task moves to the next button and clicks it, here the share button.
		MainActivity.refreshMenu(77);
		MainActivity.isAutoPlaying = false;
		MainActivity.selectedIndex = 0;
		MainActivity.stepDirection = 1;
		new PlaybackStepTimerTask(activity).run();
		// Polls until an activity has been started.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		MainActivity.refreshMenu(0);
		assertFalse(activity.findViewById(R.id.searchLayout).isShown());
	}
}
