/*
 * Shows one randomly chosen word at a time, with its picture and text, and can read it aloud.
 * onCreate opens the word database, counts the rows, starts text-to-speech and draws the first
 * word; the randomize button draws further words through the same method. The voiceread_pref
 * setting decides speaking: "always" reads each new word and also reads on the play button,
 * "click" reads only on the play button, and any other value stays silent. The database and the
 * speech engine are released both on back and on destroy.
 */
package com.zallara.epd2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.Locale;
import java.util.Random;

public class ActivityLearnRandom extends Activity implements TextToSpeech.OnInitListener{
	private ImageView randomImage;
	private TextView textViewRandom;
	private ImageButton imageButtonPlayRandom;
	private Button randomizeButton;
	private SQLiteDatabase db;
	private Resources res;
	private TextToSpeech tts;
	private SharedPreferences sp;
	/**
	 * Number of rows in Words, read once in onCreate; newRandomWord picks ids from 1 up to this
	 * value, so it must be above zero.
	 */
	int wordCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.random);
		
		sp=PreferenceManager.getDefaultSharedPreferences(this);
		
		AdView adView = (AdView)this.findViewById(R.id.ranAdView);
	    adView.loadAd(new AdRequest());

		db = new DatabaseHelper(this).getReadableDatabase();
		 
		res = getResources(); 
		
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM Words", new String[]{});
		c.moveToFirst();
		wordCount = c.getInt(0);
		if (c != null) {
			c.close();
		}
			
		// Starts the engine asynchronously with this activity as the listener, so onInit runs
		// later and may read the first word once more.
		tts = new TextToSpeech(this, this);
		tts.setLanguage(Locale.US);
		
		randomImage = (ImageView)findViewById(R.id.imageViewRandom);
		randomImage.setAdjustViewBounds(true);
		
		textViewRandom = (TextView)findViewById(R.id.textViewRandom);

		imageButtonPlayRandom = (ImageButton)findViewById(R.id.imageButtonPlayRandom);
		imageButtonPlayRandom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (final View v) {
				if(sp.getString("voiceread_pref", "always").equals("always") || sp.getString("voiceread_pref", "always").equals("click")) {
					tts.speak(textViewRandom.getText().toString(), TextToSpeech.QUEUE_FLUSH, null); 
				}
			}
		});

		randomizeButton = (Button) findViewById(R.id.randomizeButton);
		randomizeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				newRandomWord();
			}
		});

		newRandomWord();
	}

	private void newRandomWord () {
		Random r = new Random();
		// Picks an id from 1 to wordCount, relying on wordID values running without gaps from 1;
		// with 50 words nextInt gives 0 to 49, so the ids are 1 to 50.
		int randomWord = r.nextInt(wordCount) + 1;

		// Small screens use the 128 picture and all others the 512 one, chosen by drawable name;
		// word 7 on a normal screen loads p512a7.
		if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			randomImage.setImageDrawable(res.getDrawable(res.getIdentifier("p128a"+randomWord,"drawable",getPackageName())));
		}
		else {
			randomImage.setImageDrawable(res.getDrawable(res.getIdentifier("p512a"+randomWord,"drawable",getPackageName())));
		}
		
		randomImage.setAdjustViewBounds(true);

		Cursor c = db.rawQuery("SELECT wordString FROM Words WHERE wordID=" + randomWord, new String[] {});
		c.moveToFirst();
		String word = c.getString(0);
		if (c != null) {
			c.close();
		}

		textViewRandom.setText(word);
		
		// Only "always" speaks here; "click" waits for the play button.
		if(sp.getString("voiceread_pref", "always").equals("always")) {
			tts.speak(word, TextToSpeech.QUEUE_FLUSH, null);
		}
	}

	@Override
	public void onBackPressed() {
		// Goes back to the learning menu explicitly, since that menu finished itself when opening
		// this screen; the engine and the database are released before finish.
		startActivity(new Intent(this, ActivityLearnMenu.class));
		tts.shutdown();
		if (db != null) {
			db.close();
		}

		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tts.shutdown();
		if (db != null) {
			db.close();
		}
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			// The language is set again here, and the first word read, because the engine is only
			// usable once initialisation has succeeded.
			int result = tts.setLanguage(Locale.US);

			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("audio", "Language is not available.");
				int langAvailable = tts.isLanguageAvailable(Locale.US);
				
				// Only missing data offers an install prompt; an unsupported language just logs,
				// and the log below is written in both cases.
				if(langAvailable == TextToSpeech.LANG_MISSING_DATA) {
					final AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("Language missing. Do you want to install English speech?")
					.setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							Intent installIntent = new Intent();
							installIntent.setAction(
									TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
							startActivity(installIntent);
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							dialog.cancel();
						}
					});

					builder.create().show();
				}
				Log.e("audio", "Language not installable");
			} 
			else if(sp.getString("voiceread_pref", "always").equals("always")) {
				tts.speak(textViewRandom.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
			}
		} 
		else {
			Log.e("audio", "Could not initialize TextToSpeech.");
		}
	}
}
