/*
 * Drives each of the five fight activities through Robolectric on the engine stub, checking the
 * clock, punches, knockdowns, wins, ties, Back and music. setUp fixes G at the mdpi design scale
 * with sound on, at level 2, round 2 and score 300. Helpers read and write the fight's private
 * fields by reflection, advance the main looper in 100 ms steps, and send touches scaled from
 * design units to the view's pixels. Most tests loop over FIGHTS, wait until decTime turns true,
 * force a state, then check G and the recorded next Intent. G is static, so helpers reset it to
 * level 2, round 2 after each fight.
 */
package com.garritec.boxingfinal2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.anddev.andengine.audio.music.Music;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The five fight screens on the engine stand-in, driven by the clock and by touches on screen. */
@RunWith(RobolectricTestRunner.class)
public class FightsTest {

	/**
	 * A raw Class array, because Java cannot create a generic array. ScreensTest reuses this list
	 * for its hdpi check.
	 */
	@SuppressWarnings("unchecked")
	static final Class<? extends Activity>[] FIGHTS = new Class[] {Bob.class, DadFat.class, Bandit.class, Jailer.class, Haruto.class};

	@Before
	public void setUp() {
		// The host's media info: an hour-long track, so the looping music never wraps in a test.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// The screen as Main measures it at mdpi: the 480x320 design itself.
		G.scaleX = 1;
		G.scaleY = 1;
		G.hdpi = false;
		G.folder = "mdpi/";
		G.volume = 1;
		levelTwoRoundTwo();
	}

	/**
	 * The base that later asserts count from: a time-out expects round 3 and score 320, a win
	 * expects level 3 and score 400, and a third knockdown expects round 1 with the score kept at
	 * 300.
	 */
	static void levelTwoRoundTwo() {
		G.level = 2;
		G.round = 2;
		G.score = 300;
	}

	/** Touches Next, checks what the fight left in G and that Round opens, then starts over. */
	static void nextOpensRound(Activity a, int level, int round, int score) {
		// (448, 64) is the design point this test uses for Next; nextScreen then reads the Intent
		// Robolectric recorded.
		tap(a, 448, 64);
		assertEquals(level, G.level);
		assertEquals(round, G.round);
		assertEquals(score, G.score);
		assertEquals(Round.class.getName(), nextScreen(a));
		assertTrue(a.isFinishing());
		// The fight has just written G, so the base values go back before the loop's next fight.
		levelTwoRoundTwo();
	}

	/**
	 * getDeclaredField searches only the runtime class, so a field declared in a superclass is not
	 * found and the test fails with an AssertionError.
	 */
	static Object get(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void set(Object o, String name, Object value) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			f.set(o, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Any Number field (byte, int or float) widens to float, so asserts can compare with a delta
	 * of 0.
	 */
	static float num(Object o, String name) {
		return ((Number) get(o, name)).floatValue();
	}

	static boolean flag(Object o, String name) {
		return (Boolean) get(o, name);
	}

	/** Lets the game run until the condition holds, for at most the given seconds of game time. */
	static void runUntil(double seconds, BooleanSupplier condition) {
		// At most seconds × 10 steps of 100 ms, e.g. 20 idles for runUntil(2, …). The condition is
		// checked before each step, so an already true one advances no time. The Engine stub posts
		// its 16 ms step on this looper, so each idle runs several updates.
		for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue("not reached in " + seconds + " s", condition.getAsBoolean());
	}

	/** A finger on the screen at a point of the 480x320 design, in the game view's own pixels. */
	static void touch(Activity a, int action, float x, float y) {
		// The content frame's first child is taken as the game view.
		View view = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		// sx maps the design width in pixels onto the view's real width. For a 720 px view at
		// scaleX 1.5, sx is 720 / 720 = 1, and x = 440 lands at 660 px. An unlaid view (width 0)
		// keeps sx at 1.
		float sx = view.getWidth() > 0 ? view.getWidth() / G.getX(480) : 1;
		float sy = view.getHeight() > 0 ? view.getHeight() / G.getY(320) : 1;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, G.getX(x) * sx, G.getY(y) * sy, 0));
	}

	static void tap(Activity a, float x, float y) {
		// Down and up are sent with no looper time between them.
		touch(a, MotionEvent.ACTION_DOWN, x, y);
		touch(a, MotionEvent.ACTION_UP, x, y);
	}

	/** Starts a fight and lets it run through the walk-in, the rising player and the banner. */
	static Activity fightStarted(Class<? extends Activity> fight) {
		Activity a = Robolectric.buildActivity(fight).setup().get();
		// decTime turning true is the sign the fight's clock has started; 20 s bounds the opening.
		runUntil(20, () -> flag(a, "decTime"));
		return a;
	}

	static String nextScreen(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void eachFightRunsItsClockAndTakesPunchesBothWays() {
		for (Class<? extends Activity> fight : FIGHTS) {
			Activity a = fightStarted(fight);
			Object me = get(a, "me");
			Object rival = get(a, "rival");
			assertEquals(180, num(a, "time"), 0);
			// The clock starts at 180, and dropping below 179 shows it counts down.
			runUntil(2, () -> num(a, "time") < 179);

			// The glove lands (the rival's bar shrinks) or the rival dodges or covers.
			runUntil(2, () -> flag(me, "guard") && num(a, "wait") == 0);
			float life2 = num(a, "life2");
			tap(a, 440, 245);
			// Pose 4 is the punch. For the rival, the test accepts pose 5 only if life2 dropped,
			// and pose 7 only if it did not.
			assertEquals(fight.getSimpleName(), 4, num(me, "index"), 0);
			float rivalPose = num(rival, "index");
			assertTrue(fight.getSimpleName(), num(a, "life2") < life2 ? rivalPose == 5 : rivalPose == 7);

			// Sooner or later the rival's punch shortens the player's bar.
			float life1 = num(a, "life1");
			// The rival is given up to 30 s of game time to land a punch.
			runUntil(30, () -> num(a, "life1") < life1);
		}
	}

	/** Two fingers: the first stays on a point while the second goes down on another. */
	static void secondFinger(Activity a, float x0, float y0, float x1, float y1) {
		// Unlike touch, this has no guard for a zero size, so the view must already be laid out.
		View view = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		ids[1].id = 1;
		MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		at[0].x = G.getX(x0) * view.getWidth() / G.getX(480);
		at[0].y = G.getY(y0) * view.getHeight() / G.getY(320);
		at[1].x = G.getX(x1) * view.getWidth() / G.getX(480);
		at[1].y = G.getY(y1) * view.getHeight() / G.getY(320);
		// Pointer index 1 is shifted into the action's upper bits: 5 | (1 << 8) = 261. The Engine
		// stub then hands only pointer 1 to the scene, since for non-move actions it skips every
		// other index.
		int action = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		// The arguments are: 2 pointers, meta and button state 0, precision 1 × 1, and device,
		// edge flags, source and flags all 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void holdingUpOrDownWhileTheGlovePunchesThrowsHighAndLowPunchesWithMultiTouch() {
		// The expected pose 0 without distinct multi-touch matches the Engine stub with no
		// multi-touch controller set. It then reads only pointer 0, and skips that pointer because
		// the action index is 1.
		for (boolean multiTouch : new boolean[] {true, false}) {
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
					.setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT, multiTouch);
			for (Class<? extends Activity> fight : FIGHTS) {
				Activity a = fightStarted(fight);
				Object me = get(a, "me");
				runUntil(2, () -> flag(me, "guard") && num(a, "wait") == 0);
				// Holding (75, 195) is the up control while the glove is struck, so the test
				// expects the high punch, pose 3.
				touch(a, MotionEvent.ACTION_DOWN, 75, 195);
				secondFinger(a, 75, 195, 440, 245);
				assertEquals(fight.getSimpleName(), multiTouch ? 3 : 0, num(me, "index"), 0);
				touch(a, MotionEvent.ACTION_UP, 75, 195);
				if (!multiTouch) {
					continue;
				}
				// Down ducks first; the glove throws the low punch once the duck is over.
				runUntil(2, () -> flag(me, "guard") && num(a, "wait") == 0);
				// (75, 295) is down: pose 2, the duck. After it ends, the glove gives pose 5, the
				// low punch.
				touch(a, MotionEvent.ACTION_DOWN, 75, 295);
				assertEquals(2, num(me, "index"), 0);
				runUntil(3, () -> flag(me, "guard") && num(a, "wait") == 0);
				secondFinger(a, 75, 295, 440, 245);
				assertEquals(fight.getSimpleName(), 5, num(me, "index"), 0);
			}
		}
	}

	@Test
	public void aKnockedDownPlayerGetsUpByTapping() {
		for (Class<? extends Activity> fight : FIGHTS) {
			Activity a = fightStarted(fight);
			set(a, "life1", G.getX(1));
			runUntil(60, () -> flag(a, "countUp"));
			// The first fall counts once, and the clock stops during the count.
			assertEquals(1, num(a, "falls1"), 0);
			assertFalse(flag(a, "decTime"));
			// 101 taps with no game time between them, then up to 5 s for the count to end with
			// life back to at least 50 units.
			for (int i = 0; i <= 100; i++) {
				tap(a, 240, 150);
			}
			runUntil(5, () -> !flag(a, "countUp"));
			assertTrue(num(a, "life1") >= G.getX(50));
			runUntil(2, () -> flag(a, "decTime"));
		}
	}

	@Test
	public void aThirdKnockdownEndsTheCountAtOnceAndNextStartsRoundOneAgain() {
		for (Class<? extends Activity> fight : FIGHTS) {
			Activity a = fightStarted(fight);
			set(a, "falls1", (byte) 2);
			set(a, "life1", G.getX(1));
			runUntil(60, () -> flag(a, "countUp"));
			Object rival = get(a, "rival");
			runUntil(5, () -> flag(rival, "win"));
			// After the third fall, the test expects level 2 kept, round back to 1, and score
			// unchanged at 300.
			nextOpensRound(a, 2, 1, 300);
		}
	}

	@Test
	public void aWinMovesToTheNextLevel() {
		for (Class<? extends Activity> fight : FIGHTS) {
			Activity a = fightStarted(fight);
			set(a, "falls2", (byte) 2);
			set(a, "life2", G.getX(1));
			Object me = get(a, "me");
			// The condition also punches whenever the player is ready, so the glove keeps hitting
			// every 100 ms until the rival's count begins.
			runUntil(60, () -> {
				if (flag(me, "guard") && num(a, "wait") == 0) {
					tap(a, 440, 245);
				}
				return flag(a, "countUp");
			});
			runUntil(5, () -> flag(me, "win"));
			nextOpensRound(a, 3, 1, 400);
		}
	}

	@Test
	public void aTimeOutIsATieThatMovesToTheNextRound() {
		for (Class<? extends Activity> fight : FIGHTS) {
			Activity a = fightStarted(fight);
			set(a, "time", 1);
			runUntil(3, () -> num(a, "time") < 0);
			nextOpensRound(a, 2, 3, 320);
		}
	}

	@Test
	public void backLeavesForTheTitleWithLevelAndRoundReset() {
		for (Class<? extends Activity> fight : FIGHTS) {
			// Before the bell the player is not in guard, so Back is taken.
			Activity a = Robolectric.buildActivity(fight).setup().get();
			// (32, 64) is Back. Level and round must both return to 1, and the score is not
			// checked.
			tap(a, 32, 64);
			assertEquals(1, G.level);
			assertEquals(1, G.round);
			assertEquals(Main.class.getName(), nextScreen(a));
			assertTrue(a.isFinishing());
			levelTwoRoundTwo();
		}
	}

	@Test
	public void fightMusicFollowsTheSoundSettingAndPausesWithTheScreenAndItsClock() {
		// With sound off, the fight's music must be at volume 0; with it on, at 0.1.
		G.volume = 0;
		Activity quiet = Robolectric.buildActivity(Bob.class).setup().get();
		Music quietMusic = (Music) get(quiet, "mMusic");
		assertEquals(0f, shadowOf(quietMusic.getMediaPlayer()).getLeftVolume(), 0f);
		G.volume = 1;
		for (Class<? extends Activity> fight : FIGHTS) {
			ActivityController<? extends Activity> c = Robolectric.buildActivity(fight).setup();
			Activity a = c.get();
			runUntil(20, () -> flag(a, "decTime"));
			Music music = (Music) get(a, "mMusic");
			assertTrue(music.getMediaPlayer().isPlaying());
			assertEquals(0.1f, shadowOf(music.getMediaPlayer()).getLeftVolume(), 0f);
			// Pausing must stop the music and freeze the clock. time stays equal across 3 s of
			// looper idle, and after resume it falls again.
			c.pause();
			assertFalse(music.getMediaPlayer().isPlaying());
			float time = num(a, "time");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertEquals(time, num(a, "time"), 0);
			c.resume();
			assertTrue(music.getMediaPlayer().isPlaying());
			runUntil(2, () -> num(a, "time") < time);
		}
	}
}
