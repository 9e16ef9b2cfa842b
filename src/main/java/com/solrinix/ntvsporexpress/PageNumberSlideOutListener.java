package com.solrinix.ntvsporexpress;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the page-number bar once its slide-out ends, so it takes no space while hidden.
 */
class PageNumberSlideOutListener implements Animation.AnimationListener {

	final IMCPhotoGalleryActivity activity;
	
	PageNumberSlideOutListener(IMCPhotoGalleryActivity activity){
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
		activity.pageNumberContainer.setVisibility(View.GONE);
	}
}
