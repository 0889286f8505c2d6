/*
 * Shows the words of one category one at a time as a picture, its text and a position counter, and
 * can read each word aloud with TextToSpeech. onCreate loads every Words row whose categoryID
 * matches the intent's "category" extra into a list and shows the first one. The left and right
 * handlers then step a 1-based position through that list. Speech follows the "voiceread_pref"
 * setting: "always" reads on every change, while "click" reads only from the play button. Leaving
 * by back opens ActivityLearnByCategory, shuts down speech and closes the database, and onDestroy
 * repeats that release.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.Locale;
import java.util.Vector;

public class ActivityLearnByCategory2 extends Activity implements TextToSpeech.OnInitListener {
	private ImageView imageView;
	private SQLiteDatabase db;
	/**
	 * Words of the category in database row order; filled once in onCreate and only read
	 * afterwards.
	 */
	private Vector<Word> wordsInCategory = new Vector<Word>();
	/**
	 * wordC is the 1-based position of the shown word, so its list index is wordC-1; the click
	 * handlers keep it within 1..wordsInCategory.size().
	 */
	private int categoryID, wordC = 1;
	private TextView counter, wordText;
	private TextToSpeech tts;
	private SharedPreferences sp;
	private Resources res;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bycategory);
		res = getResources();
		// Requires an extras bundle with an int "category"; the value goes straight into the query
		// text below.
		categoryID = getIntent().getExtras().getInt("category");
		AdView adView = (AdView)this.findViewById(R.id.catAdView);
		adView.loadAd(new AdRequest());
		
		imageView = (ImageView) findViewById(R.id.imageViewCategory);
		counter = (TextView) findViewById(R.id.textViewCategory);
		wordText = (TextView) findViewById(R.id.textViewCounterCategory);

		db = new DatabaseHelper(this).getReadableDatabase(); // open database for reading
		// The loop reads column 0 as the word id and column 1 as its text, so it depends on the
		// column order of the Words table.
		Cursor c = db.rawQuery("SELECT * FROM Words WHERE categoryID=" + categoryID, new String[]{});

		c.moveToFirst();

		while (c.isAfterLast() == false) {
			int ID = c.getInt(0);
			String wordString = c.getString(1);
			wordsInCategory.add(new Word(ID, wordString));
			c.moveToNext();
		}

		if (c != null) {
			c.close();
		}
		// Showing the first word needs the category to hold at least one row, since get(0) is used
		// with no size check.
		int imageID;
		// Small screens get the 128 drawable set and larger ones the 512 set; the name is the
		// prefix plus the word id, e.g. word 7 on a normal screen looks up p512a7.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
		    // on a small screen device ...
			imageID = res.getIdentifier("p128a"+wordsInCategory.get(0).getID(), "drawable", getPackageName());
		} else {
			imageID = res.getIdentifier("p512a"+wordsInCategory.get(0).getID(), "drawable", getPackageName());
		}
		imageView.setImageDrawable(res.getDrawable(imageID));
		imageView.setAdjustViewBounds(true);
		wordText.setText(wordsInCategory.get(0).getWordString());
		// The counter starts at "1/size", e.g. "1/12" for twelve words, which matches wordC's
		// starting value.
		counter.setText("1/" + wordsInCategory.size());

		// read first word aloud
		tts = new TextToSpeech(this, this);
		// This may run before the engine has started, so onInit sets the language again once it
		// reports success.
		tts.setLanguage(Locale.US);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Any value other than "always", such as "click", leaves reading to clickPlay.
		if (sp.getString("voiceread_pref", "always").equals("always")) {
			tts.speak(wordsInCategory.get(0).getWordString(), TextToSpeech.QUEUE_FLUSH, null);
		}
	}

	/**
	 * Steps back one word and does nothing at position 1; e.g. from 3/10, wordC becomes 2, index 1
	 * is shown and the counter reads 2/10.
	 */
	public void clickLeft(View button) {
		if (wordC > 1) {
			wordC--;
			int imageID;
			if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			    // on a small screen device ...
				imageID = res.getIdentifier("p128a"+wordsInCategory.get(wordC-1).getID(), "drawable", getPackageName());
			} else {
				imageID = res.getIdentifier("p512a"+wordsInCategory.get(wordC-1).getID(), "drawable", getPackageName());
			}
			imageView.setImageDrawable(res.getDrawable(imageID));
			imageView.setAdjustViewBounds(true);
			wordText.setText(wordsInCategory.get(wordC-1).getWordString());
			if (sp.getString("voiceread_pref", "always").equals("always")) {
				tts.speak(wordsInCategory.get(wordC-1).getWordString(), TextToSpeech.QUEUE_FLUSH, null);
			}
			counter.setText(wordC + "/" + wordsInCategory.size());
		}
	}

	/**
	 * Steps forward and stops at the last word; from 9/10 it shows index 9 as 10/10, and a further
	 * click does nothing.
	 */
	public void clickRight(View button) {
		if (wordC < wordsInCategory.size()) {
			wordC++;
			int imageID;
			if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			    // on a small screen device ...
				imageID = res.getIdentifier("p128a"+wordsInCategory.get(wordC-1).getID(), "drawable", getPackageName());
			} else {
				imageID = res.getIdentifier("p512a"+wordsInCategory.get(wordC-1).getID(), "drawable", getPackageName());
			}
			imageView.setImageDrawable(res.getDrawable(imageID));
			imageView.setAdjustViewBounds(true);
			wordText.setText(wordsInCategory.get(wordC-1).getWordString());
			if (sp.getString("voiceread_pref", "always").equals("always")) {
				tts.speak(wordsInCategory.get(wordC-1).getWordString(), TextToSpeech.QUEUE_FLUSH, null);
			}
			counter.setText(wordC + "/" + wordsInCategory.size());
		}
	}

	/**
	 * Reads whatever word is on screen; with any setting other than "always" or "click" the button
	 * stays silent.
	 */
	public void clickPlay(View button) {
		if (sp.getString("voiceread_pref", "always").equals("always") || sp.getString("voiceread_pref", "always").equals("click")) {
			tts.speak(wordText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
		}
	}

	@Override
	public void onInit(int status) {
		// Applies US English once the engine is up and reads the shown word, which onCreate asked
		// for too early. Missing voice data brings an offer to install it; either way the screen
		// still works without speech.
		if (status == TextToSpeech.SUCCESS) {
			int result = tts.setLanguage(Locale.US);
			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("audio", "Language is not available.");
				// The install dialog is offered only when voice data is missing; an unsupported
				// language is just logged.
				if (tts.isLanguageAvailable(Locale.US) == TextToSpeech.LANG_MISSING_DATA) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					
					builder.setMessage("Language missing. Do you want to install English speech?")
					.setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		            	public void onClick(DialogInterface dialog, int id) {
		            		Intent installIntent = new Intent();
							installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
							startActivity(installIntent);
		                }
		            })
		            .setNegativeButton("No", new DialogInterface.OnClickListener() {
		            	public void onClick(DialogInterface dialog, int id) {
		            		dialog.cancel();
		                }
		            });
					builder.create().show();
				}
				Log.e("audio", "Language not installable");
			} else if (sp.getString("voiceread_pref", "always").equals("always")) {
				tts.speak(wordText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
			}
		} else {
			// Initialization failed.
			Log.e("audio", "Could not initialize TextToSpeech.");
		}
	}
	
	@Override
	public void onBackPressed() {
		// Opens the category chooser before finishing, then releases the engine and the database.
		startActivity(new Intent(this, ActivityLearnByCategory.class));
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
}
