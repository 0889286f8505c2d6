/*
 * Drives the settings screen under Robolectric. It opens the screen from the launched app and
 * checks that the voiceread_pref list offers three values and starts at always. It then picks the
 * third value through the preference's dialog and checks what was stored. Last, it checks that
 * going back starts the main menu.
 */
package com.zallara.epd2;

import static com.zallara.epd2.Screens.open;
import static com.zallara.epd2.Screens.assertStarted;
import static com.zallara.epd2.Screens.back;
import static com.zallara.epd2.Screens.click;
import static com.zallara.epd2.Screens.idle;
import static com.zallara.epd2.Screens.launch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Test
	@SuppressWarnings("deprecation")
	public void readingAloudIsChosenFromThreeValuesAndBackReopensTheMenu() {
		ActivitySettings settings = open(launch(), "Settings");
		ListPreference voiceRead = (ListPreference) settings.findPreference("voiceread_pref");
		assertArrayEquals(new CharSequence[] { "always", "click", "never" }, voiceRead.getEntryValues());
		assertEquals("always", voiceRead.getValue());

		// Row 0 must be voiceread_pref's row, because the dialog read next is taken to be that
		// preference's choices.
		shadowOf(settings.getListView()).performItemClick(0);
		AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
		// Index 2 matches the third entry value, so the stored value should become never.
		shadowOf(choices.getListView()).performItemClick(2);
		choices.dismiss(); // the preference posts this to a window that Robolectric never attaches
		idle();
		// This reads the default shared preferences rather than the preference object, so it
		// checks what was actually saved.
		assertEquals("never", PreferenceManager.getDefaultSharedPreferences(settings).getString("voiceread_pref", null));
		back(settings);
		assertStarted("ActivityMainMenu", settings);
	}
}
