package com.solrinix.ntvsporexpress.info;

import android.view.View;

import com.solrinix.ntvsporexpress.entities.PageDataItem;

/**
 * Plays the video of the item bound at construction, so each button needs its own listener.
 */
class VideoButtonClickListener
implements View.OnClickListener {
    final PageContentFragment owner;
    final PageDataItem item;

    VideoButtonClickListener(PageContentFragment pageContentFragment, PageDataItem pageDataItem) {
        this.owner = pageContentFragment;
        this.item = pageDataItem;
    }

    @Override
    public void onClick(View v) {
        this.owner.playVideo(this.item);
    }
}
