package com.solrinix.ntvsporexpress;

import com.solrinix.ntvsporexpress.adapters.OnPageSelectedListener;

/**
 * Handles a thumbnail tap. It moves the pager to zero-based page position and updates
 * selectedPosition and the "position+1/N" index.
 */
class ThumbnailClickListener
    implements OnPageSelectedListener
{

    final ViewSetupRunnable viewSetup;

    ThumbnailClickListener(ViewSetupRunnable viewSetup)
    {
        this.viewSetup = viewSetup;
    }

    public void onPageSelected(int position)
    {
        viewSetup.activity.selectedPosition = position;
        viewSetup.activity.innerPageIndexTextView.setText((position + 1) + "/" + viewSetup.activity.pages.size());
        viewSetup.activity.thumbnailList.scrollToPosition(position + 1);
        viewSetup.activity.viewPager.setCurrentItem(position, false);
        viewSetup.activity.resetScroll();
    }
}
