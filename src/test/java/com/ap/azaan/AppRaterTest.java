/*
 * Drives the rating prompt through whole app launches, each of which must reach AppRater's launch
 * counter, and checks that the rate-us menu item opens the store page. Robolectric gives each test
 * fresh shared preferences, so counting starts at zero.
 */
package com.ap.azaan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

	@Test
	public void promptShowsFromTheFifthLaunchUntilNever() throws Exception {
		// Four launches take the stored count to 4, one short of the limit of 5, so no dialog
		// exists yet.
		for (int i = 1; i < 5; i++) {
			Launcher.launch();
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The fifth launch reaches the limit and shows the prompt.
		MainActivity activity = Launcher.launch().get();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.rate_title), shadowOf(prompt).getTitle().toString());

		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		Launcher.launch();
		// Never set the stop flag, so the sixth launch adds no dialog and the latest one is still
		// the old prompt.
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void rateUsOpensTheStorePage() throws Exception {
		MainActivity activity = Launcher.launch().get();
		activity.onOptionsItemSelected(ReflectionHelpers.<Menu>getField(activity, "menu").findItem(R.id.menu_rateus));
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.ap.azaan", store.getDataString());
	}
}
