/*
 * Handles clicks on the dark overlay by returning MainActivity's scroll view to the origin through
 * resetScroll.
 */
package com.solrinix.ntvsporexpress;

import android.view.View;

class ScrollResetClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	ScrollResetClickListener(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.resetScroll();
	}
}
