/*
 * Runs one boxing bout as an AndEngine activity: the player's fighter at the bottom of the screen
 * against a rival who walks in, guards, punches and can be knocked down. onLoadResources loads the
 * textures and sounds. onLoadScene builds the sprites on four layers and creates the Others,
 * Rival, Me, Count and Blood helpers, and onLoadComplete then starts gameLoop at 30 calls per
 * second. The inner classes share the activity's fields: frame counters such as toGuard, toFight,
 * wait and toDecTime drive timed changes, and the touch handlers start moves by setting those
 * counters. A bout ends in a tie when the clock runs out, or in a win once a count on the fallen
 * fighter passes its last numeral; Next then applies level, round and score changes in G and opens
 * the Round activity.
 */
package com.garritec.boxingfinal2;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.Toast;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.EngineOptions.ScreenOrientation;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.Scene.IOnAreaTouchListener;
import org.anddev.andengine.entity.scene.Scene.IOnSceneTouchListener;
import org.anddev.andengine.entity.scene.Scene.ITouchArea;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.extension.input.touch.controller.MultiTouch;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchController;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchException;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class Bandit extends BaseGameActivity implements IOnSceneTouchListener {

	/**
	 * View of 480 by 320 units, each passed through G.getX or G.getY, which every other coordinate
	 * in the class also goes through.
	 */
	private Camera mCamera;

	/**
	 * Four layers: 0 holds the backdrop, crowd, giraffe and birds; 1 the ring, the two corner
	 * sprites, the lower life bars and the rival; 2 the player, the life bar overlays, blood and
	 * stars; 3 the buttons, count numerals, clock and banners.
	 */
	private Scene mScene;
	private Sprite mBackSprite, mNextSprite, mGloveSprite, mLeftSprite,
			mRightSprite, mDownSprite, mUpSprite, mFightSprite, mTieSprite;

	/**
	 * Clock digits: minutes, a fixed separator tile, then tens and units of seconds.
	 */
	private TiledSprite mMinSprite, mPointsSprite, mSeg1Sprite, mSeg2Sprite;

	private TextureRegion mBackRegion, mNextRegion, mGloveRegion, mLeftRegion,
			mRightRegion, mDownRegion, mUpRegion, mFightRegion, mTieRegion;

	/**
	 * One row of 11 tiles; tiles 0 to 9 are set from digit values and tile 10 is used by the
	 * separator.
	 */
	private TiledTextureRegion mTimeRegion;

	/**
	 * Helpers created in onLoadScene after the sprites exist; their draw methods run once per
	 * gameLoop call.
	 */
	private Others others;
	private Rival rival;
	private Me me;
	private Count count;
	private Blood blood;

	/**
	 * Stays null if loading fails, which is why onPause and onResume check it.
	 */
	private Music mMusic = null;

	/**
	 * toFight counts frames left of the shrinking Fight banner, toGuard counts frames until the
	 * player returns to guard, and wait counts frames in which area touches are ignored.
	 */
	private byte toFight, toGuard, wait;
	/**
	 * up and down record that the Up or Down button is held; countUp makes gameLoop run the count;
	 * decTime lets the clock run.
	 */
	private boolean up, down, countUp, decTime;
	/**
	 * Player and rival life, kept equal to the widths of their life bars; a value below 1 is a
	 * knockdown.
	 */
	private float life1, life2;
	/**
	 * Knockdowns so far; on the third, the count starts at numeral 10, where getting up is no
	 * longer possible.
	 */
	private byte falls1, falls2;

	private Sprite mBackgroundSprite, mRingSprite, mRockieSprite,
			mLife1Sprite, mLife2Sprite, mLife11Sprite, mLife22Sprite,
			mBanditSprite;
	private TextureRegion mBackgroundRegion, mRingRegion, mRockieRegion,
			mLife1Region, mLife2Region, mLife11Region, mLife22Region,
			mBanditRegion;

	private Sprite[] mPeopleSprite, mRivalSprite, mGiraffeSprite, mBirdSprite,
			mMeSprite, mNSprite, mBloodSprite;
	private TextureRegion[] mPeopleRegion, mRivalRegion, mGiraffeRegion,
			mBirdRegion, mMeRegion, mNRegion, mBloodRegion;

	private Sprite mStarsSprite;
	private TextureRegion mStarsRegion;

	/**
	 * action holds the last touch action; toUp is the number of releases the downed player still
	 * needs, set by Count.reset.
	 */
	private int action, toUp;
	/**
	 * A player punch lands only when Math.random() is above this, so about 30% of punches hit.
	 */
	private final float dodge = 0.7f;
	/**
	 * Chance per frame that the guarding rival punches; at 30 frames per second that is about 1.8
	 * tries per second.
	 */
	private final float punch = 0.06f;
	/**
	 * Life removed from the rival per landed punch.
	 */
	private final float myPunch = G.getX(3);
	/**
	 * Life removed from the player per rival punch that lands.
	 */
	private final float hisPunch = G.getX(3);
	/**
	 * Cached centre line and the rival's and player's usual y positions.
	 */
	private final float x240 = G.getX(240);
	private final float y200 = G.getY(200);
	private final float y320 = G.getY(320);
	/**
	 * Frames left until the clock loses a second; reset to 30, so one second per 30 gameLoop
	 * calls.
	 */
	private byte toDecTime;
	/**
	 * Seconds left in the bout, from 180; reaching -1 ends it as a tie.
	 */
	private int time;
	/**
	 * Work values for splitting time into clock digits.
	 */
	private float segs;
	private int min, seg1, seg2;

	/**
	 * Twelve effects, used by index throughout; see where they are created.
	 */
	private Sound[] mSounds;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public Engine onLoadEngine() {
		// Keeps the display on while the bout is playing.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.mCamera = new Camera(0, 0, G.getX(480), G.getY(320));
		// First argument requests full screen; the ratio policy keeps the 480 by 320 aspect on any
		// display.
		final EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(G
						.getX(480), G.getY(320)), this.mCamera);
		engineOptions.setNeedsMusic(true);
		engineOptions.setNeedsSound(true);
		final Engine engine = new Engine(engineOptions);

		try {
			// Without the multitouch controller only one finger is tracked, so Up or Down cannot
			// be held while tapping the glove.
			if (MultiTouch.isSupported(this)) {
				engine.setTouchController(new MultiTouchController());
			} else {
				Toast.makeText(
						this,
						"Your device does NOT support MultiTouch!\n\nYou can't perform both high and low punches",
						Toast.LENGTH_LONG).show();
			}
		} catch (final MultiTouchException e) {
			// Same warning when the platform version cannot provide multitouch at all.
			Toast.makeText(
					this,
					"Your Android Version does NOT support MultiTouch!\n\nYou can't perform both high and low punches",
					Toast.LENGTH_LONG).show();
		}

		return engine;
	}

	/**
	 * Called every 1/30 second by the timer set up in onLoadComplete. It animates the crowd, rival
	 * and player first, then runs the timed transitions: return to guard or knockdown, the Fight
	 * banner, the count, the blood fade and the clock.
	 */
	public void gameLoop() {
		others.draw();
		rival.draw();
		me.draw();
		// ____________________ Guarding ___________________
		if (toGuard > 0) {
			toGuard--;
			if (toGuard == 0) {
				// Back to the guard pose, standing at y320, keeping the current facing.
				me.update(0, x240, y320, me.opp);
				mLeftSprite.setAlpha(1);
				mRightSprite.setAlpha(1);
				mGloveSprite.setAlpha(1);
				// Both still standing: resume fighting.
				if ((life2 > 0) && (life1 > 0)) {
					me.guard = true;
					rival.guard = true;
					// Rival poses 0 to 3 are the guard frames; any higher pose (hit, dodge, cover,
					// punch) is swapped back to pose 0.
					if (rival.index > 3) {
						rival.update(0, x240, y200, 1, rival.opp);
					}
					// Makes the area listener ignore touches for one frame; the else branch below
					// clears it on the next call, since toGuard is then 0.
					wait = 1;
				} else if ((life2 < 1) && (rival.falling == false)) {

					// Rival knocked out: the fight controls go away, the clock stops, and setting
					// falling hands the fall animation to Rival.draw, which starts the count when
					// it ends. The falling test keeps this from restarting.
					mScene.getLayer(3).unregisterTouchArea(mLeftSprite);
					mScene.getLayer(3).unregisterTouchArea(mRightSprite);
					mScene.getLayer(3).unregisterTouchArea(mDownSprite);
					mScene.getLayer(3).unregisterTouchArea(mUpSprite);
					mScene.getLayer(3).unregisterTouchArea(mGloveSprite);

					me.guard = false;
					// fallFrame 0 with pose 10 is the first fall frame; Rival.draw advances it
					// every 8 frames.
					rival.falling = true;
					rival.fallFrame = 0;
					rival.update(10, x240, y200, 1, rival.opp);
					decTime = false;
					mLeftSprite.setAlpha(1);
					mRightSprite.setAlpha(1);
					mUpSprite.setAlpha(1);
					mDownSprite.setAlpha(1);
					mGloveSprite.setAlpha(1);

				} else if (life1 < 1) {

					// Player knocked down: controls removed, clock stopped and the rival set to
					// guard false, so it neither bobs nor punches while the count runs.
					mScene.getLayer(3).unregisterTouchArea(mLeftSprite);
					mScene.getLayer(3).unregisterTouchArea(mRightSprite);
					mScene.getLayer(3).unregisterTouchArea(mDownSprite);
					mScene.getLayer(3).unregisterTouchArea(mUpSprite);
					mScene.getLayer(3).unregisterTouchArea(mGloveSprite);

					rival.guard = false;
					// Bottom at 410 with the 90-unit guard pose puts the sprite's top at 320 in
					// unscaled units, just below the visible area; Count.draw raises it from
					// there.
					me.update(0, x240, G.getY(410), me.opp);
					rival.update(1, x240, y200, 1, rival.opp);
					decTime = false;
					mLeftSprite.setAlpha(1);
					mRightSprite.setAlpha(1);
					mUpSprite.setAlpha(1);
					mDownSprite.setAlpha(1);
					mGloveSprite.setAlpha(1);
					mSounds[5].play();

					// A third knockdown starts the count at numeral 10, past the index below 9
					// that getting up needs, so the bout is lost.
					falls1++;
					if (falls1 == 3) {
						count.reset(true, 10);
						mSounds[0].play();
					} else {
						count.reset(true, 0);
					}
				}
			}
		} else if (wait > 0) {
			// Only reached when toGuard is already 0.
			wait--;
		}
		// ____________________ Fight Sprite _______________
		if (toFight > 0) {
			// Scale is toFight/4: the banner appears at 4 and shrinks by 0.25 a frame, for example
			// 15 gives 3.75 and 1 gives 0.25.
			toFight--;
			mFightSprite.setScale(toFight / 4f);
			// When the banner finishes, both fighters guard, the held-button flags clear, the
			// clock runs and the controls become touchable again. This is the only place the fight
			// controls are registered.
			if (toFight < 1) {
				mScene.getLayer(3).removeEntity(mFightSprite);
				me.guard = true;
				rival.guard = true;
				down = false;
				up = false;
				decTime = true;

				mScene.getLayer(3).registerTouchArea(mLeftSprite);
				mScene.getLayer(3).registerTouchArea(mRightSprite);
				mScene.getLayer(3).registerTouchArea(mDownSprite);
				mScene.getLayer(3).registerTouchArea(mUpSprite);
				mScene.getLayer(3).registerTouchArea(mGloveSprite);
			}
		}
		// ____________________ Counting __________________
		if (countUp) {
			// Count.draw advances the numerals, decides on getting up and, when the count ends,
			// sets the winner.
			count.draw();
		}
		// _______________ Time _______________
		blood.draw();

		// One clock second passes every 30 frames while decTime is set.
		if (decTime) {
			toDecTime--;
			if (toDecTime == 0) {
				time--;
				if (time == -1) {// Fin del partido
					// Out of time: both fighters go to neutral poses, all timers stop and Next and
					// the Tie sign appear, with Next made touchable. Next treats a negative time
					// as the end of a round.
					me.update(0, x240, y320, me.opp);
					rival.update(0, x240, y200, 1, rival.opp);
					wait = 0;
					toGuard = 0;
					decTime = false;
					me.guard = false;
					rival.guard = false;

					mScene.getLayer(3).addEntity(mNextSprite);
					mScene.getLayer(3).registerTouchArea(mNextSprite);
					mScene.getLayer(3).addEntity(mTieSprite);

					mSounds[11].play();

				} else {

					// Digits come from minutes and the rounded remainder. For example 125 gives
					// 125/60 = 2.083, so min = 2, segs = round(0.083*60) = 5, seg1 = 0, seg2 = 5,
					// shown as 2:05.
					toDecTime = 30;
					segs = time / 60f;
					min = (int) segs;
					segs = Math.round((segs - min) * 60);
					seg1 = (int) (segs / 10);
					seg2 = (int) (segs - (seg1 * 10));

					// A digit value is used directly as the tile index.
					mMinSprite.setCurrentTileIndex(min);
					mSeg1Sprite.setCurrentTileIndex(seg1);
					mSeg2Sprite.setCurrentTileIndex(seg2);
				}
			}
		}
	}

	/**
	 * Uniform value between inf and sup, rounded to the nearest int, so both ends are half as
	 * likely as the inner values. For example getRandom(0, 2) gives 0 when Math.random() is below
	 * 0.25, 2 when it is 0.75 or more, and 1 otherwise.
	 */
	public int getRandom(double inf, double sup) {
		return (int) (Math.round(inf + (Math.random() * (sup - inf))));
	}

	@Override
	public Scene onLoadScene() {

		// Four layers, indexed 0 to 3 by all the getLayer calls.
		mScene = new Scene(4);

		// The sprites must exist before the helpers below are built, because their constructors
		// add sprites and position them.
		setLayer_0();
		setLayer_1();
		setLayer_2();
		setLayer_3();

		others = new Others();
		rival = new Rival();
		me = new Me();
		count = new Count();
		blood = new Blood();

		// Start of bout: no move, banner or count in progress and the clock stopped until the
		// first Fight banner ends.
		toGuard = 0;
		toFight = 0;
		wait = 0;
		up = false;
		down = false;
		countUp = false;
		decTime = false;

		// Full life equals the full life bar width of 144 units.
		life1 = G.getX(144);
		life2 = G.getX(144);
		falls1 = 0;
		falls2 = 0;
		// Three minutes, which the clock sprites already show as 3:00.
		toDecTime = 30;
		time = 180;
		// Count.reset overwrites this before any count reads it.
		toUp = 1000;

		// After this register and the unregisters below, only Back remains touchable; Next is
		// registered when the bout ends.
		mScene.getLayer(3).registerTouchArea(mBackSprite);
		mScene.getLayer(3).registerTouchArea(mNextSprite);
		mScene.getLayer(3).registerTouchArea(mLeftSprite);
		mScene.getLayer(3).registerTouchArea(mRightSprite);
		mScene.getLayer(3).registerTouchArea(mDownSprite);
		mScene.getLayer(3).registerTouchArea(mUpSprite);
		mScene.getLayer(3).registerTouchArea(mGloveSprite);

		// The area listener handles the buttons; the scene listener sees every touch, for releases
		// and the get-up count.
		mScene.setOnAreaTouchListener(areaTouch);
		mScene.setOnSceneTouchListener(this);

		// Next stays untouchable until a bout ends.
		mScene.getLayer(3).unregisterTouchArea(mNextSprite);
		// The fight controls too: the end of the Fight banner registers them, once.
		mScene.getLayer(3).unregisterTouchArea(mLeftSprite);
		mScene.getLayer(3).unregisterTouchArea(mRightSprite);
		mScene.getLayer(3).unregisterTouchArea(mDownSprite);
		mScene.getLayer(3).unregisterTouchArea(mUpSprite);
		mScene.getLayer(3).unregisterTouchArea(mGloveSprite);
		return mScene;
	}

	/**
	 * The crowd images and the second giraffe are created without being added; Others.draw swaps
	 * them in and out, and the Others constructor adds the birds.
	 */
	private void setLayer_0() {
		// __________ Background ______________
		mBackgroundSprite = new Sprite(0, 0, G.getX(480), y320,
				mBackgroundRegion);
		mScene.getLayer(0).addEntity(mBackgroundSprite);
		// ____________ People ____________
		mPeopleSprite = new Sprite[3];
		// The three crowd frames share the same position and size, so swapping them animates the
		// crowd in place.
		for (byte i = 0; i < 3; i++) {
			mPeopleSprite[i] = new Sprite(0, G.getY(160), G.getX(480),
					G.getY(125), mPeopleRegion[i]);
		}
		// ____________ Giraffes ____________
		mGiraffeSprite = new Sprite[2];
		// The giraffe frames share one position; only frame 0 is visible at first.
		mGiraffeSprite[0] = new Sprite(G.getX(90), G.getY(65), G.getX(94),
				G.getY(83), mGiraffeRegion[0]);
		mScene.getLayer(0).addEntity(mGiraffeSprite[0]);
		mGiraffeSprite[1] = new Sprite(G.getX(90), G.getY(65), G.getX(94),
				G.getY(83), mGiraffeRegion[1]);
		// ____________ Birds ____________
		mBirdSprite = new Sprite[2];
		// Birds start 94 units left of the screen, exactly their own width, so they fly in from
		// off-screen.
		mBirdSprite[0] = new Sprite(G.getX(-94), G.getY(25), G.getX(94),
				G.getY(83), mBirdRegion[0]);
		mBirdSprite[1] = new Sprite(G.getX(-94), G.getY(25), G.getX(94),
				G.getY(83), mBirdRegion[1]);
	}

	/**
	 * Builds the ring, the two corner sprites, the lower life bars and every rival pose. Rival
	 * poses are added later by Rival.update, one at a time.
	 */
	private void setLayer_1() {
		// ___________ Ring ___________
		mRingSprite = new Sprite(0, 0, G.getX(480), y320, mRingRegion);
		mScene.getLayer(1).addEntity(mRingSprite);
		// ___________ Rockie ___________
		mRockieSprite = new Sprite(0, 0, G.getX(45), G.getY(43), mRockieRegion);
		mScene.getLayer(1).addEntity(mRockieSprite);
		// ___________ Life1 Bar___________
		mLife1Sprite = new Sprite(G.getX(47), 0, G.getX(144), G.getY(30),
				mLife1Region);
		mScene.getLayer(1).addEntity(mLife1Sprite);
		// ___________ Life2 Bar___________
		mLife2Sprite = new Sprite(G.getX(289), 0, G.getX(144), G.getY(30),
				mLife2Region);
		mScene.getLayer(1).addEntity(mLife2Sprite);
		// Rotating the rival's bar 180 degrees about a point near its centre mirrors it, so it
		// shrinks from the other end.
		mLife2Sprite.setRotationCenter(G.getX(72), G.getY(13));
		mLife2Sprite.setRotation(180);
		// ___________ Bandit ___________
		mBanditSprite = new Sprite(G.getX(435), 0, G.getX(45), G.getY(43),
				mBanditRegion);
		mScene.getLayer(1).addEntity(mBanditSprite);
		// ___________ Rival -----------
		mRivalSprite = new Sprite[17];
		// Pose index equals the region index and the file number in onLoadResources; Rival.update
		// centres each pose, so the differing sizes stay centred on the rival's point.
		for (byte i = 0; i < 17; i++) {
			mRivalSprite[i] = new Sprite(0, 0, mRivalRegion[i]);
		}
		// ___________ Walk / Guard ___________
		mRivalSprite[0].setSize(G.getX(186), G.getY(235));
		mRivalSprite[1].setSize(G.getX(186), G.getY(235));
		mRivalSprite[2].setSize(G.getX(186), G.getY(235));
		mRivalSprite[3].setSize(G.getX(186), G.getY(235));
		// ___________ Hit ___________
		mRivalSprite[4].setSize(G.getX(286), G.getY(268));
		mRivalSprite[5].setSize(G.getX(286), G.getY(268));
		// ___________ Hit High ___________
		mRivalSprite[6].setSize(G.getX(237), G.getY(275));
		// ___________ Dodge ___________
		mRivalSprite[7].setSize(G.getX(233), G.getY(236));
		// ___________ Cover ___________
		mRivalSprite[8].setSize(G.getX(186), G.getY(236));
		// ___________ Punch ___________
		mRivalSprite[9].setSize(G.getX(186), G.getY(235));
		// ___________ Fall ___________
		mRivalSprite[10].setSize(G.getX(186), G.getY(236));
		mRivalSprite[11].setSize(G.getX(276), G.getY(268));
		mRivalSprite[12].setSize(G.getX(281), G.getY(268));
		mRivalSprite[13].setSize(G.getX(296), G.getY(224));
		// ___________ Victory ___________
		mRivalSprite[14].setSize(G.getX(226), G.getY(268));
		mRivalSprite[15].setSize(G.getX(252), G.getY(268));
		mRivalSprite[16].setSize(G.getX(252), G.getY(275));
	}

	/**
	 * Builds the player poses, the overlays drawn on top of the life bars, and the stars and blood
	 * sprites; each of these is added to layer 2 only when used.
	 */
	private void setLayer_2() {
		// ___________ Me -----------
		mMeSprite = new Sprite[9];
		// Me.update places each pose by its bottom edge, so the differing heights all stand on the
		// same line.
		for (byte i = 0; i < 9; i++) {
			mMeSprite[i] = new Sprite(0, 0, mMeRegion[i]);
		}
		// ___________ Guard ___________
		mMeSprite[0].setSize(G.getX(172), G.getY(90));
		// ___________ Dodge ___________
		mMeSprite[1].setSize(G.getX(303), G.getY(92));
		// ___________ Duck ___________
		mMeSprite[2].setSize(G.getX(161), G.getY(105));
		// ___________ Hit High ___________
		mMeSprite[3].setSize(G.getX(156), G.getY(225));
		// ___________ Hit ___________
		mMeSprite[4].setSize(G.getX(186), G.getY(203));
		// ___________ Hit Low ___________
		mMeSprite[5].setSize(G.getX(167), G.getY(144));
		// ___________ Hurt ___________
		mMeSprite[6].setSize(G.getX(191), G.getY(77));
		// ___________ Win ___________
		mMeSprite[7].setSize(G.getX(216), G.getY(279));
		mMeSprite[8].setSize(G.getX(216), G.getY(280));
		// ___________ Life1 Bar___________
		mLife11Sprite = new Sprite(G.getX(44), 0, G.getX(150), G.getY(32),
				mLife11Region);
		mScene.getLayer(2).addEntity(mLife11Sprite);
		// ___________ Life2 Bar___________
		mLife22Sprite = new Sprite(G.getX(286), 0, G.getX(150), G.getY(32),
				mLife22Region);
		mScene.getLayer(2).addEntity(mLife22Sprite);
		// Flips the overlay image for the rival's side.
		mLife22Sprite.getTextureRegion().setFlippedHorizontal(true);
		// __________ Stars __________
		mStarsSprite = new Sprite(0, 0, G.getX(63), G.getY(63), mStarsRegion);
		// __________ Blood __________
		mBloodSprite = new Sprite[3];
		// Blood.set picks one of these three at random.
		for (byte i = 0; i < 3; i++) {
			mBloodSprite[i] = new Sprite(0, 0, G.getX(127), G.getY(97),
					mBloodRegion[i]);
		}
	}

	/**
	 * Builds the buttons and banners on the top layer. Back and the fight controls are added now;
	 * Next, Fight, the numerals and Tie are added when needed.
	 */
	private void setLayer_3() {
		// ___________ Back ___________
		mBackSprite = new Sprite(0, G.getY(40), G.getX(64), G.getY(49),
				mBackRegion);
		mScene.getLayer(3).addEntity(mBackSprite);
		// ___________ Next ___________
		mNextSprite = new Sprite(G.getX(416), G.getY(40), G.getX(64),
				G.getY(49), mNextRegion);
		// ___________ Left ___________
		mLeftSprite = new Sprite(0, G.getY(220), G.getX(50), G.getY(50),
				mLeftRegion);
		mScene.getLayer(3).addEntity(mLeftSprite);
		// ___________ Right ___________
		mRightSprite = new Sprite(G.getX(100), G.getY(220), G.getX(50),
				G.getY(50), mRightRegion);
		mScene.getLayer(3).addEntity(mRightSprite);
		// ___________ Up ___________
		mUpSprite = new Sprite(G.getX(50), G.getY(170), G.getX(50), G.getY(50),
				mUpRegion);
		mScene.getLayer(3).addEntity(mUpSprite);
		// ___________ Down ___________
		mDownSprite = new Sprite(G.getX(50), G.getY(270), G.getX(50),
				G.getY(50), mDownRegion);
		mScene.getLayer(3).addEntity(mDownSprite);
		// ___________ Glove ___________
		mGloveSprite = new Sprite(G.getX(410), G.getY(215), G.getX(60),
				G.getY(60), mGloveRegion);
		mScene.getLayer(3).addEntity(mGloveSprite);
		// ___________ Fight ___________
		mFightSprite = new Sprite(G.getX(178), G.getY(133), G.getX(123),
				G.getY(53), mFightRegion);
		// ___________ N ___________
		mNSprite = new Sprite[13];
		mNSprite[0] = new Sprite(G.getX(195), G.getY(93), G.getX(89),
				G.getY(133), mNRegion[0]);
		mNSprite[1] = new Sprite(G.getX(188), G.getY(93), G.getX(104),
				G.getY(133), mNRegion[1]);
		mNSprite[2] = new Sprite(G.getX(196), G.getY(93), G.getX(88),
				G.getY(133), mNRegion[2]);
		mNSprite[3] = new Sprite(G.getX(191), G.getY(93), G.getX(97),
				G.getY(133), mNRegion[3]);
		mNSprite[4] = new Sprite(G.getX(192), G.getY(93), G.getX(95),
				G.getY(133), mNRegion[4]);
		mNSprite[5] = new Sprite(G.getX(192), G.getY(93), G.getX(95),
				G.getY(133), mNRegion[5]);
		mNSprite[6] = new Sprite(G.getX(191), G.getY(93), G.getX(98),
				G.getY(133), mNRegion[6]);
		mNSprite[7] = new Sprite(G.getX(188), G.getY(93), G.getX(104),
				G.getY(133), mNRegion[7]);
		mNSprite[8] = new Sprite(G.getX(188), G.getY(93), G.getX(104),
				G.getY(133), mNRegion[8]);
		mNSprite[9] = new Sprite(G.getX(171), G.getY(107), G.getX(137),
				G.getY(106), mNRegion[9]);
		mNSprite[10] = new Sprite(G.getX(166), G.getY(118), G.getX(147),
				G.getY(83), mNRegion[10]);
		mNSprite[11] = new Sprite(G.getX(166), G.getY(137), G.getX(147),
				G.getY(45), mNRegion[11]);
		mNSprite[12] = new Sprite(G.getX(166), G.getY(138), G.getX(147),
				G.getY(43), mNRegion[12]);
		// ___________ Min ___________
		mMinSprite = new TiledSprite(G.getX(204), G.getY(5), G.getX(18), G
				.getY(25), mTimeRegion.clone());
		// Tile 3 for the initial three minutes.
		mMinSprite.setCurrentTileIndex(3);
		mScene.getLayer(3).addEntity(mMinSprite);
		// ___________ Points ___________
		mPointsSprite = new TiledSprite(G.getX(222), G.getY(5), G.getX(18), G
				.getY(25), mTimeRegion.clone());
		// Fixed separator tile, never changed.
		mPointsSprite.setCurrentTileIndex(10);
		mScene.getLayer(3).addEntity(mPointsSprite);
		// ___________ Sec1 ___________
		mSeg1Sprite = new TiledSprite(x240, G.getY(5), G.getX(18),
				G.getY(25), mTimeRegion.clone());
		// Seconds start at 00.
		mSeg1Sprite.setCurrentTileIndex(0);
		mScene.getLayer(3).addEntity(mSeg1Sprite);
		// ___________ Sec2 ___________
		mSeg2Sprite = new TiledSprite(G.getX(258), G.getY(5), G.getX(18), G
				.getY(25), mTimeRegion.clone());
		mSeg2Sprite.setCurrentTileIndex(0);
		mScene.getLayer(3).addEntity(mSeg2Sprite);
		// ___________ Tie ___________
		mTieSprite = new Sprite(G.getX(204), G.getY(136), G.getX(72), G
				.getY(47), mTieRegion);
	}

	@Override
	public void onLoadResources() {

		int P32, P64, P128, P256, P512;

		// Texture sizes are powers of two and double on hdpi, where the assets are read from
		// G.folder at larger sizes.
		if (G.hdpi) {
			P64 = 128;
			P128 = 256;
			P256 = 512;
			P512 = 1024;
			P32 = 64;
		} else {
			P64 = 64;
			P128 = 128;
			P256 = 256;
			P512 = 512;
			P32 = 32;
		}

		// Each image gets its own texture with its region at 0,0.
		Texture mBackground = new Texture(P512, P512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBackgroundRegion = TextureRegionFactory.createFromAsset(mBackground,
				this, G.folder + "paisaje_bandit.png", 0, 0);

		Texture[] mPeople = new Texture[3];
		mPeopleRegion = new TextureRegion[3];
		// Crowd frames publico0000 to publico0002 match the indexes used by Others.
		for (byte i = 0; i < 3; i++) {
			mPeople[i] = new Texture(P512, P512,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mPeopleRegion[i] = TextureRegionFactory.createFromAsset(
					mPeople[i], this.getApplicationContext(), G.folder
							+ "publico000" + i + ".png", 0, 0);
		}

		Texture[] mGiraffe = new Texture[2];
		mGiraffeRegion = new TextureRegion[2];
		mGiraffe[0] = new Texture(P128, P128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mGiraffeRegion[0] = TextureRegionFactory.createFromAsset(mGiraffe[0],
				this.getApplicationContext(), G.folder + "girafa0001.png", 0, 0);
		mGiraffe[1] = new Texture(P128, P128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mGiraffeRegion[1] = TextureRegionFactory.createFromAsset(mGiraffe[1],
				this.getApplicationContext(), G.folder + "girafa0002.png", 0, 0);

		Texture[] mBird = new Texture[2];
		mBirdRegion = new TextureRegion[2];
		mBird[0] = new Texture(P128, P128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBirdRegion[0] = TextureRegionFactory.createFromAsset(mBird[0],
				this.getApplicationContext(), G.folder + "ave0001.png", 0, 0);
		mBird[1] = new Texture(P128, P128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBirdRegion[1] = TextureRegionFactory.createFromAsset(mBird[1],
				this.getApplicationContext(), G.folder + "ave0002.png", 0, 0);

		Texture mRing = new Texture(P512, P512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mRingRegion = TextureRegionFactory.createFromAsset(mRing,
				this.getApplicationContext(), G.folder + "ring_bandit.png", 0,
				0);

		Texture mRockie = new Texture(P64, P64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mRockieRegion = TextureRegionFactory.createFromAsset(mRockie,
				this.getApplicationContext(), G.folder + "foto_carnet.png", 0,
				0);

		Texture mLife1 = new Texture(P512, P512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mLife1Region = TextureRegionFactory.createFromAsset(mLife1,
				this.getApplicationContext(), G.folder + "barra_vida_abajo.png",
				0, 0);

		Texture mLife2 = new Texture(P512, P512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mLife2Region = TextureRegionFactory.createFromAsset(mLife2,
				this.getApplicationContext(), G.folder + "barra_vida_abajo.png",
				0, 0);

		Texture mBandit = new Texture(P128, P128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBanditRegion = TextureRegionFactory.createFromAsset(mBandit,
				this.getApplicationContext(), G.folder + "p4_foto_carnet.png",
				0, 0);

		Texture[] mRival = new Texture[17];
		mRivalRegion = new TextureRegion[17];
		// Rival pose files are numbered like the pose indexes used in Rival.update.
		for (byte i = 0; i < 17; i++) {
			mRival[i] = new Texture(P512, P512,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mRivalRegion[i] = TextureRegionFactory.createFromAsset(mRival[i],
					this.getApplicationContext(), G.folder + "p4_" + i + ".png",
					0, 0);
		}

		Texture[] mMe = new Texture[9];
		mMeRegion = new TextureRegion[9];
		// Player pose files are numbered like the pose indexes used in Me.update.
		for (byte i = 0; i < 9; i++) {
			mMe[i] = new Texture(P512, P512,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mMeRegion[i] = TextureRegionFactory.createFromAsset(mMe[i],
					this.getApplicationContext(),
					G.folder + "boxeador_" + i + ".png", 0, 0);
		}

		Texture mLife11 = new Texture(P512, P512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mLife11Region = TextureRegionFactory.createFromAsset(mLife11,
				this.getApplicationContext(), G.folder + "barra_vida_arriba.png",
				0, 0);

		Texture mLife22 = new Texture(P512, P512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mLife22Region = TextureRegionFactory.createFromAsset(mLife22,
				this.getApplicationContext(), G.folder + "barra_vida_arriba.png",
				0, 0);

		Texture mStars = new Texture(P128, P128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mStarsRegion = TextureRegionFactory.createFromAsset(mStars,
				this.getApplicationContext(), G.folder + "estrellas_mov0001.png",
				0, 0);

		Texture[] mBlood = new Texture[3];
		mBloodRegion = new TextureRegion[3];
		for (byte i = 0; i < 3; i++) {
			mBlood[i] = new Texture(P256, P256,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mBloodRegion[i] = TextureRegionFactory.createFromAsset(mBlood[i],
					this.getApplicationContext(),
					G.folder + "manchas_de_sangre_" + i + ".png", 0, 0);
		}

		// ____________Buttons ___________________
		Texture mBack = new Texture(P128, P64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBackRegion = TextureRegionFactory.createFromAsset(mBack,
				this.getApplicationContext(), G.folder + "back.png", 0, 0);

		Texture mNext = new Texture(P128, P64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mNextRegion = TextureRegionFactory.createFromAsset(mNext,
				this.getApplicationContext(), G.folder + "next.png", 0, 0);

		Texture mLeft = new Texture(P64, P64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mLeftRegion = TextureRegionFactory.createFromAsset(mLeft,
				this.getApplicationContext(), G.folder + "left.png", 0, 0);

		Texture mRight = new Texture(P64, P64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mRightRegion = TextureRegionFactory.createFromAsset(mRight,
				this.getApplicationContext(), G.folder + "right.png", 0, 0);

		Texture mUp = new Texture(P64, P64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mUpRegion = TextureRegionFactory.createFromAsset(mUp,
				this.getApplicationContext(), G.folder + "up.png", 0, 0);

		Texture mDown = new Texture(P64, P64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mDownRegion = TextureRegionFactory.createFromAsset(mDown,
				this.getApplicationContext(), G.folder + "down.png", 0, 0);

		Texture mGlove = new Texture(P64, P64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mGloveRegion = TextureRegionFactory.createFromAsset(mGlove,
				this.getApplicationContext(), G.folder + "boton_golpea.png", 0,
				0);

		Texture mFight = new Texture(P256, P128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFightRegion = TextureRegionFactory.createFromAsset(mFight,
				this.getApplicationContext(), G.folder + "fight.png", 0, 0);

		Texture[] mN = new Texture[13];
		mNRegion = new TextureRegion[13];
		// Numeral files are numbered from 1, so index i uses file i+1.
		for (byte i = 0; i < 13; i++) {
			mN[i] = new Texture(P256, P256,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mNRegion[i] = TextureRegionFactory.createFromAsset(mN[i],
					this.getApplicationContext(), G.folder + "n" + (i + 1)
							+ ".png", 0, 0);
		}

		Texture mTime = new Texture(P256, P32,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Split into 11 columns and 1 row, matching the tile indexes 0 to 10 used for the clock.
		mTimeRegion = TextureRegionFactory.createTiledFromAsset(mTime,
				this.getApplicationContext(), G.folder + "numeros.png", 0, 0,
				11, 1);

		Texture mTie = new Texture(P128, P64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mTieRegion = TextureRegionFactory.createFromAsset(mTie,
				this.getApplicationContext(), G.folder + "tie.png", 0, 0);

		// Each texture must be passed here; a region on a texture left out would not be loaded for
		// drawing.
		this.mEngine.getTextureManager().loadTextures(mBackground, mPeople[0], mPeople[1], mPeople[2], mGiraffe[0], mGiraffe[1],
				mBird[0], mBird[1], mRing, mRockie, mLife1, mLife2, mBandit, mRival[0], mRival[1], mRival[2], mRival[3], mRival[4], mRival[5],
				mRival[6], mRival[7], mRival[8], mRival[9], mRival[10], mRival[11], mRival[12], mRival[13], mRival[14], mRival[15], mRival[16],
				mMe[0], mMe[1], mMe[2], mMe[3], mMe[4], mMe[5], mMe[6], mMe[7], mMe[8], mLife11, mLife22, mStars, mBlood[0], mBlood[1], mBlood[2],
				mBack, mNext,
				mLeft, mRight, mUp, mDown, mGlove, mFight, mN[0], mN[1], mN[2], mN[3], mN[4], mN[5], mN[6], mN[7], mN[8], mN[9], mN[10], mN[11], mN[12],
				mTime, mTie);

		// An exception from any load in this block is caught and ignored, so any steps after the
		// failing one do not run.
		try {
			mMusic = MusicFactory.createMusicFromAsset(
					this.mEngine.getMusicManager(), this, "sounds/backgroundmusic.mp3");
			mMusic.setLooping(true);
			// G.volume of 1 plays the loop quietly at 0.1; any other value mutes it.
			if (G.volume == 1) {
				mMusic.setVolume(0.1f);
			} else {
				mMusic.setVolume(0);
			}
			mMusic.play();

			// Indexes used elsewhere: 0 bell, 1 avoid, 2 cover, 3 and 4 punches, 5 fall, 6 you
			// win, 7 cheer, 8 you lose, 9 boo, 10 drums, 11 tie.
			mSounds = new Sound[12];
			mSounds[0] = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "sounds/bell.mp3");
			mSounds[1] = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "sounds/avoid.mp3");
			mSounds[2] = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "sounds/cover.mp3");
			mSounds[3] = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "sounds/punch.mp3");
			mSounds[4] = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "sounds/punch2.mp3");
			mSounds[5] = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "sounds/fall.mp3");
			mSounds[6] = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "sounds/you_win.mp3");
			mSounds[7] = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this,"sounds/crowd_cheer.mp3");
			mSounds[8] = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "sounds/you_lose.mp3");
			mSounds[9] = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "sounds/booo.mp3");
			mSounds[10] = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "sounds/drums.mp3");
			mSounds[11] = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "sounds/tie.mp3");

			// Every effect takes the global volume as it is.
			for(byte i=0; i<12; i++){
				mSounds[i].setVolume(G.volume);
			}
		} catch (final Exception e) {
		}
	}

	/**
	 * Handles the registered buttons. Fight moves start only on a press while the player is
	 * guarding; Back and Next are handled on any other press; releases restore button alpha.
	 * Always reports the touch as handled.
	 */
	private final IOnAreaTouchListener areaTouch = new IOnAreaTouchListener() {
		@Override
		public boolean onAreaTouched(final TouchEvent event,
				final ITouchArea pTouchArea, final float pTouchAreaLocalX,
				final float pTouchAreaLocalY) {

			// Stored in the field, though only this call reads it.
			action = event.getAction();

			// During the one-frame wait after a return to guard, every touch here is ignored.
			if (wait <= 0) {

				// Fight controls act only while the player is in guard. Any other ACTION_DOWN, and
				// Back at any time, can only hit Back or Next.
				if ((action == TouchEvent.ACTION_DOWN) && (me.guard == true) && !pTouchArea.equals(mBackSprite)) {
					// Dodge left: pose 1 at x160 facing unflipped for 8 frames, during which other
					// presses are ignored because guard is false.
					if (pTouchArea.equals(mLeftSprite)) {
						me.guard = false;
						me.update(1, G.getX(160), y320, false);
						toGuard = 8;
						mLeftSprite.setAlpha(0.2f);
						mSounds[1].play();
					} else if (pTouchArea.equals(mRightSprite)) {
						me.guard = false;
						// Dodge right: the same pose at x320 and flipped.
						me.update(1, G.getX(320), y320, true);
						toGuard = 8;
						mRightSprite.setAlpha(0.2f);
						mSounds[1].play();
					} else if (pTouchArea.equals(mUpSprite)) {
						// Up only marks the high punch as held; the player stays in guard, so
						// Glove can be pressed with it.
						mUpSprite.setAlpha(0.2f);
						up = true;

					} else if (pTouchArea.equals(mDownSprite)) {
						// Duck for 40 frames. down stays set until a release on the left half, so
						// if Down is still held when the duck ends, Glove gives the low punch.
						down = true;
						me.guard = false;
						me.update(2, x240, y320, true);
						toGuard = 40;
						mDownSprite.setAlpha(0.2f);

					} else if (pTouchArea.equals(mGloveSprite)) {
						// A punch takes the rival out of guard too, stopping its bobbing and
						// punches until gameLoop restores guard 10 frames later.
						mGloveSprite.setAlpha(0.2f);

						me.guard = false;
						rival.guard = false;
						toGuard = 10;
						// High punch when Up is held; high takes priority if both flags are set.
						if (up) {
							me.update(3, x240, y320, me.opp);

							// Landed hit: the rival's hit pose shifts 80 units toward the side
							// matching the player's facing.
							if (Math.random() > dodge) {
								if (me.opp) {
									rival.update(6, G.getX(160), G.getY(180), 1,
											me.opp);
								} else {
									rival.update(6, G.getX(320), G.getY(180), 1,
											me.opp);
								}
								// Lowers the rival's life and the bar width in one step; the
								// knockdown check runs in gameLoop when toGuard ends.
								mLife2Sprite.setWidth(life2 -= myPunch);
								mSounds[4].play();
							} else {

								// Missed high punch: the rival dodges sideways or covers, each
								// half the time.
								if (Math.random() > 0.5) {
									if (me.opp) {
										rival.update(7, G.getX(320 - 20),
												y200, 1, me.opp);
									} else {
										rival.update(7, G.getX(160 + 20),
												y200, 1, me.opp);
									}
									mSounds[1].play();
								} else {
									rival.update(8, x240, y200, 1, me.opp);
									mSounds[2].play();
								}
							}
						} else if (down) {
							// Low punch; a miss is always a dodge.
							me.update(5, x240, y320, me.opp);

							if (Math.random() > dodge) {
								rival.update(4, x240, y200, 1, me.opp);
								mLife2Sprite.setWidth(life2 -= myPunch);
								mSounds[3].play();
							} else {
								if (me.opp) {
									rival.update(7, G.getX(320 - 20), y200, 1,
											me.opp);
								} else {
									rival.update(7, G.getX(160 + 20), y200, 1,
											me.opp);
								}
								mSounds[1].play();
							}
						} else {
							// Plain punch with neither Up nor Down held; same odds as the others.
							me.update(4, x240, y320, me.opp);

							if (Math.random() > dodge) {
								rival.update(5, x240, y200, 1, me.opp);
								mLife2Sprite.setWidth(life2 -= myPunch);
								mSounds[3].play();
							} else {
								if (me.opp) {
									rival.update(7, G.getX(320 - 20), y200, 1,
											me.opp);
								} else {
									rival.update(7, G.getX(160 + 20), y200, 1,
											me.opp);
								}
								mSounds[1].play();
							}
						}
					}

				} else if (action == TouchEvent.ACTION_DOWN) {
					// Back starts over from level 1, round 1, opens Main and closes this activity.
					if (pTouchArea.equals(mBackSprite)) {
						G.level = 1;
						G.round = 1;
						mBackSprite.setAlpha(0.2f);
						final Bandit mBandit = Bandit.this;
						mBandit.startActivity(new Intent(mBandit, Main.class));
						finish();
					} else if (pTouchArea.equals(mNextSprite)) {
						// The checks are separate: a win advances the level with 100 points, a
						// loss keeps the level at round 1, and a clock that reached -1 counts as a
						// round won for 20 points.
						if(me.win){
							G.level++;
							G.round = 1;
							G.score+=100;
						}
						if(rival.win){
							G.round = 1;
						}
						if (time < 0) {
							G.round++;
							G.score+=20;
						}
						mNextSprite.setAlpha(0.2f);
						final Bandit mBandit = Bandit.this;
						mBandit.startActivity(new Intent(mBandit, Round.class));
						finish();
					}
				} else if (action == TouchEvent.ACTION_UP) {
					// Left-half releases clear the Up and Down flags and restore the direction
					// buttons; right-half releases restore the glove.
					if (event.getX() < x240) {
						up = false;
						down = false;
						mLeftSprite.setAlpha(1);
						mRightSprite.setAlpha(1);
						mUpSprite.setAlpha(1);
						mDownSprite.setAlpha(1);
					} else {
						mGloveSprite.setAlpha(1);
					}
				}
			}
			return true;
		}
	};

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent event) {

		// Repeats the release handling for the whole screen, so a finger lifted away from the
		// buttons still clears them.
		if (event.getAction() == TouchEvent.ACTION_UP) {
			// Each release during the player's count while the numeral index is below 9 brings the
			// player closer to getting up; Count.draw needs toUp below 0.
			if (countUp && count.index < 9) {
				toUp--;
			}
			if (event.getX() < x240) {
				up = false;
				down = false;
				mLeftSprite.setAlpha(1);
				mRightSprite.setAlpha(1);
				mUpSprite.setAlpha(1);
				mDownSprite.setAlpha(1);
			} else {
				mGloveSprite.setAlpha(1);
			}
		}

		return true;
	}

	@Override
	public void onLoadComplete() {
		// The only caller of gameLoop.
		final ITimerCallback gameLoop = new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				Bandit.this.gameLoop();
			}
		};

		// Fires every 1/30 second and repeats, which sets the 30-frames-per-second pace that all
		// frame counters assume.
		final TimerHandler timerHandle = new TimerHandler(1f / 30, true,
				gameLoop);

		this.mScene.registerUpdateHandler(timerHandle);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Music is paused with the activity and resumed with it.
		if (this.mMusic != null) {
			this.mMusic.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.mMusic != null) {
			this.mMusic.resume();
		}
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	public class Others {
		/**
		 * Frame counters and current image index for the crowd, giraffe and birds.
		 */
		private byte toCPeople, iPeople, toCGiraffe, iGiraffe, toCBird, iBird;

		/**
		 * The first giraffe swap waits 20 to 120 frames. Both birds start together and move at the
		 * same speed, and only one is visible at a time.
		 */
		public Others() {
			toCPeople = 12;
			iPeople = 0;
			toCGiraffe = (byte) getRandom(20, 120);
			iGiraffe = 0;
			mScene.getLayer(0).addEntity(mBirdSprite[0]);
			mBirdSprite[0].setVelocityX(G.getX(20));
			mScene.getLayer(0).addEntity(mBirdSprite[1]);
			mBirdSprite[1].setVelocityX(G.getX(20));
			toCBird = 10;
			iBird = 0;
			mBirdSprite[1].setVisible(false);
		}

		/**
		 * Runs once per frame to animate the backdrop by swapping images on layer 0.
		 */
		public void draw() {
			toCPeople--;
			if (toCPeople == 0) {
				// Crowd frame changes every 12 frames, cycling through the three images.
				toCPeople = 12;
				mScene.getLayer(0).removeEntity(mPeopleSprite[iPeople]);
				iPeople++;
				if (iPeople == 3) {
					iPeople = 0;
				}
				mScene.getLayer(0).addEntity(mPeopleSprite[iPeople]);
			}

			toCGiraffe--;
			if (toCGiraffe == 0) {
				// Each giraffe swap comes after a new random 20 to 120 frames; the byte cast is
				// safe since 120 fits.
				toCGiraffe = (byte) getRandom(20, 120);
				mScene.getLayer(0).removeEntity(mGiraffeSprite[iGiraffe]);
				if (iGiraffe == 0) {
					iGiraffe = 1;
				} else {
					iGiraffe = 0;
				}
				mScene.getLayer(0).addEntity(mGiraffeSprite[iGiraffe]);
			}

			toCBird--;
			if (toCBird == 0) {
				// Bird images alternate every 10 frames, giving a two-frame flap.
				toCBird = 10;
				if (iBird == 0) {
					iBird = 1;
					mBirdSprite[0].setVisible(true);
					mBirdSprite[1].setVisible(false);
				} else {
					iBird = 0;
					mBirdSprite[1].setVisible(true);
					mBirdSprite[0].setVisible(false);
				}

			}

			// Only bird 0's x is checked, which works because both birds always move together.
			// They turn back past x500 on the right and x-114 on the left, and their images are
			// flipped to match the direction.
			if (mBirdSprite[0].getX() > G.getX(500)) {
				mBirdSprite[0].setVelocityX(G.getX(-20));
				mBirdSprite[1].setVelocityX(G.getX(-20));
				mBirdSprite[0].getTextureRegion().setFlippedHorizontal(true);
				mBirdSprite[1].getTextureRegion().setFlippedHorizontal(true);
			} else if (mBirdSprite[0].getX() < G.getX(-114)) {
				mBirdSprite[0].setVelocityX(G.getX(20));
				mBirdSprite[1].setVelocityX(G.getX(20));
				mBirdSprite[0].getTextureRegion().setFlippedHorizontal(false);
				mBirdSprite[1].getTextureRegion().setFlippedHorizontal(false);
			}
		}
	}

	public class Blood {
		/**
		 * Which of the three blood sprites is showing.
		 */
		public int index = 0;
		public float alpha = 1;
		public boolean let = false;

		/**
		 * Shows a blood mark near the player when the rival lands a punch. While one is still
		 * fading the call does nothing, so overlapping hits show only one mark.
		 */
		public void set() {
			if (!let) {
				index = getRandom(0, 2);
				alpha = 1;
				let = true;
				mScene.getLayer(2).addEntity(mBloodSprite[index]);
				// Side depends on which way the player faces.
				if (me.opp) {
					mBloodSprite[index].setPosition(G.getX(303), G.getY(220));
				} else {
					mBloodSprite[index].setPosition(G.getX(50), G.getY(220));
				}
			}
		}

		/**
		 * Called every frame; fading by 0.02 takes 50 frames, about 1.7 seconds, before the sprite
		 * is removed.
		 */
		public void draw() {
			if (let) {
				alpha -= 0.02;
				mBloodSprite[index].setAlpha(alpha);
				if (alpha <= 0) {
					let = false;
					mScene.getLayer(2).removeEntity(mBloodSprite[index]);
				}
			}
		}

	}

	public class Count {
		/**
		 * angle spins the stars, toInc counts frames to the next numeral, index is the numeral
		 * shown, fac is the initial toUp used to scale the rise.
		 */
		public int angle = 0, toInc = 0, index = 0, fac;
		/**
		 * True while counting the player, false while counting the rival.
		 */
		public boolean meDown = false;

		/**
		 * Advances the count every 40 frames while countUp is set. Each step removes the numeral
		 * shown, then either ends the count with the fighter back up or shows the next numeral;
		 * going past 11 decides the bout.
		 */
		public void draw() {
			// Stars turn one degree per frame.
			mStarsSprite.setRotation(++angle);
			toInc--;
			if ((toInc == 0) && (meDown == false)) {
				mScene.getLayer(3).removeEntity(mNSprite[index]);

				// Rival count: at each step before numeral 9 the rival has a 35% chance to rise,
				// which restores some life and restarts the Fight banner.
				if ((index < 9) && (Math.random() < 0.35)) {
					countUp = false;
					// New rival life is a random 50 to 140 units, scaled through G.getX.
					life2 = G.getX(getRandom(50, 140));
					mLife2Sprite.setWidth(life2);
					rival.update(0, x240, y200, 1, rival.opp);
					me.update(0, x240, y320, me.opp);
					mFightSprite.setScale(4);
					mSounds[0].play();
					// The same 16-frame banner that starts the bout; its end re-enables the
					// controls.
					toFight = 16;
					mScene.getLayer(3).addEntity(mFightSprite);
					mScene.getLayer(2).removeEntity(mStarsSprite);

				} else {// Siguiente cuenta
					toInc = 40;
					index++;
					// Past numeral 11 the player wins: winning pose, stars removed, Next shown and
					// made touchable, cheering.
					if (index > 11) {
						me.win = true;
						me.update(7, x240, y320, me.opp);
						mScene.getLayer(2).removeEntity(mStarsSprite);
						mScene.getLayer(3).addEntity(mNextSprite);
						mScene.getLayer(3).registerTouchArea(mNextSprite);
						countUp = false;
						mSounds[7].play();
					} else if (index == 11) {
						mScene.getLayer(3).addEntity(mNSprite[index]);
						mSounds[6].play();
					} else {
						mScene.getLayer(3).addEntity(mNSprite[index]);
						if(index==10){
							mSounds[0].play();
						}
					}
				}
				// Drums mark each step below 10, including the step where the rival rises.
				if (index < 10) {
					mSounds[10].play();
				}
			} else if ((toInc == 0) && (meDown)) {
				// Player count: getting up depends on the releases counted in onSceneTouchEvent,
				// not on chance.
				mScene.getLayer(3).removeEntity(mNSprite[index]);

				// Needs toUp below 0 before numeral 9, so the player must release more than the
				// toUp value set by reset.
				if ((index < 9) && (toUp < 0)) {
					countUp = false;
					// New player life is a random 50 to 100 units, less than the rival's range.
					life1 = G.getX(getRandom(50, 100));
					mLife1Sprite.setWidth(life1);
					rival.update(0, x240, y200, 1, rival.opp);
					me.update(0, x240, y320, me.opp);
					mFightSprite.setScale(4);
					mSounds[0].play();
					toFight = 16;
					mScene.getLayer(3).addEntity(mFightSprite);
					mScene.getLayer(2).removeEntity(mStarsSprite);

				} else {// Siguiente cuenta
					toInc = 40;
					index++;
					// Past numeral 11 the rival wins: the player is moved below the screen, the
					// rival starts its victory poses, and Next appears.
					if (index > 11) {
						rival.win = true;
						me.update(0, x240, G.getY(410), me.opp);
						rival.update(14, x240, y200, 1, rival.opp);
						mScene.getLayer(2).removeEntity(mStarsSprite);
						mScene.getLayer(3).addEntity(mNextSprite);
						mScene.getLayer(3).registerTouchArea(mNextSprite);
						countUp = false;
						mSounds[9].play();
					} else if (index == 11) {
						// Jumps to numeral 12 so the player's count shows its own final image; the
						// next step passes 11 and ends the bout.
						index++;
						mScene.getLayer(3).addEntity(mNSprite[index]);
						mSounds[8].play();
					} else {
						mScene.getLayer(3).addEntity(mNSprite[index]);
						if(index==10){
							mSounds[0].play();
						}
					}
					if (index < 10) {
						mSounds[10].play();
					}

				}
			}

			// Raises the downed player as toUp falls. Once the numeral reaches 9 it stays hidden
			// below the screen.
			if (meDown) {
				if (index < 9) {
					// Integer division keeps this in whole steps. For example fac = 50 and toUp =
					// 25 give 320 + 2250/50 = 365, halfway up from 410; a negative toUp would go
					// above 320, so it is clamped.
					float yy = 320 + ((toUp * 90) / fac);
					if (yy < 320) {
						yy = 320;
					}
					me.update(0, x240, G.getY(yy), me.opp);
				} else {
					me.update(0, x240, G.getY(410), me.opp);
				}
			}
		}

		/**
		 * Starts a count at the given numeral, shows it and the stars, and sets countUp so
		 * gameLoop begins calling draw; meDown picks whose count it is.
		 */
		public void reset(boolean meDown, int index) {
			// Random 20 to 100 releases needed to get up; fac keeps the start value for the rise
			// ratio.
			toUp = getRandom(20, 100);
			fac = toUp;
			this.meDown = meDown;
			this.index = index;
			countUp = true;
			toInc = 40;
			mScene.getLayer(3).addEntity(mNSprite[index]);
			if (!meDown) {
				mScene.getLayer(2).addEntity(mStarsSprite);
				// Stars go over the rival's head, shifted by its facing, or low over the player.
				if (rival.opp) {
					mStarsSprite.setPosition(G.getX(240), G.getY(160));
				} else {
					mStarsSprite.setPosition(G.getX(177), G.getY(160));
				}
			} else {
				mScene.getLayer(2).addEntity(mStarsSprite);
				mStarsSprite.setPosition(G.getX(208), G.getY(288));
			}
		}
	}

	public class Rival {
		/**
		 * index and oldIndex are the shown and previous pose, toChange counts frames to the next
		 * animation step, toStart frames before walking in, fallFrame the step of the fall.
		 */
		public int index = 0, oldIndex = 0, toChange = 5, toStart = 200,
				fallFrame = 0;
		/**
		 * The phases go wait, walk in, then guard, falling or win.
		 */
		public boolean startDone = false, walkDone = false, guard = false,
				jump = false, opp = false, falling = false, win = false;
		/**
		 * Walks from (398,190) at half size to (240,200) at full size; x, y and scale hold the
		 * current values.
		 */
		public float x0 = G.getX(398), y0 = G.getY(190), x1 = x240, y1 = y200, x = x0, y = y0, t = 0,
				scale = 0.5f;

		/**
		 * Adds the first walking frame at the start point.
		 */
		public Rival() {
			update(0, x, y, scale, opp);
		}

		/**
		 * Advances the rival by its phase: a wait, the walk in, then guard, falling or win.
		 */
		public void draw() {
			// About 200 frames, near 6.7 seconds, before the walk starts.
			if (!startDone) {
				toStart--;
				if (toStart == 0) {
					startDone = true;
				}
			} else if (!walkDone) {
				// The first step comes after 5 frames from the initial toChange and later ones
				// every 8, cycling poses 0 to 3.
				toChange--;
				if (toChange == 0) {
					toChange = 8;
					index++;
					if (index == 4) {
						index = 0;
					}
				}

				// Linear path from start to end as t goes from 0 to 1.
				x = x0 + (x1 - x0) * t;
				y = y0 + (y1 - y0) * t;
				// About 200 steps of 0.005; scale grows by 0.0025 each, from 0.5 to about 1, then
				// is set exactly to 1.
				t += 0.005;
				scale += 0.0025f;
				if (t >= 1) {
					walkDone = true;
					scale = 1;
					// Hands over to Me.draw, which raises the player and then starts the Fight
					// banner.
					me.upping = true;
				}
				update(index, x, y, scale, opp);
			} else {

				// In guard the rival bobs 20 units every 8 frames while cycling poses 0 to 3.
				if (guard) {
					toChange--;
					if (toChange == 0) {
						toChange = 8;

						jump = !jump;
						if (jump) {
							y = G.getY(180);
						} else {
							y = y200;
						}
						index++;
						if (index == 4) {
							index = 0;
						}
						update(index, x240, y, scale, opp);
					}

					// It punches only while the player is in guard, dodging or ducking (poses 0 to
					// 2). A dodge or duck avoids the hit; only the guard pose is hurt.
					if ((Math.random() < punch) && (me.index < 3)) {
						guard = false;
						me.guard = false;
						toGuard = 10;
						// Both return to guard after 10 frames through the toGuard branch in
						// gameLoop.
						update(9, x240, G.getY(220), 1, opp);
						if (me.index == 0) {
							// Hurt pose, mirrored from the rival's facing.
							me.update(6, x240, y320, !opp);
							mLife1Sprite.setWidth(life1 -= hisPunch);
							blood.set();
							mSounds[4].play();
						} else if (me.index == 1) {
							mSounds[1].play();
						} else {
							mSounds[2].play();
						}
					}
				} else if (falling) {
					// Every 8 frames the fall advances. Since update stores the opp it is given,
					// each !opp call mirrors the pose against the previous frame. Poses 10 to 13
					// shrink the rival from full size to half.
					toChange--;
					if (toChange == 0) {
						toChange = 8;
						fallFrame++;
						if (fallFrame < 5) {
							update(10, x240, G.getY(240), 1, !opp);
						} else if (fallFrame < 7) {
							update(11, x240, G.getY(240), 0.83f, !opp);
						} else if (fallFrame == 7) {
							update(12, x240, G.getY(240), 0.66f, !opp);
						} else if (fallFrame == 8) {
							update(13, x240, G.getY(240), 0.5f, opp);
						} else {

							// After the last frame the count starts: at numeral 10 on the rival's
							// third fall, otherwise at 0. Clearing falling makes this run once.
							falls2++;
							if (falls2 == 3) {
								count.reset(false, 10);
								falling = false;
								mSounds[5].play();
								mSounds[0].play();
							} else {
								count.reset(false, 0);
								falling = false;
								mSounds[5].play();
							}
						}
					}
				} else if (win) {
					// Victory loops poses 14, 15 and 16, changing every 16 frames.
					toChange--;
					if (toChange == 0) {
						toChange = 16;
						index++;
						if (index == 17) {
							index = 14;
						}
						update(index, x240, y200, 1, opp);
					}
				}
			}
		}

		/**
		 * Swaps the shown rival pose on layer 1 and stores the new state. (x, y) is the centre of
		 * the pose before scaling. oldIndex must be updated last so the next call removes this
		 * sprite.
		 */
		public void update(int index, float x, float y, float scale, boolean opp) {
			this.index = index;
			this.x = x;
			this.y = y;
			this.scale = scale;
			this.opp = opp;
			// Centres the pose on (x, y) whatever its size.
			float xx = x - (mRivalSprite[index].getWidth() / 2);
			float yy = y - (mRivalSprite[index].getHeight() / 2);
			mRivalSprite[index].setPosition(xx, yy);
			// Removing the old pose before adding the new keeps one rival sprite on the layer,
			// even when the index is unchanged.
			mScene.getLayer(1).removeEntity(mRivalSprite[oldIndex]);
			mScene.getLayer(1).addEntity(mRivalSprite[index]);
			mRivalSprite[index].setScale(scale);
			// The flip is set on the pose's texture region, so it applies to every draw of that
			// pose.
			if (opp) {
				mRivalSprite[index].getTextureRegion().setFlippedHorizontal(
						true);
			} else {
				mRivalSprite[index].getTextureRegion().setFlippedHorizontal(
						false);
			}
			oldIndex = index;
		}

	}

	public class Me {
		/**
		 * toChange counts frames to the next guard flip or win frame.
		 */
		public int index = 0, oldIndex = 0, toChange = 8;
		/**
		 * Starts with the bottom at 410, hidden below the screen, until the rival finishes walking
		 * in.
		 */
		public float x = x240, y = G.getY(410);
		public boolean opp = true, upping = false, guard = false, win=false;

		/**
		 * Adds the starting guard pose below the screen.
		 */
		public Me() {
			update(0, x, y, opp);
		}

		/**
		 * Handles the player's rise at the start, the guard idle and the victory loop; moves and
		 * hits are set from outside through update.
		 */
		public void draw() {

			// Rising 2 units a frame from 410 to 320 takes 45 frames, after which the first Fight
			// banner starts.
			if (upping) {
				y -= G.getY(2);
				if (y <= y320) {
					y = y320;
					upping = false;
					toFight = 16;
					mFightSprite.setScale(4);
					mScene.getLayer(3).addEntity(mFightSprite);
					mSounds[0].play();
				}
				update(0, x, y, opp);
			} else if (guard) {
				// In guard the pose is mirrored every 16 frames, because update stores the flipped
				// opp each time.
				toChange--;
				if (toChange == 0) {
					toChange = 16;
					update(0, x240, y, !opp);
				}
			} else if(win) {
				// Victory alternates poses 7 and 8 every 16 frames.
				toChange--;
				if(toChange==0) {
					toChange = 16;
					if(index==7) {
						update(8, x240, y320, opp);
					}else {
						update(7, x240, y320, opp);
					}
				}
			}
		}

		/**
		 * Swaps the shown player pose on layer 2. x is the horizontal centre and y the bottom
		 * edge, so all poses stand on the same line.
		 */
		public void update(int index, float x, float y, boolean opp) {
			this.index = index;
			this.x = x;
			this.y = y;
			this.opp = opp;
			float xx = x - (mMeSprite[index].getWidth() / 2);
			float yy = y - mMeSprite[index].getHeight();
			mMeSprite[index].setPosition(xx, yy);
			mScene.getLayer(2).removeEntity(mMeSprite[oldIndex]);
			mScene.getLayer(2).addEntity(mMeSprite[index]);
			if (opp) {
				mMeSprite[index].getTextureRegion().setFlippedHorizontal(true);
			} else {
				mMeSprite[index].getTextureRegion().setFlippedHorizontal(false);
			}
			oldIndex = index;
		}

	}

}
