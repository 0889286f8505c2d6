package com.zallara.epd2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Starts screens as Android does and works them as a user does. */
final class Screens {
	/** The shipped words: word N has the pictures p64aN, p128aN and p512aN. */
	static final List<String> WORDS = Arrays.asList("apple", "banana", "grape", "lemon", "cat", "dog", "horse", "cow", "chair", "table",
			"lamp", "clock");

	private Screens() {
	}

	/** Starts the app from the launcher entry of its manifest. */
	static Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo entry = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		return start(main.setClassName(entry.activityInfo.packageName, entry.activityInfo.name));
	}

	/** Starts the screen that an intent names, as Android would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T start(Intent intent) {
		try {
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return (T) Robolectric.buildActivity(screen, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The intent that the screen started last, taken off the queue. */
	static Intent started(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** Starts the screen that the given one asked for last. */
	static <T extends Activity> T next(Activity from) {
		return start(started(from));
	}

	/** Clicks the button and starts the screen that it asks for. */
	static <T extends Activity> T open(Activity from, String button) {
		click(from, button);
		return next(from);
	}

	/** Asserts which screen, by its class's simple name, the given one started last. */
	static void assertStarted(String screen, Activity from) {
		Assert.assertEquals("com.zallara.epd2." + screen, started(from).getComponent().getClassName());
	}

	/** Clicks the view that shows the text, and lets the main thread run what is due. */
	static void click(Activity on, String text) {
		View view = find(on.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" on " + on.getClass().getSimpleName());
		}
		view.performClick();
		idle();
	}

	static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Presses and lets go of the back key. */
	static void back(Activity on) {
		on.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		on.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** Answers the dialog that shows last with its button. */
	static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	static String text(Activity on, int id) {
		return ((TextView) on.findViewById(id)).getText().toString();
	}

	/** The name of the drawable resource that a shown drawable was loaded from. */
	static String picture(Drawable drawable) {
		return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
	}

	/** The name of the picture that the screen's image view shows. */
	static String shown(Activity screen, int imageView) {
		return picture(((ImageView) screen.findViewById(imageView)).getDrawable());
	}

	/** What text-to-speech was asked to say last, or null. */
	static String spoken() {
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		return tts == null ? null : shadowOf(tts).getLastSpokenText();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void wait(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
