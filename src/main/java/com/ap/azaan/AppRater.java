package com.ap.azaan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {
	// The rating prompt shows from this launch on, until the user rates or declines.
	private final static int LAUNCHES_UNTIL_PROMPT = 5;

	/**
	 * Call once per launch; each call adds one to the stored count.
	 */
	public static void app_launched(final Context mContext) {
		final SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// Once the flag is set, launches are no longer counted.
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		// The count is saved before the threshold check, so every launch counts. After "later" it
		// keeps growing and the prompt returns on each launch.
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		prefs.edit().putLong("launch_count", launch_count).commit();
		if (launch_count < LAUNCHES_UNTIL_PROMPT) {
			return;
		}
		// Rate now and never both end the prompts; rate now also opens the store page.
		DialogInterface.OnClickListener answered = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().putBoolean("dontshowagain", true).commit();
				if (which == DialogInterface.BUTTON_POSITIVE) {
					RateUsOpener(mContext);
				}
			}
		};
		new AlertDialog.Builder(mContext)
		.setTitle(mContext.getResources().getString(R.string.rate_title))
		.setMessage(mContext.getResources().getString(R.string.rate_message))
		.setPositiveButton(mContext.getResources().getString(R.string.rate_now), answered)
		.setNeutralButton(mContext.getResources().getString(R.string.rate_later), null)
		.setNegativeButton(mContext.getResources().getString(R.string.rate_never), answered)
		.show();
	}

	// Opens the store's details page of this app.
	public static void RateUsOpener(Context mContext) {
		mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
	}
}
