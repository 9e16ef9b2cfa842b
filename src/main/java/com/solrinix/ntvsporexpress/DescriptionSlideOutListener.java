package com.solrinix.ntvsporexpress;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the description panel once its slide-out ends, so it takes no space while hidden.
 */
class DescriptionSlideOutListener implements Animation.AnimationListener {

	final IMCPhotoGalleryActivity activity;
	
	DescriptionSlideOutListener(IMCPhotoGalleryActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.descriptionContainer.setVisibility(View.GONE);
	}
}
