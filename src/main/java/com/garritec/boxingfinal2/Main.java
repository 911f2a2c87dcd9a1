/*
 * Serves as the title screen. onCreate records the landscape screen size, scale factors and asset
 * folder in G, loads three sound samples, creates the shared looping background player if none
 * exists, and adds the logo, character, buttons and sound-on mark to the layout. A chain of
 * animation listeners then brings these elements on one after another, each step starting the next
 * through the shared field ta. The play and high-score buttons open Round or High and finish this
 * screen, while the sound button toggles G.volume for both the samples and the background player.
 */
package com.garritec.boxingfinal2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public class Main extends Activity 
{     
   		
	@Override
	public void onPause()
	{
	  super.onPause();
	  if(G.sdBackground.isPlaying())
		  G.sdBackground.pause();
	}
	
	@Override
	public void onResume()
	{
	  super.onResume();
	  G.sdBackground.start();
	}
	
	@Override
	public void onDestroy()
	{
	  super.onDestroy();
	  this.sd.release();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.mymain);	
		        
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		G.width = dm.widthPixels;
		G.height = dm.heightPixels;
		// The longer side is always treated as width, so a portrait report of 480x800 becomes
		// width 800 and height 480.
		if (G.height>G.width){
			G.width= dm.heightPixels;
			G.height = dm.widthPixels;
		}
		// Scale factors are the screen size over 480 by 320: an 800x480 screen gives scaleX 1.667
		// and scaleY 1.5.
		G.scaleX = G.width / 480.0f;
        G.scaleY = G.height / 320.0f;	
		// Only an exact high-density match picks hdpi; every other density, higher ones included,
		// falls back to mdpi, and G.hdpi is only ever set to true here.
		if (dm.densityDpi == DisplayMetrics.DENSITY_HIGH) {
			G.hdpi = true;
			G.folder = "hdpi/";			
		}else
			G.folder = "mdpi/";
		
		// Three streams let the avoid, punch and punch2 samples overlap.
		this.sd = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		// Samples load in the background; the logo's first sound plays once its sample is ready.
		this.sd.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				// The listener is registered before any load call so that an early completion is
				// not missed. Other samples finishing are ignored, and avoid plays again when the
				// logo slide ends.
				if (sampleId == sdAvoid)
					pool.play(sdAvoid, G.volume, G.volume, 0, 0, 1f);
			}
		});
		AssetFileDescriptor avoid = this.soundAsset("avoid.mp3"), punch = this.soundAsset("punch.mp3"), punch2 = this.soundAsset("punch2.mp3");
		this.sdAvoid = this.sd.load(avoid, 1);
		this.sdPunch = this.sd.load(punch, 1);
		this.sdPunch2 = this.sd.load(punch2, 1);
		// The pool keeps its own copy of each descriptor, so ours are closed.
		try {
			avoid.close();
			punch.close();
			punch2.close();
		} catch (Exception e) { }
		// The player is static and survives this activity, so coming back to this screen reuses it
		// instead of opening a second one.
		if (G.sdBackground == null)
			try {
				AssetFileDescriptor afd = this.soundAsset("sport_3.mp3");				
				G.sdBackground = new MediaPlayer();
				G.sdBackground.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());				
				afd.close();
				G.sdBackground.setLooping(true);
				G.sdBackground.setVolume(1f, 1f);				
				// prepare blocks until the player is ready, so onResume, which runs after
				// onCreate, can call start without waiting for a callback.
				G.sdBackground.prepare();
			}
			catch (Exception e) { }
		
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout);		
		layout.setBackgroundDrawable(imageAsset("fondo.png"));		
				
		final ImageView ImageLogo = new ImageView(this);				
		// The logo starts with fourth argument -100 and slides by G.getY(130); its end listener
		// sets 30, which is -100 + 130.
		ImageLogo.setLayoutParams(G.setParams(170, 100, 40, -100));	
		ImageLogo.setBackgroundDrawable(imageAsset("logo.png"));			
		
		final ImageView ImageRockie = new ImageView(this);
		// Rockie starts at -114 and slides by G.getX(182) to 68, which is -114 + 182.
		ImageRockie.setLayoutParams(G.setParams(114, 168, -114, 117));
		ImageRockie.setBackgroundDrawable(imageAsset("rockie.png"));
		
		final ImageView ImagePositive = new ImageView(this);
		// This mark and the three buttons start with third argument 480 and jump to their final
		// places only when their chain step ends; they are not slid.
		ImagePositive.setLayoutParams(G.setParams(76, 62, 480, 178));		
		ImagePositive.setBackgroundDrawable(imageAsset("positivo.png"));
		  
		final Drawable imPlay = imageAsset("play_.png");
		final ImageButton ButtonPlay = new ImageButton(this);
		ButtonPlay.setLayoutParams(G.setParams(112, 50, 480, 80));
		ButtonPlay.setBackgroundDrawable(imPlay);
		 
		final Drawable imHigh = imageAsset("high_score.png");
		final ImageButton ButtonHigh = new ImageButton(this);
		ButtonHigh.setLayoutParams(G.setParams(225, 52, 480, 130));
		ButtonHigh.setBackgroundDrawable(imHigh);
		 
		final Drawable imSound = imageAsset("sound.png");
		final ImageButton ButtonSound = new ImageButton(this);
		ButtonSound.setLayoutParams(G.setParams(124, 39, 480, 186));			
		ButtonSound.setBackgroundDrawable(imSound);		
		 
		layout.addView(ImageLogo);
		layout.addView(ImageRockie);
		layout.addView(ImagePositive);
		layout.addView(ButtonPlay);
		layout.addView(ButtonHigh);
		layout.addView(ButtonSound);
	
		// Each step reassigns the field ta rather than a local, because an anonymous listener
		// can't reassign a captured local. The chain runs logo 1000 ms, then rockie 1000 ms, then
		// three 300 ms steps, about 2.9 s in all.
		ta = new TranslateAnimation(0, 0, 0, G.getY(130));
		ta.setDuration(1000);
		ta.setFillAfter(true);
		ImageLogo.startAnimation(ta);
		ta.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				ImageLogo.setLayoutParams(G.setParams(170, 100, 40, 30));	
				ImageLogo.clearAnimation();
				sd.play(sdAvoid, G.volume, G.volume, 0, 0, 1f);

				ta = new TranslateAnimation(0, G.getX(182), 0, 0);
				ta.setDuration(1000);
				ta.setFillAfter(true);
				ImageRockie.startAnimation(ta);
				ta.setAnimationListener(new AnimationListener() { 
					public void onAnimationStart(Animation animation) {}
					public void onAnimationRepeat(Animation animation) {}
					public void onAnimationEnd(Animation animation) {
						ImageRockie.setLayoutParams(G.setParams(114, 168, 68, 117));						
						ImageRockie.clearAnimation();
						
						// A zero-distance translate only waits 300 ms. The play button then jumps
						// from 480 to 328 with a punch2 sound, and the next two steps do the same
						// at 215 and 304.
						ta = new TranslateAnimation(0, 0, 0, 0);
						ta.setDuration(300);
						ta.setFillAfter(true);
						ButtonPlay.startAnimation(ta);
						ta.setAnimationListener(new AnimationListener() { 
							public void onAnimationStart(Animation animation) {}
							public void onAnimationRepeat(Animation animation) {}
							public void onAnimationEnd(Animation animation) {
								ButtonPlay.setLayoutParams(G.setParams(112, 50, 328, 80));
								ButtonPlay.clearAnimation();
								sd.play(sdPunch2, G.volume, G.volume, 0, 0, 1f);
								
								ta = new TranslateAnimation(0, 0, 0, 0);
								ta.setDuration(300);
								ta.setFillAfter(true);
								ButtonHigh.startAnimation(ta);
								ta.setAnimationListener(new AnimationListener() { 
									public void onAnimationStart(Animation animation) {}
									public void onAnimationRepeat(Animation animation) {}
									public void onAnimationEnd(Animation animation) {
										ButtonHigh.setLayoutParams(G.setParams(225, 52, 215, 130));
										ButtonHigh.clearAnimation();
										sd.play(sdPunch2, G.volume, G.volume, 0, 0, 1f);
										
										ta = new TranslateAnimation(0, 0, 0, 0);
										ta.setDuration(300);
										ta.setFillAfter(true);
										ButtonSound.startAnimation(ta);
										ta.setAnimationListener(new AnimationListener() { 
											public void onAnimationStart(Animation animation) {}
											public void onAnimationRepeat(Animation animation) {}
											public void onAnimationEnd(Animation animation) {
												ButtonSound.setLayoutParams(G.setParams(124, 39, 304, 186));
												ButtonSound.clearAnimation();
												sd.play(sdPunch2, G.volume, G.volume, 0, 0, 1f);
												ImagePositive.setLayoutParams(G.setParams(76, 62, 240, 178));					
												// The sound-on mark stays hidden when sound was
												// off when the chain finished.
												if (G.volume==0)
													ImagePositive.setVisibility(View.GONE);
											}
										});	
									}
								});	
							}
						});	
					}
				});		
			}
		});		 

		// Level and round are reset to 1 and score to 0 before Round starts, so each game from
		// here begins fresh. Like the other buttons, it dims to alpha 100 on any event other than
		// UP and consumes every event.
		ButtonPlay.setOnTouchListener (new OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent ev) {
	            final int action = ev.getAction();
	            if (action==MotionEvent.ACTION_UP){
	            	imPlay.setAlpha(255);
	            	G.level = 1;
    				G.round = 1;
    				G.score = 0;
	                sd.play(sdPunch, G.volume, G.volume, 0, 0, 1f);
	            	startActivity(new Intent (Main.this, Round.class));
	            	finish();	            		
	            }	
	            else
	                imPlay.setAlpha(100);		            
	            ButtonPlay.setBackgroundDrawable(imPlay);
	            return true;
	        }
	    });
		// Main finishes after opening High, and High's back button starts a new Main, so onCreate
		// and the whole intro run again; only the static background player carries over.
		ButtonHigh.setOnTouchListener (new OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent ev) {
	            final int action = ev.getAction();
	            if (action==MotionEvent.ACTION_UP){
	            	imHigh.setAlpha(255);
	                sd.play(sdPunch, G.volume, G.volume, 0, 0, 1f);
	            	startActivity(new Intent (Main.this, High.class));
	            	finish();	            		
	            }	
	            else
	            	imHigh.setAlpha(100);		            
	            ButtonHigh.setBackgroundDrawable(imHigh);
	            return true;
	        }
	    });
		ButtonSound.setOnTouchListener (new OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent ev) {
	            final int action = ev.getAction();
	            if (action==MotionEvent.ACTION_UP){
	            	imSound.setAlpha(255);
	            	// Volume only toggles between 1 and 0, and the sound-on mark with it.
	            	if (G.volume == 1){
	            		G.volume = 0;
	            		ImagePositive.setVisibility(View.GONE);
	            	}
	            	else
	            	{
	            		G.volume = 1;
	            		ImagePositive.setVisibility(View.VISIBLE);
	            	}
	                // The punch plays at the new volume, so turning sound off plays it silently
	                // and turning it on plays it at full level.
	                sd.play(sdPunch, G.volume, G.volume, 0, 0, 1f);
	            	// The background player follows the same 0 or 1 level; it is muted, not
	            	// paused.
	            	G.sdBackground.setVolume(G.volume, G.volume); 
	            }	
	            else
	            	imSound.setAlpha(100);		            
	            ButtonSound.setBackgroundDrawable(imSound);
	            return true;
	        }
	    });
    		
	}
		
	/**
	 * Returns null if the file under the density folder chosen in onCreate can't be read, so
	 * G.folder must be set before the first call, as onCreate does.
	 */
	public Drawable imageAsset (String name)
	{
		AssetManager am = getAssets();
		InputStream is;
		Drawable draw=null;
		try {
			is = am.open(G.folder+name);
			draw = Drawable.createFromStream(is, null);
			is.close();
		} catch (IOException e) {}
		return draw;
	}
	
	/**
	 * Returns null instead of throwing when the asset is missing, and the load calls in onCreate
	 * pass that result to the pool.
	 */
	public AssetFileDescriptor soundAsset(String name)
	{
		AssetFileDescriptor afd = null;
    	try {
    		afd = getAssets().openFd("sounds/"+name);
    	} catch (IOException e) {
    		afd = null;
    	}
    	return afd;	   	
    }
	
	/**
	 * ta holds the animation of the current chain step; sd and the three sample ids are set in
	 * onCreate, and sd is released in onDestroy.
	 */
	private TranslateAnimation ta;		
	private SoundPool sd;
	private int sdAvoid;
	private int sdPunch;
	private int sdPunch2;
}
