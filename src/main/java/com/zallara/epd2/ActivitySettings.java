package com.zallara.epd2;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen with the "voiceread_pref" list that the learn screens obey. The main menu
 * finished itself when opening this one, so back relaunches it.
 */
public class ActivitySettings extends PreferenceActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, ActivityMainMenu.class));
		finish();
	}
}
