package com.zallara.epd2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

/**
 * The speech engine as a device has it: it gets ready after the screen that made it, on the main
 * thread, tells its listener so, and says nothing before that. It has US English, unless a test
 * takes the data away.
 */
@Implements(TextToSpeech.class)
public class SpeechEngine extends ShadowTextToSpeech {
	static boolean missingEnglish;
	private boolean ready;

	@Implementation
	protected void __constructor__(Context context, final TextToSpeech.OnInitListener listener, String engine, String packageName,
			boolean useFallback) {
		super.__constructor__(context, listener, engine, packageName, useFallback);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!isShutdown()) {
				ready = true;
				listener.onInit(TextToSpeech.SUCCESS);
			}
		});
	}

	@Implementation
	protected int speak(CharSequence text, int queueMode, Bundle params, String utteranceId) {
		return ready ? super.speak(text, queueMode, params, utteranceId) : TextToSpeech.ERROR;
	}

	@Implementation
	protected int isLanguageAvailable(Locale locale) {
		return missingEnglish ? TextToSpeech.LANG_MISSING_DATA : TextToSpeech.LANG_COUNTRY_AVAILABLE;
	}
}
