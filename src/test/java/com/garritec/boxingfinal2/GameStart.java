package com.garritec.boxingfinal2;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the game (README: mvn -q test -Pstart): runs the launcher, Main, in Robolectric, lets the
 * intro finish and writes what the screen shows to target/title-screen.png. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {

	/**
	 * Runs as a test only so Robolectric can host the activity; it asserts nothing, and the PNG is
	 * its result.
	 */
	@Test
	public void start() throws Exception {
		// The host tells its MediaPlayer how long the music is.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Five seconds of looper time let the intro finish before the screen is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		View screen = main.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The path is relative to the working directory, so target/ must already exist there or
		// the stream fails.
		File file = new File("target/title-screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Title screen: " + file);
	}
}
