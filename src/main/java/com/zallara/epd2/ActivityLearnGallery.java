/*
 * Browses every word in the Words table through a horizontal strip of thumbnails above a large
 * picture and its text, and reads words aloud via TextToSpeech. onCreate counts the rows to size
 * the thumbnail array pics, loads all words in row order, and resolves one thumbnail resource per
 * word for ImageAdapter. Tapping a thumbnail, or pressing the left or right button, moves the
 * 0-based index wordC and redraws the large picture and the text. The buttons also move the
 * strip's selection so it follows. The "voiceread_pref" setting decides when words are spoken, and
 * back returns to ActivityLearnMenu after releasing speech and the database.
 */
package com.zallara.epd2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;
import java.util.Vector;

public class ActivityLearnGallery extends Activity implements TextToSpeech.OnInitListener {
	private TextView wordText;
	private ImageView imageView;
	private SQLiteDatabase db;
	private TextToSpeech tts;
	private SharedPreferences sp;
	private Gallery gallery;
	private Resources res;
	/**
	 * Thumbnail drawable ids, one per word at the same index as in words; ImageAdapter serves them
	 * to the Gallery.
	 */
	private int pics[];
	private Vector<Word> words = new Vector<Word>();
	/**
	 * 0-based index of the shown word in words, kept between 0 and words.size()-1 by the buttons
	 * and set directly by taps.
	 */
	private int wordC = 0;
	/**
	 * Row count from the COUNT query, used only to size pics.
	 */
	int wordCount;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);

		res = getResources();

		sp = PreferenceManager.getDefaultSharedPreferences(this);
		gallery = (Gallery) findViewById(R.id.galleryGallery);
		imageView = (ImageView) findViewById(R.id.imageViewGallery);
		wordText = (TextView) findViewById(R.id.textViewGallery);

		db = new DatabaseHelper(this).getReadableDatabase();
		// COUNT(*) yields exactly one row, so moving to the first row and reading column 0 gives
		// the count.
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM Words",new String[]{});
		c.moveToFirst();
		wordCount = c.getInt(0);
		if (c != null) {
			c.close();
		}
		pics = new int[wordCount];
		c = db.rawQuery("SELECT * FROM Words",new String[] {});
		c.moveToFirst();
		
		// Column 0 is taken as the word id and column 1 as its text.
		while (c.isAfterLast() == false) {
			int ID = c.getInt(0);
			String wordString = c.getString(1);
			words.add(new Word(ID, wordString));
			c.moveToNext();
		}

		if (c != null) {
			c.close();
		}

		// The large picture uses 128 drawables on small screens and 512 otherwise, while the
		// thumbnails below use the next size down, 64 and 128.
		int imageID;
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			// on a small screen device ...
			imageID = res.getIdentifier("p128a" + words.get(0).getID(),
					"drawable", getPackageName());
		} else {
			imageID = res.getIdentifier("p512a" + words.get(0).getID(),
					"drawable", getPackageName());
		}

		imageView.setImageDrawable(res.getDrawable(imageID));
		imageView.setAdjustViewBounds(true);
		
		
		// pics[i] belongs to words.get(i), so a Gallery position equals a words index; e.g. on a
		// small screen, a word with id 5 gets thumbnail p64a5.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			// on a small screen device ...
			for (int i=0;i<words.size();i++) {
				int ID = res.getIdentifier("p64a" + words.get(i).getID(), "drawable", getPackageName());
				pics[i] = ID;
			}
		} else {
			for (int i=0;i<words.size();i++) {
				int ID = res.getIdentifier("p128a" + words.get(i).getID(), "drawable", getPackageName());
				pics[i] = ID;
			}
		}
		// The adapter reads pics, so it is attached only after the array is filled.
		gallery.setAdapter(new ImageAdapter(this));
		imageView.setAdjustViewBounds(true);
		
		// A tap sets wordC to the tapped position, so later left and right steps continue from
		// there.
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	imageView.setAdjustViewBounds(true);
	        	wordText.setText(words.get(position).getWordString());
	        	wordC = position;
	        	int imageID;
	        	if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
	    			// on a small screen device ...
	    			imageID = res.getIdentifier("p128a" + words.get(wordC).getID(),
	    					"drawable", getPackageName());
	    		} else {
	    			imageID = res.getIdentifier("p512a" + words.get(wordC).getID(),
	    					"drawable", getPackageName());
	    		}

	    		imageView.setAdjustViewBounds(true);
	    		imageView.setImageDrawable(res.getDrawable(imageID));
	    		imageView.setAdjustViewBounds(true);
	        	
	    		// Only "always" reads on a tap; "click" leaves reading to the play button.
	    		if (sp.getString("voiceread_pref", "always").equals("always")) {
	    			tts.speak(words.get(wordC).getWordString(), TextToSpeech.QUEUE_FLUSH, null);
	    		}
	        }
	    });

		// The first word's text and picture both need at least one row in Words.
		wordText.setText(words.get(0).getWordString());
		tts = new TextToSpeech(this, this);
		// The engine may not be ready yet, so onInit sets the language again on success.
		tts.setLanguage(Locale.US);
		
		// read the first word
		if (sp.getString("voiceread_pref", "always").equals("always")) {
			tts.speak(words.get(0).getWordString(), TextToSpeech.QUEUE_FLUSH, null);
		}
		
	}

	/**
	 * Steps back unless at index 0 and moves the strip selection to match; e.g. from index 4 it
	 * shows index 3 and selects thumbnail 3.
	 */
	public void clickLeft(View button) {
		if (wordC > 0) {
			wordC--;
			int imageID;
			if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
				// on a small screen device ...
				imageID = res.getIdentifier("p128a" + words.get(wordC).getID(),
						"drawable", getPackageName());
			} else {
				imageID = res.getIdentifier("p512a" + words.get(wordC).getID(),
						"drawable", getPackageName());
			}

			imageView.setAdjustViewBounds(true);
			imageView.setImageDrawable(res.getDrawable(imageID));
			imageView.setAdjustViewBounds(true);
			gallery.setSelection(wordC, true);
			wordText.setText(words.get(wordC).getWordString());
			
			if (sp.getString("voiceread_pref", "always").equals("always")) {
				tts.speak(words.get(wordC).getWordString(), TextToSpeech.QUEUE_FLUSH, null);
			}
		}
	}

	public void clickRight(View button) {
		// The last valid index is size-1, so the right button stops there.
		if (wordC < words.size()-1) {
			wordC++;
			int imageID;
			if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
				// on a small screen device ...
				imageID = res.getIdentifier("p128a" + words.get(wordC).getID(),
						"drawable", getPackageName());
			} else {
				imageID = res.getIdentifier("p512a" + words.get(wordC).getID(),
						"drawable", getPackageName());
			}

			imageView.setAdjustViewBounds(true);
			imageView.setImageDrawable(res.getDrawable(imageID));
			imageView.setAdjustViewBounds(true);
			gallery.setSelection(wordC, true);
			wordText.setText(words.get(wordC).getWordString());

			if (sp.getString("voiceread_pref", "always").equals("always")) {
				tts.speak(words.get(wordC).getWordString(), TextToSpeech.QUEUE_FLUSH, null);
			}
		}
	}

	public void clickPlay(View button) {
		if (sp.getString("voiceread_pref", "always").equals("always") || sp.getString("voiceread_pref", "always").equals("click")) {
			tts.speak(wordText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
		}
	}

	@Override
	public void onInit(int status) {
		// Runs once the engine has finished starting; on success it sets US English and, under
		// "always", reads the word on screen.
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
							// Hands off to the platform's voice-data installer.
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
				// The engine was not ready for onCreate's reading of the first word.
				tts.speak(wordText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
			}
		} else {
			// Initialization failed.
			Log.e("audio", "Could not initialize TextToSpeech.");
		}
	}
	
	@Override
	public void onBackPressed() {
		// Opens the learn menu before finishing, then releases the engine and the database.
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

	/**
	 * Feeds the Gallery one framed, fixed-size ImageView per entry of pics, with the position
	 * serving as both the item and its id.
	 */
	class ImageAdapter extends BaseAdapter {
		int imageBackground;
		private Context ctx;

		public ImageAdapter(Context c) {
			ctx = c;
			// Looks up the theme's gallery item background; 1 is the fallback when the attribute
			// is absent, and the TypedArray is recycled once read.
			TypedArray ta = ctx.obtainStyledAttributes(R.styleable.Gallery1);
			imageBackground = ta.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 1);
			ta.recycle();
		}

		public int getCount() {
			return pics.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new view on every call instead of reusing convertView.
			ImageView iv = new ImageView(ctx);
			iv.setImageResource(pics[position]);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			// Thumbnails are forced to 128 by 128 pixels and stretched with FIT_XY, whatever
			// drawable size was picked.
			iv.setLayoutParams(new Gallery.LayoutParams(128, 128));
			iv.setBackgroundResource(imageBackground);
			return iv;
		}
	}
}
