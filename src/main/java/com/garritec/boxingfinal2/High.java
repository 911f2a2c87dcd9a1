/*
 * Shows a ten-entry score table read from the "BOXING_FINAL" preferences and returns to Main when
 * the back button is released. onCreate reads keys N0–N9 and S0–S9, joins them into four
 * newline-separated strings, styles them with a font asset and gradient shaders, and adds them and
 * the images to the layout before sliding the heading image in. Drawables come from the asset
 * folder G.folder and sounds from "sounds/", so Main.onCreate, which sets G.folder and creates the
 * shared G.sdBackground player, must have run earlier in the process. The pause and resume hooks
 * only pause and restart that shared player.
 */
package com.garritec.boxingfinal2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.Gravity;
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
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class High extends Activity { 
	
	@Override
	public void onPause()
	{
	  super.onPause();
	  // The player is shared across screens, so leaving this one pauses it rather than releasing
	  // it, and onResume restarts it from where it stopped.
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
	  // Only this screen's one-stream pool is freed here; the background player outlives the
	  // activity.
	  this.sd.release();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.high);	
		
		SharedPreferences settings = getSharedPreferences("BOXING_FINAL",Context.MODE_PRIVATE);
		// The arrays hold all ten entries, and a missing key reads as "Unknown" and 0, so a fresh
		// install shows ten such rows.
		String[] name = new String[10];
		int[] score = new int[10];
		String msgName1 = "";
		String msgScore1 = "";
		String msgName2 = "";
		String msgScore2 = "";
		// Entries 0–4 fill the first name/score view pair and entries 5–9 the second, each value
		// ending in a newline: N0="Ann" and S0=120 add "Ann\n" and "120\n", so five entries give
		// five lines.
		for(int i=0;i<5;i++)
		{
			name[i] = settings.getString("N"+i,"Unknown");
			score[i] =	settings.getInt("S"+i, 0);
			msgName1+=name[i]+"\n";
			msgScore1+=score[i]+"\n";
		}
		for(int i=5;i<10;i++)
		{
			name[i] = settings.getString("N"+i,"Unknown");
			score[i] =	settings.getInt("S"+i, 0);
			msgName2+=name[i]+"\n";
			msgScore2+=score[i]+"\n";
		}
		Typeface tf1= Typeface.createFromAsset(getAssets(), "fonts/Imagica.ttf"); 
		// Both gradients run vertically over the first 50 pixels and clamp, so text below that
		// keeps the end colour: yellow for names, white for scores.
		Shader textShader1= new LinearGradient(0, 0, 0, 50,
		new int[]{Color.WHITE, Color.rgb(0xff, 0xf5, 0x00)}, 
		new float[]{0, 1}, TileMode.CLAMP);
		Shader textShader2=new LinearGradient(0, 0, 0, 50,
		new int[]{Color.BLUE, Color.WHITE}, 
		new float[]{0, 1}, TileMode.CLAMP);
		
		float tam = G.getY(16);
		TextView TextHighNames = new TextView(this);
		TextHighNames.setTypeface(tf1);
		TextHighNames.setTextSize(tam);
		TextHighNames.setGravity(Gravity.CENTER);
		TextHighNames.getPaint().setShader(textShader1);
		TextHighNames.setLayoutParams(G.setParams(120, 95, 67, 120));		
		TextHighNames.setText(msgName1);
				
		TextView TextHighScores = new TextView(this);
		TextHighScores.setTypeface(tf1);
		TextHighScores.setTextSize(tam);
		TextHighScores.setGravity(Gravity.CENTER);
		TextHighScores.getPaint().setShader(textShader2);
		TextHighScores.setLayoutParams(G.setParams(70, 95, 167, 120));
		TextHighScores.setText(msgScore1);
		
		TextView TextLowNames = new TextView(this);
		TextLowNames.setTypeface(tf1);
		TextLowNames.setTextSize(tam);
		TextLowNames.setGravity(Gravity.CENTER);
		TextLowNames.getPaint().setShader(textShader1);
		TextLowNames.setLayoutParams(G.setParams(120, 95, 253, 120));		
		TextLowNames.setText(msgName2);
		
		TextView TextLowScores = new TextView(this);
		TextLowScores.setTypeface(tf1);
		TextLowScores.setTextSize(tam);
		TextLowScores.setGravity(Gravity.CENTER);
		TextLowScores.getPaint().setShader(textShader2);
		TextLowScores.setLayoutParams(G.setParams(70, 95, 353, 120));
		TextLowScores.setText(msgScore2);
		
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout);
		layout.setBackgroundDrawable(imageAsset("tabla_de_puntuacion.png"));		
				
		final ImageView ImageHigh = new ImageView(this);				
		// The heading starts with third argument -225 and slides by G.getX(265); its end listener
		// sets 40, which is -225 + 265, so it stays where the slide stopped.
		ImageHigh.setLayoutParams(G.setParams(225, 52, -225, 22));	
		ImageHigh.setBackgroundDrawable(imageAsset("high_score.png"));			
		
		ImageView ImageBack = new ImageView(this);				
		ImageBack.setLayoutParams(G.setParams(64, 30, 370, 255));	
		ImageBack.setBackgroundDrawable(imageAsset("back_.png"));
				
		final Drawable imBack = imageAsset("back.png");
		final ImageButton ButtonBack = new ImageButton(this);
		ButtonBack.setLayoutParams(G.setParams(86, 60, 305, 240));
		ButtonBack.setBackgroundDrawable(imBack);
		
		layout.addView(ImageHigh);
		layout.addView(ImageBack);
		layout.addView(ButtonBack);
		
		layout.addView(TextHighNames);
		layout.addView(TextHighScores);
		layout.addView(TextLowNames);
		layout.addView(TextLowScores);
		
		// One stream is enough because only the punch sample plays on this screen.
		this.sd = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		AssetFileDescriptor punch = this.soundAsset("punch.mp3");
		this.sdPunch = this.sd.load(punch, 1);
		try {
			punch.close();
		} catch (Exception e) { }
					
		TranslateAnimation ta = new TranslateAnimation(0, G.getX(265), 0, 0);
		ta.setDuration(1000);
		// Fill-after keeps the image drawn at the slide's end until the listener moves its real
		// layout params there and clears the animation, so it neither snaps back nor gets the
		// offset twice.
		ta.setFillAfter(true);
		ImageHigh.startAnimation(ta);
		ta.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				ImageHigh.setLayoutParams(G.setParams(225, 52, 40, 22));	
				ImageHigh.clearAnimation();
			}
		});
		
		
		
		// Returning true consumes every event. Any event other than UP, such as down or move, dims
		// the drawable to alpha 100. The release restores 255, plays the punch at G.volume, opens
		// Main and finishes this screen so it does not stay on the back stack.
		ButtonBack.setOnTouchListener (new OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent ev) {
	            final int action = ev.getAction();
	            if (action==MotionEvent.ACTION_UP){
	            	imBack.setAlpha(255);
	                sd.play(sdPunch, G.volume, G.volume, 0, 0, 1f);
	                startActivity(new Intent (High.this, Main.class));
	            	finish();    
	            }	
	            else
	                imBack.setAlpha(100);		            
	            ButtonBack.setBackgroundDrawable(imBack);
	            return true;
	        }
	    });		
	}
	
	/**
	 * Returns null when the file under G.folder can't be opened, and the view given that result
	 * ends up with no background.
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
	 * Returns null instead of throwing when the asset is missing or can't be opened as a
	 * descriptor.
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
	 * Created in onCreate and released in onDestroy; sdPunch is the sample id that load returned
	 * for the back-button sound.
	 */
	private SoundPool sd;
	private int sdPunch;
}
