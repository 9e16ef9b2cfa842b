/*
 * Vertical scroll view that reports every scroll offset and an OPEN, MOVING or CLOSED state to a
 * ScrollListener. It snaps to fully open or fully closed once scrolling stops, and leaves mostly
 * horizontal drags to its children. The first scroll change after an idle spell posts a
 * ScrollIdleChecker. The checker polls lastScrollTime every 100 ms and snaps once more than 100 ms
 * pass with no change. The open offset is the scaled thumbnail view height.
 */
package com.solrinix.ntvsporexpress.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.solrinix.ntvsporexpress.R;
import com.solrinix.ntvsporexpress.display.AdLayout;

public class ResponsiveScrollView extends ScrollView {

    private float lastTouchX;
    private float lastTouchY;
    private float touchDeltaX;
    private float touchDeltaY;
    /**
     * Starts false, so touches are not intercepted until setScrollingEnabled(true) is called.
     */
    private boolean scrollingEnabled;
    /**
     * -1 means idle with no checker pending; ScrollIdleChecker reads this and resets it to -1.
     */
    long lastScrollTime = -1;

    /**
     * Must be set before the first scroll change, because onScrollChanged calls it without a null
     * check.
     */
    private ScrollListener listener;

    public void setScrollingEnabled(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
    }

    public ResponsiveScrollView(Context context) {
        super(context);
    }

    public ResponsiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResponsiveScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (lastScrollTime == -1) {
            onScrollStarted();
            postDelayed(new ScrollIdleChecker(this), 100);
        }

        // A 1-pixel tolerance counts as open. With a scaled height of 200, offsets 199 and 200
        // report OPEN, 0 reports CLOSED, and anything else reports MOVING.
        if (getScrollY() <= AdLayout.scaleDimension(getResources().getDimension(R.dimen.thumbnail_view_height))
                && getScrollY() >= AdLayout.scaleDimension(getResources().getDimension(R.dimen.thumbnail_view_height)) - 1){
            listener.onScrollStateChanged(ScrollState.OPEN);
        } else if (getScrollY() == 0){
            listener.onScrollStateChanged(ScrollState.CLOSED);
        }else{
            listener.onScrollStateChanged(ScrollState.MOVING);
        }
        lastScrollTime = System.currentTimeMillis();
        listener.onScrollPositionChanged(getScrollY());
    }

    private void onScrollStarted(){

    }

    // Snaps to fully open or fully closed, whichever half the scroll position is in
    final void snapToNearestPosition(){
        int offset = AdLayout.scaleDimension(getResources().getDimension(R.dimen.thumbnail_view_height));
        // With offset 200, a scroll position of 101 snaps open and 100 snaps closed; integer
        // halving makes an offset of 201 behave the same way.
        if (offset/2 < getScrollY()) {
            smoothScrollTo(getScrollX(), offset);
        }else {
            smoothScrollTo(getScrollX(), 0);
        }
    }

    public void setScrollListener(ScrollListener listener){
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        if (scrollingEnabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new gesture resets the accumulated travel, so each drag is judged from its
                    // own start.
                    touchDeltaX = touchDeltaY = 0f;
                    lastTouchX = ev.getX();
                    lastTouchY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float x = ev.getX();
                    final float y = ev.getY();
                    // The travel is a running total of absolute steps. Moves totalling 30 px
                    // across and 10 px down are never handed to the superclass.
                    touchDeltaX += Math.abs(x - lastTouchX);
                    touchDeltaY += Math.abs(y - lastTouchY);
                    lastTouchX = x;
                    lastTouchY = y;
                    // Mostly horizontal drags are left to the children
                    if (touchDeltaX > touchDeltaY) {
                        return intercept;
                    }
                    break;
                default:
                    break;
            }
            intercept = super.onInterceptTouchEvent(ev);
        }
        return intercept;
    }
}
