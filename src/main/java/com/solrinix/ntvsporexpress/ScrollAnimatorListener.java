/*
 * Wraps the resetScroll animation. At its start it jumps the scroll view to the origin, zeroes the
 * overlay and index opacity and keeps the scroll view on top; at its end it keeps the scroll view
 * on top.
 */
package com.solrinix.ntvsporexpress;

import android.animation.Animator;

import com.solrinix.ntvsporexpress.custom.ScrollState;

class ScrollAnimatorListener implements Animator.AnimatorListener {

	final MainActivity activity;
	
	ScrollAnimatorListener(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onAnimationStart(Animator animator) {
		activity.scrollView.scrollTo(0, 0);
		activity.onScrollPositionChanged(0);
		activity.bringPanelToFront(ScrollState.MOVING);
	}
	
	@Override
	public void onAnimationRepeat(Animator animator) {}
	
	@Override
	public void onAnimationEnd(Animator animator) {			
		activity.bringPanelToFront(ScrollState.CLOSED);
	}
	
	@Override
	public void onAnimationCancel(Animator animator) {}
}
