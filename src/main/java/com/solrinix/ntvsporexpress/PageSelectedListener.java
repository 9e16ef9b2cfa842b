package com.solrinix.ntvsporexpress;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;

import com.solrinix.ntvsporexpress.display.AdLayout;

/**
 * Keeps the index text, the thumbnail highlight and selectedPosition in step when the pager
 * changes page.
 */
class PageSelectedListener implements ViewPager.OnPageChangeListener
{

    final ViewSetupRunnable activity;

    PageSelectedListener(ViewSetupRunnable viewsetuprunnable)
    {
        activity = viewsetuprunnable;
    }

    public void onPageSelected(int i)
    {
        // i is zero-based, so page 0 of 12 shows "1/12".
        activity.activity.innerPageIndexTextView.setText((new StringBuilder()).append(i + 1).append("/").append(activity.activity.pages.size()).toString());
        activity.activity.thumbnailAdapter.selectedPosition = i;
        activity.activity.thumbnailAdapter.notifyDataSetChanged();
        activity.activity.selectedPosition = i;
        LinearLayoutManager linearlayoutmanager = (LinearLayoutManager)activity.activity.thumbnailList.getLayoutManager();
        int j = activity.activity.getResources().getDisplayMetrics().widthPixels;
        // Scroll the thumbnail list so the selected thumbnail sits in the middle of the screen
        linearlayoutmanager.scrollToPositionWithOffset(activity.activity.selectedPosition, (j / 2 - AdLayout.scaleDimension(activity.activity.getResources().getDimension(R.dimen.thumbnail_list_view_item_X)) - AdLayout.scaleDimension(activity.activity.getResources().getDimension(R.dimen.thumbnail_image_view_width)) / 2) - AdLayout.scaleDimension(activity.activity.getResources().getDimension(R.dimen.thumbnail_image_view_X)));
    }

    public void onPageScrolled(int i, float f, int j)
    {
    }

    public void onPageScrollStateChanged(int i)
    {
    }
}
