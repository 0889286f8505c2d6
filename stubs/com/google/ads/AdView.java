package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad network SDK's banner (no registry serves that SDK), inflated from the
 * layouts. There is no ad network here, so a load leaves the banner empty, and it takes no room.
 */
public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An empty banner takes no room.
		setMeasuredDimension(0, 0);
	}
}
