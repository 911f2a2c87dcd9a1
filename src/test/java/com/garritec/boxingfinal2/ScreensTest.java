/*
 * Tests the title screen Main, the high-score screen High and Round through Robolectric. Positions
 * come from each child's RelativeLayout params, and next screens from the recorded Intents. The
 * score table lives in the SharedPreferences file BOXING_FINAL, with names under N0–N9 and scores
 * under S0–S9. Round's delay is measured with Thread.sleep in real time rather than by idling the
 * looper. G's statics can carry over between tests, so setUp clears the shared music and turns
 * sound on.
 */
package com.garritec.boxingfinal2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The title screen, sound switch, high-score table and Round, as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void setUp() {
		// The host's media info: an hour-long track, so the looping music never wraps in a test.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// Keeps a player left by an earlier test out of this test's asserts.
		G.sdBackground = null;
		G.volume = 1;
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static void release(View v) {
		// Only an up event at (0, 0), with no down first: the test expects the buttons to act on
		// the up alone.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	static RelativeLayout.LayoutParams place(View v) {
		return (RelativeLayout.LayoutParams) v.getLayoutParams();
	}

	static Main titleScreen() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Five seconds of looper time, enough for the intro to finish.
		idle(5000);
		return main;
	}

	static SharedPreferences table() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("BOXING_FINAL", Context.MODE_PRIVATE);
	}

	@Test
	public void titleScreenMeasuresTheDisplayAndEndsItsIntroWithTheButtonsInPlace() {
		RelativeLayout layout = titleScreen().findViewById(R.id.layout);
		// Robolectric's default display is expected to measure 480 × 320 at scale 1, so each
		// margin equals its design units.
		assertEquals(480, G.width);
		assertEquals(320, G.height);
		assertEquals(1f, G.scaleX, 0.001f);
		assertEquals("mdpi/", G.folder);
		assertTrue(G.sdBackground.isPlaying());
		assertEquals(40, place(layout.getChildAt(0)).leftMargin);
		assertEquals(30, place(layout.getChildAt(0)).topMargin);
		assertEquals(68, place(layout.getChildAt(1)).leftMargin);
		assertEquals(240, place(layout.getChildAt(2)).leftMargin);
		assertEquals(View.VISIBLE, layout.getChildAt(2).getVisibility());
		assertEquals(328, place(layout.getChildAt(3)).leftMargin);
		assertEquals(215, place(layout.getChildAt(4)).leftMargin);
		assertEquals(304, place(layout.getChildAt(5)).leftMargin);
	}

	@Test
	@Config(qualifiers = "w480dp-h320dp-land-hdpi")
	public void aHighDensityScreenIsScaledAndEveryScreenFindsItsHdpiArt() {
		titleScreen();
		assertEquals(720, G.width);
		assertEquals(1.5f, G.scaleY, 0.001f);
		assertTrue(G.hdpi);
		assertEquals("hdpi/", G.folder);
		for (Class<? extends Activity> fight : FightsTest.FIGHTS) {
			Activity a = Robolectric.buildActivity(fight).setup().get();
			FightsTest.runUntil(20, () -> FightsTest.flag(a, "decTime"));
		}
	}

	@Test
	public void soundButtonSwitchesVolumeMarkAndMusic() {
		RelativeLayout layout = titleScreen().findViewById(R.id.layout);
		View mark = layout.getChildAt(2);
		ImageButton sound = (ImageButton) layout.getChildAt(5);
		// The first release turns sound off: volume 0, mark hidden, music at 0. The second release
		// brings all three back.
		release(sound);
		assertEquals(0, G.volume);
		assertEquals(View.GONE, mark.getVisibility());
		assertEquals(0f, shadowOf(G.sdBackground).getLeftVolume(), 0f);
		release(sound);
		assertEquals(1, G.volume);
		assertEquals(View.VISIBLE, mark.getVisibility());
		assertEquals(1f, shadowOf(G.sdBackground).getLeftVolume(), 0f);
		// With sound off, the mark stays hidden when the intro ends.
		G.volume = 0;
		assertEquals(View.GONE, ((RelativeLayout) titleScreen().findViewById(R.id.layout)).getChildAt(2).getVisibility());
	}

	@Test
	public void highScoreTableShowsStoredAndMissingEntriesAndBackReturns() {
		// Only slots 0 and 7 are stored. Children 3 and 4 list slots 0–4, and children 5 and 6
		// list slots 5–9, so slot 7 shows third in the second column. Missing slots show Unknown
		// and 0.
		table().edit().putString("N0", "Ann").putInt("S0", 500).putString("N7", "Bo").putInt("S7", 40).commit();
		Main main = titleScreen();
		release(((RelativeLayout) main.findViewById(R.id.layout)).getChildAt(4));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(High.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());

		// High is built from the Intent Main recorded, as the app would open it.
		High high = Robolectric.buildActivity(High.class, next).setup().get();
		RelativeLayout layout = high.findViewById(R.id.layout);
		assertEquals("Ann\nUnknown\nUnknown\nUnknown\nUnknown\n", ((TextView) layout.getChildAt(3)).getText().toString());
		assertEquals("500\n0\n0\n0\n0\n", ((TextView) layout.getChildAt(4)).getText().toString());
		assertEquals("Unknown\nUnknown\nBo\nUnknown\nUnknown\n", ((TextView) layout.getChildAt(5)).getText().toString());
		assertEquals("0\n0\n40\n0\n0\n", ((TextView) layout.getChildAt(6)).getText().toString());

		release(layout.getChildAt(2));
		assertEquals(Main.class.getName(), shadowOf(high).getNextStartedActivity().getComponent().getClassName());
		assertTrue(high.isFinishing());
	}

	@Test
	public void playStartsANewGameInRound() {
		// Leftovers from an earlier game, which Play must reset to level 1, round 1, score 0.
		G.level = 4;
		G.round = 3;
		G.score = 700;
		Main main = titleScreen();
		release(((RelativeLayout) main.findViewById(R.id.layout)).getChildAt(3));
		assertEquals(1, G.level);
		assertEquals(1, G.round);
		assertEquals(0, G.score);
		assertEquals(Round.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void roundShowsTheRivalOfTheLevelAndOpensItsFightAfterTwoAndAHalfSeconds() throws Exception {
		titleScreen();
		G.score = 0;
		// Level 6 expects Bob again, and after it the test expects G.level back at 1: Round wraps
		// past the fifth rival.
		String[] names = {"Bob", "Dad Fat", "Bandit", "Jailer", "Haruto", "Bob"};
		Class<?>[] fights = {Bob.class, DadFat.class, Bandit.class, Jailer.class, Haruto.class, Bob.class};
		for (int level = 1; level <= 6; level++) {
			G.level = level;
			G.round = level;
			Round round = Robolectric.buildActivity(Round.class).setup().get();
			assertEquals("Round " + level, ((TextView) round.findViewById(R.id.textRound)).getText().toString());
			assertEquals(names[level - 1], ((TextView) round.findViewById(R.id.textName2)).getText().toString());
			// After 2 s no fight has opened yet; after 3 s it has.
			Thread.sleep(2000);
			assertNull(shadowOf(round).getNextStartedActivity());
			Thread.sleep(1000);
			assertEquals(fights[level - 1].getName(), shadowOf(round).getNextStartedActivity().getComponent().getClassName());
			assertTrue(round.isFinishing());
		}
		assertEquals(1, G.level);
		// Leaving Round before the 2.5 s (Back, or the screen made again) opens no fight.
		ActivityController<Round> left = Robolectric.buildActivity(Round.class).setup();
		// Destroyed well before 2.5 s, so the recorded Intent must stay null.
		left.pause().stop().destroy();
		Thread.sleep(3000);
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void roundPutsAHigherScoreIntoTheTableAndKeepsTen() {
		titleScreen();
		// Ten entries, P0 to P9, with scores 1000, 900 … 100.
		SharedPreferences.Editor editor = table().edit();
		for (int i = 0; i < 10; i++) {
			editor.putString("N" + i, "P" + i).putInt("S" + i, 1000 - 100 * i);
		}
		editor.commit();
		G.level = 1;
		// 750 goes below 800 into slot 3, under today's GMT date, and every lower entry moves down
		// one: P3 to slot 4, P8 to slot 9, and P9 drops out.
		G.score = 750;
		Robolectric.buildActivity(Round.class).setup();
		SharedPreferences t = table();
		assertEquals(800, t.getInt("S2", -1));
		assertEquals(750, t.getInt("S3", -1));
		assertEquals(new java.util.Date().toGMTString().substring(0, 11), t.getString("N3", null));
		assertEquals("P3", t.getString("N4", null));
		assertEquals(700, t.getInt("S4", -1));
		assertEquals("P8", t.getString("N9", null));
		// A score that beats none of them, or equals one, changes nothing.
		G.score = 200;
		Robolectric.buildActivity(Round.class).setup();
		assertEquals(200, table().getInt("S9", -1));
		assertEquals("P8", table().getString("N9", null));
	}

	@Test
	public void eachScreenPausesAndResumesTheMusic() {
		// Main, High and Round share G.sdBackground, and each must pause and resume it with its
		// own lifecycle.
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		main.pause();
		assertFalse(G.sdBackground.isPlaying());
		main.resume();
		assertTrue(G.sdBackground.isPlaying());
		for (Class<? extends Activity> screen : new Class[] {High.class, Round.class}) {
			ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
			c.pause();
			assertFalse(G.sdBackground.isPlaying());
			c.resume();
			assertTrue(G.sdBackground.isPlaying());
		}
	}
}
