/*
 * Keeps MainActivity's page index text, thumbnail highlight and selectedPosition in step with the
 * pager, and scrolls the thumbnail strip to the chosen page. ViewPager also calls onPageSelected
 * when ThumbnailClickListener changes the item through setCurrentItem, so taps and swipes end in
 * the same state.
 */
package com.solrinix.ntvsporexpress;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;

import com.solrinix.ntvsporexpress.display.AdLayout;

class PageSelectedListener implements ViewPager.OnPageChangeListener
{

    final ViewSetupRunnable viewSetup;

    PageSelectedListener(ViewSetupRunnable viewSetup)
    {
        this.viewSetup = viewSetup;
    }

    public void onPageSelected(int position)
    {
        // position is zero-based, so page 0 of 12 shows "1/12".
        viewSetup.activity.innerPageIndexTextView.setText((position + 1) + "/" + viewSetup.activity.pages.size());
        viewSetup.activity.thumbnailAdapter.selectedPosition = position;
        // notifyDataSetChanged rebinds the thumbnails so the highlight redraws at the new
        // selectedPosition.
        viewSetup.activity.thumbnailAdapter.notifyDataSetChanged();
        viewSetup.activity.selectedPosition = position;
        LinearLayoutManager layoutManager = (LinearLayoutManager)viewSetup.activity.thumbnailList.getLayoutManager();
        // Example offset in scaled pixels: a width of 1080, item X of 10, thumbnail width of 200
        // and image X of 5 give 540 - 10 - 100 - 5 = 425 from the strip's start.
        int screenWidth = viewSetup.activity.getResources().getDisplayMetrics().widthPixels;
        // Scroll the thumbnail list so the selected thumbnail sits in the middle of the screen
        layoutManager.scrollToPositionWithOffset(viewSetup.activity.selectedPosition, (screenWidth / 2 - AdLayout.scaleDimension(viewSetup.activity.getResources().getDimension(R.dimen.thumbnail_list_view_item_X)) - AdLayout.scaleDimension(viewSetup.activity.getResources().getDimension(R.dimen.thumbnail_image_view_width)) / 2) - AdLayout.scaleDimension(viewSetup.activity.getResources().getDimension(R.dimen.thumbnail_image_view_X)));
    }

    /**
     * Required by the listener interface; scroll progress and scroll state are not used.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    public void onPageScrollStateChanged(int state)
    {
    }
}
