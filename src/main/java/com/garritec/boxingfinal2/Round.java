package com.garritec.boxingfinal2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class Round extends Activity 
{
	public void onPause()
	{
		super.onPause();
		// Music is paused only if it is playing; onResume restarts it unconditionally.
		if (G.sdBackground.isPlaying()) {G.sdBackground.pause();}
	}

	public void onResume()
	{
		super.onResume();
		G.sdBackground.start();	 
	}

	public void onDestroy()	
	{	
		super.onDestroy();
		timer.cancel();
	}

	public void onCreate(Bundle bundle) 
	{		
		super.onCreate(bundle); // klic metode, defenirane v Activity, v kateri ta naloga dobi vse lastnosti programa navadnih Android aktivnosti, aktivnost je tu inicializirana
		requestWindowFeature(Window.FEATURE_NO_TITLE); // ne rabimo title-a, ki je privzeto ukljucen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN); // odstranimo notifikacijsko vrstico
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // keepScreenOn
        setContentView(R.layout.round);		// klic funkcije za risanje tega, kar smo definirali v XML
        SharedPreferences settings = getSharedPreferences("BOXING_FINAL", Context.MODE_PRIVATE);			// odpremo shranjene nastavitve
		Vector<String> names = new Vector<String>(); // seznam za najboljse mene dobimo iz shared preference
		Vector<Integer> scores = new Vector<Integer>(); // seznam za rezultate
		byte i;
		for (i=0; i<10; i++)
		{
			// Missing keys give "Unknown" and 0, so a fresh install starts with ten empty slots
			// that any positive score beats.
			names.add(i,settings.getString("N"+i,"Unknown")); // iz settings dobimo shranjene vrednosti za najboljse mene
			scores.add(i,settings.getInt("S"+i, 0)); // preberemo se rezultate			
		}	
		// odpremo vsako stran v tabelici ter preverim, ali je rezultat, ki ga je igralec dosegel boljsi od enega na trenutni poziciji
		// ce je dejansko boljse (~samo v tem primeru), nato v Vektor scores (v pomnilniku) vstavim novo, najboljso vrednost in primerno ime, ki ga dobim z branjem sistemskega datuma
				
		for (i=0;i<10;i++) 
		{ 
				// The first slot whose stored score is strictly lower takes the new score, so a
				// tie keeps the older entry above it; a score of 0 never enters because empty
				// slots default to 0.
				if (G.score>scores.get(i)) 
				{
					Date d = new Date(); // sistemsko branje datuma
					// Inserting shifts later entries down, so the vectors grow to 11 items; only
					// indexes 0 to 9 are written back, which drops the old tenth entry.
					scores.insertElementAt(G.score,i); // vstavimo nov rezultat na i-to mesto
					// The first 11 characters of the GMT date string serve as the entry's name, so
					// a new entry shows its date and not a player name.
					names.insertElementAt(d.toGMTString().substring(0,11),i);
					SharedPreferences.Editor editor = settings.edit(); // zapisemo rezultate v nastavitve
					for (byte j=0;j<10;j++)
					{ 
						editor.putString("N"+j,names.get(j));
						editor.putInt("S"+j, scores.get(j));
					}
					editor.commit();
					// Stop after the first insertion so one result fills only one slot and the
					// table is written once.
					break;
				}
		}	
        Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/Imagica.ttf");        
    	Typeface font2 = Typeface.createFromAsset(getAssets(), "fonts/CollegiateFLF.ttf");  
        final ImageView ImageRockie = (ImageView)findViewById(R.id.imageRockie); 
        ImageRockie.setLayoutParams(G.setParams(114, 162, 63, 50));
        ImageRockie.setBackgroundDrawable(imageAsset("rockie.png"));
        final TextView TextName1 = (TextView)findViewById(R.id.textName1);
        TextName1.setTypeface(font1);
        TextName1.setLayoutParams(G.setParams(114, 30, 63, 20));        
        // Vertical gradient from white at y 0 to yellow at y 20, clamped, so text below 20 px
        // stays yellow.
        Shader txt1gradient = new LinearGradient(0, 0, 0, 20, new int[]{Color.WHITE,Color.rgb(255, 245, 0)}, new float[]{0, 1}, TileMode.CLAMP);
        TextName1.getPaint().setShader(txt1gradient);
        final ImageView ImageRival = (ImageView)findViewById(R.id.imageRival);
        final TextView TextName2 = (TextView)findViewById(R.id.textName2);
        TextName2.setTypeface(font1);
        TextName2.setLayoutParams(G.setParams(145, 30, 290, 20));        
        TextName2.getPaint().setShader(txt1gradient);
        final ImageView ImageVS = (ImageView)findViewById(R.id.imageVS);               
        ImageVS.setLayoutParams(G.setParams(66, 54, 207, 100));
        ImageVS.setBackgroundDrawable(imageAsset("vs.png"));
        final ImageView ImageBlack = (ImageView)findViewById(R.id.imageBlack);
        ImageBlack.setLayoutParams(G.setParams(480, 108, 0, 212));
        final TextView TextRound = (TextView)findViewById(R.id.textRound);
        TextRound.setTypeface(font2);
        TextRound.setLayoutParams(G.setParams(480, 108, 0, 212));
        TextRound.setText("Round "+G.round);
        // Blue at the top to white at y 30, with the same clamping.
        Shader txt2gradient = new LinearGradient(0, 0, 0, 30, new int[]{Color.rgb(0, 123, 187),Color.WHITE}, new float[]{0, 1}, TileMode.CLAMP);
        TextRound.getPaint().setShader(txt2gradient);
		// Levels above 5 wrap back to 1; values below 1 match no case, leaving the rival unset and
		// no fight started.
		if (G.level>5) G.level=1;
		switch(G.level)
		{
			case 1: 
				ImageRival.setLayoutParams(G.setParams(145, 248, 290, 50));
				ImageRival.setBackgroundDrawable(imageAsset("p2_2.png"));
				TextName2.setText("Bob");
				break;
			case 2:
				ImageRival.setLayoutParams(G.setParams(200, 160, 260, 50));
				ImageRival.setBackgroundDrawable(imageAsset("p1_2.png"));
				TextName2.setText("Dad Fat");
				break;
			case 3:
				ImageRival.setLayoutParams(G.setParams(150, 190, 280, 50));
				ImageRival.setBackgroundDrawable(imageAsset("p4_2.png"));
				TextName2.setText("Bandit");
				break;
			case 4:
        		ImageRival.setLayoutParams(G.setParams(180, 236, 260, 40));
				ImageRival.setBackgroundDrawable(imageAsset("p5_2.png"));
				TextName2.setText("Jailer");
				break;
			case 5:
        		ImageRival.setLayoutParams(G.setParams(203, 224, 260, 50));
				ImageRival.setBackgroundDrawable(imageAsset("p3_2.png"));
				TextName2.setText("Haruto");
				break;
		}
		// The timer is a one-shot: after 2500 ms it cancels itself and opens the fight screen for
		// the current level; leaving this screen first cancels it in onDestroy.
		timer = new Timer();
		TimerTask timerFunc = new TimerTask() { public void run() 
		{ timer.cancel();
			// The fight screen is chosen from G.level when the task runs, not when it was
			// scheduled, and this screen closes so Back does not return to it.
			switch (G.level)
			{
				case 1: startActivity(new Intent(Round.this, Bob.class));
				 finish(); break;
				case 2: startActivity(new Intent(Round.this, DadFat.class));
				 finish(); break;
				case 3: startActivity(new Intent(Round.this, Bandit.class));
				 finish(); break;
				case 4: startActivity(new Intent(Round.this, Jailer.class));
				 finish(); break;
				case 5: startActivity(new Intent(Round.this, Haruto.class));
				 finish(); break;
			}
		} };
		timer.schedule(timerFunc, 2500); 
    }
	
	/**
	 * Loads an image from assets under G.folder; returns null if the file cannot be opened or
	 * read, so callers may set a null background.
	 */
	public Drawable imageAsset(final String imageName) // iz imena slike v Assets ustvari klic za risanje oz. rabo slike kolikorkrat zelimo
	{
		Drawable d = null;		
		try
		{
			InputStream is = getAssets().open(G.folder+imageName); // odpre folder za Assets, v tem naredi upodobitev za sliko katere ime je podano kot argument v tej funkciji, 
			d = Drawable.createFromStream(is , null); // d(Drawable) omogoca upodobljanje slike
			is.close(); // zapremo datoteko tipa image
		} catch (IOException e) {  }
        return d;
	}
	
	/**
	 * Opens a file descriptor under "sounds/"; returns null on failure and the caller owns closing
	 * it.
	 */
	public AssetFileDescriptor soundAsset(final String soundName)
	{
        AssetFileDescriptor is = null;
        try
        {
            is = getAssets().openFd("sounds/"+soundName);
        }
        catch (IOException e) { }
        return is;
	}	

	private Timer timer;
}
