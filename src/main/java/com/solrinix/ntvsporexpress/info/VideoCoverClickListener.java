package com.solrinix.ntvsporexpress.info;

import android.view.View;

import com.solrinix.ntvsporexpress.entities.PageDataItem;

/**
 * Behaves the same as VideoButtonClickListener and plays the bound item's video on click.
 */
class VideoCoverClickListener
implements View.OnClickListener {
    final PageContentFragment owner;
    final PageDataItem item;

    VideoCoverClickListener(PageContentFragment pageContentFragment, PageDataItem pageDataItem) {
        this.owner = pageContentFragment;
        this.item = pageDataItem;
    }

    @Override
    public void onClick(View v) {
        this.owner.playVideo(this.item);
    }
}
