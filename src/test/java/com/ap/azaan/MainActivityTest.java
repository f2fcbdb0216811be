/*
 * Checks MainActivity's behaviour from a fresh launch before every test, driving it by view
 * clicks, menu selections, the seek bar's listener, faked phone call states and main-looper time.
 * State such as the options menu and the seek handler is read by reflection, and results are
 * checked on the player, menu items, window flags, started intents and dialogs.
 */
package com.ap.azaan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.AdView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private Menu menu;

	@Before
	public void launch() throws Exception {
		controller = Launcher.launch();
		activity = controller.get();
		// The activity's options menu is read from its menu field by reflection.
		menu = ReflectionHelpers.getField(activity, "menu");
	}

	private String string(int id) {
		return activity.getString(id);
	}

	private String label(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Resource id the first menu item's icon was built from; item 0 is the play/pause item, whose
	 * icon flips between play and pause.
	 */
	private int playIcon() {
		return shadowOf(menu.getItem(0).getIcon()).getCreatedFromResId();
	}

	/**
	 * The shadow TelephonyManager passes the new state, with an empty number, to the listeners the
	 * activity registered.
	 */
	private void callState(int state) {
		shadowOf(activity.getSystemService(TelephonyManager.class)).setCallState(state, "");
	}

	private boolean keepsScreenOn() {
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	@Test
	public void launchShowsTheScreen() {
		AnimationDrawable animation = (AnimationDrawable) activity.imageAnim.getBackground();
		assertEquals(6, animation.getNumberOfFrames());
		assertEquals(R.drawable.azaan0, shadowOf(animation.getFrame(0)).getCreatedFromResId());
		// 70,000 ms is the clip length Launcher reads from the wav file; another clip changes this
		// number.
		assertEquals(70000, activity.sbMusic.getMax());
		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
		assertEquals(string(R.string.msg_pause), ShadowToast.getTextOfLatestToast());
		assertTrue(keepsScreenOn());
		assertEquals(R.drawable.apollo_holo_dark_play, playIcon());
	}

	@Test
	public void tapAndPlayItemPlayAndPause() {
		activity.imageAnim.performClick();
		assertTrue(activity.mPlayer.isPlaying());
		assertEquals(R.drawable.apollo_holo_dark_pause, playIcon());
		activity.imageAnim.performClick();
		assertFalse(activity.mPlayer.isPlaying());
		assertEquals(R.drawable.apollo_holo_dark_play, playIcon());
		assertEquals(string(R.string.menu_play), menu.getItem(0).getTitle().toString());

		activity.onOptionsItemSelected(menu.findItem(R.id.menu_play));
		assertTrue(activity.mPlayer.isPlaying());
		activity.onOptionsItemSelected(menu.findItem(R.id.menu_play));
		assertFalse(activity.mPlayer.isPlaying());
	}

	@Test
	public void seekBarFollowsPlaybackAndSeeksOnlyForTheUser() {
		activity.imageAnim.performClick();
		// Three seconds of playing moves the shadow player's position with the clock; after the
		// pause, one idle second lets the periodic update copy the position into the seek bar and
		// label while the position stays put.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		activity.imageAnim.performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		int position = activity.mPlayer.getCurrentPosition();
		assertTrue(position >= 2000);
		assertEquals(position, activity.sbMusic.getProgress());
		// The label is minutes, a colon and two-digit seconds; e.g. 3000 ms gives 0:03. The
		// expected text assumes under ten seconds.
		assertEquals("0:0" + position / 1000, label(R.id.tvPassed));

		// Calling the listener with fromUser true acts as a drag to 65,000 ms, which seeks the
		// player; the next second's update refreshes the labels, with 70,000 - 65,000 = 5,000 ms
		// left, shown as 0:05.
		shadowOf(activity.sbMusic).getOnSeekBarChangeListener().onProgressChanged(activity.sbMusic, 65000, true);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(65000, activity.mPlayer.getCurrentPosition());
		assertEquals(65000, activity.sbMusic.getProgress());
		assertEquals("1:05", label(R.id.tvPassed));
		assertEquals("0:05", label(R.id.tvRemaining));

		// A change from code arrives with fromUser false, so the player keeps its position.
		activity.sbMusic.setProgress(1000);
		assertEquals(65000, activity.mPlayer.getCurrentPosition());
	}

	@Test
	public void shareOpensAChooserForTheAppText() {
		activity.onOptionsItemSelected(menu.findItem(R.id.menu_shareus));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(string(R.string.msg_sharetitle), chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser wraps the plain-text send intent as its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(string(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(string(R.string.msg_share), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void screenItemTogglesKeepingTheScreenOn() {
		// The screen item starts checked, matching the keep-on flag at launch, so the first
		// selection clears both.
		MenuItem screen = menu.findItem(R.id.menu_screen);
		activity.onOptionsItemSelected(screen);
		assertFalse(screen.isChecked());
		assertFalse(keepsScreenOn());
		activity.onOptionsItemSelected(screen);
		assertTrue(screen.isChecked());
		assertTrue(keepsScreenOn());
	}

	@Test
	public void repeatItemTogglesLooping() {
		// Repeat starts off; each selection flips the check mark and the player's looping
		// together.
		MenuItem repeat = menu.findItem(R.id.menu_repeat);
		activity.onOptionsItemSelected(repeat);
		assertTrue(repeat.isChecked());
		assertTrue(activity.mPlayer.isLooping());
		activity.onOptionsItemSelected(repeat);
		assertFalse(repeat.isChecked());
		assertFalse(activity.mPlayer.isLooping());
	}

	@Test
	public void callsPauseAndResumeOnlyAfterTheUserPlayed() {
		// An idle call state before any play must not start the player.
		callState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(activity.mPlayer.isPlaying());

		activity.imageAnim.performClick();
		// A ringing call pauses what the user played and idle resumes it, with the icon following.
		callState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(activity.mPlayer.isPlaying());
		assertEquals(R.drawable.apollo_holo_dark_play, playIcon());
		callState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(activity.mPlayer.isPlaying());
		assertEquals(R.drawable.apollo_holo_dark_pause, playIcon());

		// After the user paused, a call ending must not restart playback.
		activity.imageAnim.performClick();
		callState(TelephonyManager.CALL_STATE_RINGING);
		callState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(activity.mPlayer.isPlaying());
	}

	@Test
	public void exitAsksFirstThenFinishesAndReleasesThePlayerAndTicker() {
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string(R.string.msg_closetitle), shadowOf(dialog).getTitle().toString());
		assertEquals(string(R.string.msg_close), shadowOf(dialog).getMessage().toString());
		// Declining the exit question leaves the activity running; idling lets the dialog's click
		// handling run.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(activity.isFinishing());

		activity.onOptionsItemSelected(menu.findItem(R.id.menu_exit));
		// Exit from the menu raises the same question; accepting finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
		// Destroying releases the player, which reaches the END state, and leaves no pending
		// ticker on seekHandler.
		controller.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mPlayer).getState());
		assertFalse(((Handler) ReflectionHelpers.getField(activity, "seekHandler")).hasCallbacks(activity.onEverySecond));
	}

	@Test
	public void displaySizeIsTheDisplays() {
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = activity.getDisplaySize(display);
		assertEquals(display.getWidth(), size.x);
		assertEquals(display.getHeight(), size.y);
	}
}
