package com.garritec.boxingfinal2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class FightsTest {

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		G.volume = 1;
		G.level = 1;
		G.round = 1;
		G.score = 0;
	}

	static Object get(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void idle(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	@Test
	public void explore() {
		Activity b = Robolectric.buildActivity(Bob.class).get();
		try {
			org.anddev.andengine.audio.music.MusicFactory.createMusicFromAsset(new org.anddev.andengine.audio.music.MusicManager(), b, "sounds/backgroundmusic.mp3").play();
			org.anddev.andengine.audio.sound.SoundFactory.createSoundFromAsset(new org.anddev.andengine.audio.sound.SoundManager(), b, "sounds/bell.mp3").play();
		} catch (Exception e) { e.printStackTrace(System.out); }
		for (Class<? extends Activity> c : new Class[] {Bob.class, DadFat.class, Bandit.class, Jailer.class, Haruto.class}) {
			Activity a = Robolectric.buildActivity(c).setup().get();
			for (int s = 0; s < 80; s++) {
				idle(0.25);
				System.out.println((System.nanoTime()/1000000) + " " + c.getSimpleName() + " t=" + s + " time=" + get(a, "time") + " life1=" + get(a, "life1") + " life2=" + get(a, "life2") + " decTime=" + get(a, "decTime"));
			}
		}
	}
}
