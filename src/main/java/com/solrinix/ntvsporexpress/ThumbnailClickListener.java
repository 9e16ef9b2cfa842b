package com.solrinix.ntvsporexpress;

import com.solrinix.ntvsporexpress.adapters.OnPageSelectedListener;

/**
 * Handles a thumbnail tap. It moves the pager to zero-based page i and updates selectedPosition
 * and the "i+1/N" index.
 */
class ThumbnailClickListener
    implements OnPageSelectedListener
{

    final ViewSetupRunnable activity;

    ThumbnailClickListener(ViewSetupRunnable viewsetuprunnable)
    {
        activity = viewsetuprunnable;
    }

    public void onPageSelected(int i)
    {
        activity.activity.selectedPosition = i;
        activity.activity.innerPageIndexTextView.setText((new StringBuilder()).append(i + 1).append("/").append(activity.activity.pages.size()).toString());
        activity.activity.thumbnailList.scrollToPosition(i + 1);
        activity.activity.viewPager.setCurrentItem(i, false);
        activity.activity.resetScroll();
    }
}
