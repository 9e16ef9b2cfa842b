/*
 * Makes the gallery's caption container visible as soon as its slide-in animation starts, so the
 * view being animated is actually shown even if it was GONE; repeat and end need no action.
 */
package com.solrinix.ntvsporexpress;

import android.view.View;
import android.view.animation.Animation;

class DescriptionAnimationListener implements Animation.AnimationListener {

	final IMCPhotoGalleryActivity activity;
	
	DescriptionAnimationListener(IMCPhotoGalleryActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		activity.descriptionContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		
	}
}
