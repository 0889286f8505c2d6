/*
 * Info screen. It keeps the same Chartboost lifecycle as the other menus: cb is set up in onCreate
 * before onStart, onStop and onDestroy use it. It also loads a banner ad. Its buttons show an
 * About dialog or open fixed web pages and a store search in whatever app handles them. Back first
 * offers the press to Chartboost and otherwise returns to the main menu.
 */
package com.zallara.epd2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.chartboost.sdk.Chartboost;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class ActivityInfoMenu extends Activity{
	
	/**
	 * Assigned in onCreate. The lifecycle callbacks and onBackPressed rely on it being non-null.
	 */
	Chartboost cb;
	
	@Override
	protected void onStart() {
	   super.onStart();

	   // Notify the beginning of the user session.
	   cb.startSession();
	   cb.onStart(this);
	}
	
	protected void onStop() {
	    super.onStop();

	    // Notify the end of the user session.
	    cb.onStop(this);
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();

	    cb.onDestroy(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.infomenu);
	    
	    //create Chartboost
	    cb = Chartboost.sharedChartboost();
	    String appId = getResources().getString(R.string.appid);
	    String appSignature = getResources().getString(R.string.appsignature);
	    cb.onCreate(this, appId, appSignature, null);
	    //banner ad
	    AdView adView = (AdView)this.findViewById(R.id.IMadView);
		adView.loadAd(new AdRequest());
	}
	
	/**
	 * BitmapFactory.decodeResource returns null when the resource cannot be decoded. That null is
	 * passed on rather than wrapped in a drawable.
	 */
	private Drawable loadBitmap(int id) {
	    Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),id);
	    return bitmap != null ? new BitmapDrawable(bitmap) : null;
	}
	
	public void clickAbout(View button) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Joining the Spanned from Html.fromHtml to a String keeps only its text, so the dialog
		// shows plain words followed by the address in parentheses, not a tappable link.
		builder.setMessage("The pictures of the game are based on the photos of " + Html.fromHtml("<a href=\"http://commons.wikimedia.org/wiki/Main_Page\">wikimedia commons</a>") + " (http://commons.wikimedia.org). All of the game's pictures are lincensed under CC-BY-SA.\nE-mail: developer@mail.example")
		.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			// setCancelable(false) stops back and outside taps from closing the dialog, so this OK
			// handler is the only way out.
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public void clickFacebook(View button){
		// Each link button sends ACTION_VIEW for a fixed address and lets the system pick the app.
		// NO_HISTORY removes that app's activity from the back stack once the user leaves it.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://social.example/pages/Example-Games/000000000000000?sk=wall"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
	}
	
	public void clickGoogle(View button){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.example/b/000000000000000000000/000000000000000000000/posts"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
	}
	
	public void clickYoutube(View button){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://video.example/user/examplegamesvideos?feature=c4-feed-u"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
	}
	
	public void clickBlog(View button){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://examplegames.blog.example/"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
	}
	
	public void clickMFG(View button) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Jane Example"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
	    // A true result means Chartboost closed one of its views with this press. Only a false
	    // result leaves for the main menu.
	    if (!cb.onBackPressed()) {
	        // No Chartboost view was closed, go back to the main menu
	    	startActivity(new Intent(this, ActivityMainMenu.class));
			finish();
	    }
	}

}
