/*
 * Starts MainActivity as a home-screen launcher would, under Robolectric. launch(), shared by the
 * other tests, registers the clip's length with Robolectric's media player, then takes the
 * activity through its whole startup. start() draws the launched window into target/azaan.png and
 * prints its path and the latest toast.
 */
package com.ap.azaan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Starts the app as Android's launcher does, with Robolectric as the host: `mvn test -Dtest=Launcher`. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	/** Tells the media player the clip's length, read from res/raw/azan (on a phone the device decodes it), and launches MainActivity. */
	static ActivityController<MainActivity> launch() throws Exception {
		AudioFileFormat clip = AudioSystem.getAudioFileFormat(new File("res/raw/azan.wav"));
		// Frame count times 1000 over frames per second gives milliseconds; e.g. 3,087,000 frames
		// at 44,100 per second give 70,000. Multiplying in long before dividing keeps the fraction
		// and avoids int overflow.
		int durationMs = (int) (clip.getFrameLength() * 1000L / (long) clip.getFormat().getFrameRate());
		// ShadowMediaPlayer keys media info by data source, so this must be the raw resource's
		// android.resource URI for a player set to that source to find the duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.ap.azaan/" + R.raw.azan),
				new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.ap.azaan", MainActivity.class.getName());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void start() throws Exception {
		View window = launch().get().getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		File file = new File("target/azaan.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + file.getAbsolutePath());
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
	}
}
