/*
 * View pager whose swiping can be turned off with setPagingEnabled. When paging is disabled, both
 * touch methods return false without calling the superclass, so the pager neither swipes nor takes
 * gestures from its children. Paging starts enabled.
 */
package com.solrinix.ntvsporexpress.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public HackyViewPager(Context context) {
        super(context);
        }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.pagingEnabled && super.onTouchEvent(event);
        }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return this.pagingEnabled && super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }
}
