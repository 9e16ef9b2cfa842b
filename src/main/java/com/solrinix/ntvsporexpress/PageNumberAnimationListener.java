/*
 * Makes the gallery's page counter container visible when its slide-in animation starts, so the
 * counter appears as it animates in even if it was GONE; repeat and end events are ignored.
 */
package com.solrinix.ntvsporexpress;

import android.view.View;
import android.view.animation.Animation;

class PageNumberAnimationListener implements Animation.AnimationListener {

	final IMCPhotoGalleryActivity activity;
	
	PageNumberAnimationListener(IMCPhotoGalleryActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		activity.pageNumberContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		
	}
}
