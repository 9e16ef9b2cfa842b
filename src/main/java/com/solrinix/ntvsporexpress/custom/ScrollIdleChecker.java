/*
 * Runnable that ResponsiveScrollView posts when scrolling begins. It reposts itself every 100 ms
 * while scroll changes keep arriving, then marks the view idle and snaps it.
 */
package com.solrinix.ntvsporexpress.custom;

class ScrollIdleChecker implements Runnable {
    final ResponsiveScrollView scrollView;

    ScrollIdleChecker(ResponsiveScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        if ((System.currentTimeMillis() - scrollView.lastScrollTime) > 100){
            scrollView.lastScrollTime = -1;
            scrollView.snapToNearestPosition();
        }else{
            scrollView.postDelayed(this, 100);
        }
    }
}
