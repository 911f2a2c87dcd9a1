package com.garritec.boxingfinal2;

import android.media.MediaPlayer;
import android.widget.RelativeLayout;

/**
 * The game's shared state: screen size and scaling against the 480x320 design, the asset folder,
 * sound, the current level, round and score, and the music that runs across screens.
 */
public class G 
{
	public static int width;
	public static int height;
	/**
	 * Starting at 1, getX and getY give design units back unchanged until the scale is set.
	 */
	public static float scaleX = 1;
	public static float scaleY = 1;
	public static boolean hdpi = false;
	public static String folder = "mdpi/";
	
	/** 1 with sound on, 0 with sound off. */
	public static int volume = 1;
	
	public static int level = 1;
	public static int round = 1;
	public static int score = 0;
	
	public static MediaPlayer sdBackground;
	
	/** Turns a horizontal design unit into pixels. */
	public static float getX(float x)
	{
		return x * scaleX;
	}
	
	/** Turns a vertical design unit into pixels. */
	public static float getY(float y)
	{
		return y * scaleY;
	}
	
	/** A w x h design-unit box at (x, y) for a view in a RelativeLayout. */
	public static RelativeLayout.LayoutParams setParams(float w, float h, float x, float y)
	{
		// Sizes and margins are cut to whole pixels: at scale 1.5 a width of 25 gives 37.5, stored
		// as 37.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) getX(w), (int) getY(h));
		params.leftMargin = (int) getX(x);
		params.topMargin = (int) getY(y);
		return params;
	}
}
