/*
 * Shows a single word chosen from the list as its picture, its text and a play button, reusing the
 * random-word layout. The intent's "wordID" extra selects both the drawable and the Words row
 * whose text is shown. Speech follows "voiceread_pref" as on the other learn screens. The layout's
 * randomize button is relabelled to lead back to ActivityLearnList, releasing speech and the
 * database the same way the back key does.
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

public class ActivityLearnList2 extends Activity implements TextToSpeech.OnInitListener {
	private SQLiteDatabase db;
	private Button backToListButton;
	private int wordID;
	private ImageView selectedImage;
	private String wordString;
	private TextView textViewSelected;
	private TextToSpeech tts;
	private SharedPreferences sp;
	private ImageButton imageButtonPlayLearnList2;
	private Resources res;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.random);
		sp = PreferenceManager.getDefaultSharedPreferences(this);

		AdView adView = (AdView) this.findViewById(R.id.ranAdView);
		adView.loadAd(new AdRequest());
		
		db = new DatabaseHelper(this).getReadableDatabase(); // open database for reading
		res = getResources();

		// get wordID from the intent
		wordID = getIntent().getExtras().getInt("wordID");

		// initialize tts
		tts = new TextToSpeech(this, this);
		// The engine may not be ready yet, so onInit sets the language again on success.
		tts.setLanguage(Locale.US);

		selectedImage = (ImageView) findViewById(R.id.imageViewRandom);
		// The image comes from the id alone, 128 on small screens and 512 otherwise; e.g. id 12 on
		// a normal screen loads p512a12.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			// on a small screen device ...
			selectedImage.setImageDrawable(res.getDrawable(res.getIdentifier("p128a" + wordID, "drawable", getPackageName())));
		} else {
			selectedImage.setImageDrawable(res.getDrawable(res.getIdentifier("p512a" + wordID, "drawable", getPackageName())));
		}
		selectedImage.setAdjustViewBounds(true);

		textViewSelected = (TextView) findViewById(R.id.textViewRandom);

		// The loop keeps the text of the last matching row; with no match, wordString keeps its
		// null value.
		Cursor c = db.rawQuery("SELECT wordString FROM Words WHERE wordID=" + wordID, new String[]{});
		c.moveToFirst();
		while (c.isAfterLast() == false) {
			wordString = c.getString(0);
			c.moveToNext();
		}
		if (c != null) {
			c.close();
		}
		textViewSelected.setText(wordString);
		imageButtonPlayLearnList2 = (ImageButton) findViewById(R.id.imageButtonPlayRandom);
		imageButtonPlayLearnList2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Speaks under "always" or "click"; any other setting keeps the button silent.
				if (sp.getString("voiceread_pref", "always").equals("always") || sp.getString("voiceread_pref", "always").equals("click")) {
					tts.speak(textViewSelected.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
				}
			}
		});

		// The layout's randomize button serves as the way back here, so its label is replaced.
		backToListButton = (Button) findViewById(R.id.randomizeButton);
		backToListButton.setText("Back to the list");
		backToListButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Releases speech and the database as the back key does before this screen
				// finishes.
				startActivity(new Intent(ActivityLearnList2.this, ActivityLearnList.class));
				tts.shutdown();
				if (db != null) {
					db.close();
				}
				finish();
			}
		});

		// Only "always" reads on arrival; "click" waits for the play button.
		if (sp.getString("voiceread_pref", "always").equals("always")) {
			tts.speak(wordString, TextToSpeech.QUEUE_FLUSH, null);
		}
	}

	@Override
	public void onBackPressed() {
		// Opens the list again, whose onResume clears the filter so the full list is shown.
		startActivity(new Intent(this, ActivityLearnList.class));
		tts.shutdown();
		if (db != null) {
			db.close();
		}
		finish();
	}

	@Override
	public void onInit(int status) {
		// Reads the word, which onCreate asked for before the engine was ready. Missing US voice
		// data brings an offer to install it; either way the screen still shows word and picture.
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
				tts.speak(textViewSelected.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
			}
		} else {
			// Initialization failed.
			Log.e("audio", "Could not initialize TextToSpeech.");
		}
	}
}
