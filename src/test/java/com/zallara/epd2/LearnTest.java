/*
 * Drives the Learn screens under Robolectric the way a user would, through the Screens helpers.
 * Each test launches the app from its launcher entry, clicks buttons by their shown text and
 * starts whatever screen the click asked for. It then checks the text shown, the pictures (by
 * drawable resource name) and what text-to-speech said last. Picture names are worked out from a
 * word's place in WORDS, where word N has p64aN, p128aN and p512aN. The reading-aloud test commits
 * voiceread_pref before opening a screen, and the missing-English test sets a shared static flag
 * and restores it in a finally block.
 */
package com.zallara.epd2;

import static com.zallara.epd2.Screens.open;
import static com.zallara.epd2.Screens.assertStarted;
import static com.zallara.epd2.Screens.WORDS;
import static com.zallara.epd2.Screens.answer;
import static com.zallara.epd2.Screens.back;
import static com.zallara.epd2.Screens.click;
import static com.zallara.epd2.Screens.find;
import static com.zallara.epd2.Screens.launch;
import static com.zallara.epd2.Screens.next;
import static com.zallara.epd2.Screens.picture;
import static com.zallara.epd2.Screens.shown;
import static com.zallara.epd2.Screens.spoken;
import static com.zallara.epd2.Screens.started;
import static com.zallara.epd2.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LearnTest {
	/**
	 * Two steps from a fresh launch: the main menu's Learn button, then the named button on the
	 * learn menu. Each open() clicks and then starts the intent that the click queued.
	 */
	private static Activity learn(String learnScreen) {
		return open(open(launch(), "Learn"), learnScreen);
	}

	/**
	 * Turns adapter items into strings so word and category lists can be compared with plain
	 * lists: Word items give their word string, and anything else gives its toString().
	 */
	private static List<String> words(ListAdapter adapter) {
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			words.add(item instanceof Word ? ((Word) item).getWordString() : item.toString());
		}
		return words;
	}

	@Test
	public void learnMenuOpensEachScreenAndBackReopensTheMainMenu() {
		Activity learnMenu = open(launch(), "Learn");
		String[][] buttons = { { "Gallery", "ActivityLearnGallery" }, { "Word list", "ActivityLearnList" },
				{ "Random word", "ActivityLearnRandom" }, { "By category", "ActivityLearnByCategory" } };
		// Each click must queue its own intent, and assertStarted takes that intent off the queue,
		// so the next button is checked against only its own intent.
		for (String[] button : buttons) {
			click(learnMenu, button[0]);
			assertStarted(button[1], learnMenu);
		}
		// Back from the learn menu is expected to start the main menu again, not just close.
		back(learnMenu);
		assertStarted("ActivityMainMenu", learnMenu);
	}

	@Test
	public void galleryStepsThroughEveryWordAndReadsIt() {
		Activity gallery = learn("Gallery");
		// The gallery opens on word 1 of WORDS, so it shows p512a1 and reads apple aloud on
		// opening.
		assertEquals("apple", text(gallery, R.id.textViewGallery));
		assertEquals("p512a1", shown(gallery, R.id.imageViewGallery));
		assertEquals("apple", spoken());
		// Left at the first word must neither move nor wrap.
		click(gallery, "Left");
		assertEquals("stops at the first", "apple", text(gallery, R.id.textViewGallery));
		// Twelve Right clicks from word 1 is one more than needed to reach word 12, so the check
		// proves the arrows stop at the end.
		for (int i = 0; i < 12; i++) {
			click(gallery, "Right");
		}
		assertEquals("stops at the last", "clock", text(gallery, R.id.textViewGallery));
		assertEquals("p512a12", shown(gallery, R.id.imageViewGallery));
		assertEquals("clock", spoken());

		// The strip holds all 12 words. Tapping zero-based position 2 selects word 3, grape, whose
		// picture is p512a3.
		Gallery strip = gallery.findViewById(R.id.galleryGallery);
		assertEquals(12, strip.getAdapter().getCount());
		strip.performItemClick(null, 2, 2);
		assertEquals("grape", text(gallery, R.id.textViewGallery));
		assertEquals("p512a3", shown(gallery, R.id.imageViewGallery));
		click(gallery, "Right");
		assertEquals("the arrows go on from the tapped word", "lemon", text(gallery, R.id.textViewGallery));
	}

	@Test
	public void wordListFiltersAndOpensEachWord() {
		// The list is expected in alphabetical order, not in the database order that WORDS
		// follows.
		ListActivity list = (ListActivity) learn("Word list");
		assertEquals(Arrays.asList("apple", "banana", "cat", "chair", "clock", "cow", "dog", "grape", "horse", "lamp", "lemon", "table"),
				words(list.getListAdapter()));
		// Row 0 is apple, word ID 1, so its thumbnail must be p128a1.
		View row = list.getListAdapter().getView(0, null, list.getListView());
		assertEquals("p128a1", picture(((ImageView) row.findViewById(R.list_item.kep)).getDrawable()));
		EditText filter = list.findViewById(R.id.LearnListFilter);
		// The filter matches anywhere in the word: "ap" keeps apple and grape, and "xyz" keeps
		// nothing.
		filter.setText("ap");
		assertEquals(Arrays.asList("apple", "grape"), words(list.getListAdapter()));
		filter.setText("xyz");
		assertEquals(0, list.getListAdapter().getCount());
		click(list, "Reset");
		assertEquals(12, list.getListAdapter().getCount());

		// Inserts a thirteenth word straight into the database. It gets ID 13, which has no
		// picture, and sorts last, at position 12, once Reset reloads the list.
		SQLiteDatabase words = new DatabaseHelper(list).getWritableDatabase();
		words.execSQL("INSERT INTO Words (wordString, categoryID) VALUES (?, ?)", new Object[] { "zebra", 2 });
		words.close();
		click(list, "Reset");
		// Passing the apple row back in as the convertView checks that a recycled row drops its
		// old picture. Reusing the emptied row for apple must then show p128a1 and make the image
		// visible again.
		View reused = list.getListAdapter().getView(12, row, list.getListView());
		assertNull("a word with no picture keeps none of the row's last", ((ImageView) reused.findViewById(R.list_item.kep)).getDrawable());
		reused = list.getListAdapter().getView(0, reused, list.getListView());
		assertEquals(View.VISIBLE, reused.findViewById(R.list_item.kep).getVisibility());
		assertEquals("p128a1", picture(((ImageView) reused.findViewById(R.list_item.kep)).getDrawable()));

		// Position 7 in the alphabetical list is grape (apple, banana, cat, chair, clock, cow,
		// dog, grape), which is word 3, so the detail screen must show p512a3.
		shadowOf(list.getListView()).performItemClick(7);
		Activity detail = next(list);
		assertEquals("grape", text(detail, R.id.textViewRandom));
		assertEquals("grape", spoken());
		assertEquals("p512a3", shown(detail, R.id.imageViewRandom));
		// Both the button and the back key must go back by starting the list screen again.
		click(detail, "Back to the list");
		assertStarted("ActivityLearnList", detail);
		back(detail);
		assertStarted("ActivityLearnList", detail);
	}

	@Test
	public void randomWordShowsAWordWithItsPictureAndReadsIt() {
		Activity random = learn("Random word");
		String first = text(random, R.id.textViewRandom);
		// The picture follows from the word's index in WORDS; for example, cat at index 4 gives
		// p512a5.
		assertEquals("p512a" + (WORDS.indexOf(first) + 1), shown(random, R.id.imageViewRandom));
		assertEquals(first, spoken());
		// Randomize can land on the same word again, so it is pressed until the word changes, at
		// most 100 times, before asserting that it did.
		for (int i = 0; i < 100 && first.equals(text(random, R.id.textViewRandom)); i++) {
			click(random, "Randomize");
		}
		assertNotEquals(first, text(random, R.id.textViewRandom));
		assertEquals(text(random, R.id.textViewRandom), spoken());
	}

	@Test
	public void byCategoryStepsThroughTheChosenCategoryWithACounter() {
		ListActivity categories = (ListActivity) learn("By category");
		// Categories are expected in file order, which is also their cID order starting from 1.
		assertEquals(Arrays.asList("Fruits", "Animals", "Home"), words(categories.getListAdapter()));
		// Position 1 is Animals, whose words are WORDS 5 to 8, so the screen opens on cat with
		// p512a5 and a 1/4 counter.
		shadowOf(categories.getListView()).performItemClick(1);
		Activity animals = next(categories);
		assertNotNull(find(animals.getWindow().getDecorView(), "cat"));
		assertNotNull(find(animals.getWindow().getDecorView(), "1/4"));
		assertEquals("p512a5", shown(animals, R.id.imageViewCategory));
		assertEquals("cat", spoken());
		// Four Right clicks from 1/4 is one more than needed, proving the counter stops at 4/4 on
		// cow.
		for (int i = 0; i < 4; i++) {
			click(animals, "Right");
		}
		assertNotNull("stops at the last", find(animals.getWindow().getDecorView(), "cow"));
		assertNotNull(find(animals.getWindow().getDecorView(), "4/4"));
		click(animals, "Left");
		assertNotNull(find(animals.getWindow().getDecorView(), "horse"));
		assertNotNull(find(animals.getWindow().getDecorView(), "3/4"));
		assertEquals("horse", spoken());
		back(animals);
		assertStarted("ActivityLearnByCategory", animals);
	}

	@Test
	public void readingAloudObeysTheSetting() {
		// "always" must read banana as soon as the gallery moves Right, "click" only after Play,
		// and "never" not even after Play. Each assertion message is the setting, so a failure
		// names it.
		for (String setting : new String[] { "always", "click", "never" }) {
			// The setting is committed synchronously before the gallery opens, so the new screen
			// sees the value.
			PreferenceManager.getDefaultSharedPreferences(launch()).edit().putString("voiceread_pref", setting).commit();
			Activity gallery = learn("Gallery");
			click(gallery, "Right");
			assertEquals(setting, setting.equals("always") ? "banana" : null, spoken());
			click(gallery, "Play");
			assertEquals(setting, setting.equals("never") ? null : "banana", spoken());
		}
	}

	/** The offer to install English speech shows; its Yes asks the system to install it. */
	private static void assertOffersEnglish(Activity screen) {
		// Yes must close the dialog and start the system's install-voice-data action from this
		// screen. The screen's class name labels a failure.
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(screen.getLocalClassName(), offer.isShowing());
		assertEquals("Language missing. Do you want to install English speech?", shadowOf(offer).getMessage().toString());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(offer.isShowing());
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, started(screen).getAction());
	}

	@Test
	public void galleryAndListenAndWriteOfferToInstallMissingEnglish() {
		// The flag is static and shared by every test, so the finally block clears it even when an
		// assertion fails.
		SpeechEngine.missingEnglish = true;
		try {
			assertOffersEnglish(learn("Gallery"));
			// Uses QuizTest's helper to reach the Listen and Write quiz from a second launch.
			assertOffersEnglish(QuizTest.quiz(launch(), "Listen and Write"));
		} finally {
			SpeechEngine.missingEnglish = false;
		}
	}
}
