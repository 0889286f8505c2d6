/*
 * Shows the learning menu with a banner ad and sends each choice to one of four learning screens.
 * Every switch, back included, starts the next activity and then finishes this one, so the menu
 * does not stay beneath it. Back leads to the main menu rather than to whatever screen came
 * before.
 */
package com.zallara.epd2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class ActivityLearnMenu extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learnmenu);
		
		AdView adView = (AdView)this.findViewById(R.id.LMadView);
	    adView.loadAd(new AdRequest());
	}
	
	private Drawable loadBitmap(int id) {
		Bitmap bitmap = null;
		bitmap = BitmapFactory.decodeResource(getResources(), id);
		
		if(bitmap != null) {
			return new BitmapDrawable(bitmap);
		}
		
		return null;
	}
	
	public void clickGallery(View button) {
		startActivity(new Intent(this, ActivityLearnGallery.class));
		finish();
	}
	
	public void clickList(View button) {
		startActivity(new Intent(this, ActivityLearnList.class));
		finish();
	}
	
	public void clickRandomize(View button) {
		startActivity(new Intent(this, ActivityLearnRandom.class));
		finish();
	}
	
	public void clickByCategory(View button) {
		startActivity(new Intent(this, ActivityLearnByCategory.class));
		finish();
	}
	
	/**
	 * Back is replaced by an explicit jump to the main menu, because that menu finished itself
	 * when it opened this one.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, ActivityMainMenu.class));
		finish();
	}
}
