package com.solrinix.ntvsporexpress.info;

import android.view.View;

import com.solrinix.ntvsporexpress.entities.PageDataItem;

/**
 * Behaves the same as PageItemClickListener and plays the bound item's video on click.
 */
class PageItemTapListener
implements View.OnClickListener {
    final PageContentFragment owner;
    final PageDataItem item;

    PageItemTapListener(PageContentFragment pageContentFragment, PageDataItem pageDataItem) {
        this.owner = pageContentFragment;
        this.item = pageDataItem;
    }

    @Override
    public void onClick(View v) {
        this.owner.playVideo(this.item);
    }
}
