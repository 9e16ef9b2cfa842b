package com.solrinix.ntvsporexpress.info;

import android.view.View;

import com.solrinix.ntvsporexpress.entities.PageDataItem;

/**
 * Behaves the same as GalleryButtonClickListener and opens the bound item's photo gallery.
 */
class GalleryCoverClickListener
implements View.OnClickListener {
    final PageContentFragment owner;
    final PageDataItem item;

    GalleryCoverClickListener(PageContentFragment pageContentFragment, PageDataItem pageDataItem) {
        this.owner = pageContentFragment;
        this.item = pageDataItem;
    }

    @Override
    public void onClick(View v) {
        this.owner.openPhotoGallery(this.item);
    }
}
