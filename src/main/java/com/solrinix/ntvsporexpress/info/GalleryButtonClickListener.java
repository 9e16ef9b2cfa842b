package com.solrinix.ntvsporexpress.info;

import android.view.View;

import com.solrinix.ntvsporexpress.entities.PageDataItem;

/**
 * Opens the photo gallery for the item bound at construction, one listener per button.
 */
class GalleryButtonClickListener
implements View.OnClickListener {
    final PageContentFragment owner;
    final PageDataItem item;

    GalleryButtonClickListener(PageContentFragment pageContentFragment, PageDataItem pageDataItem) {
        this.owner = pageContentFragment;
        this.item = pageDataItem;
    }

    @Override
    public void onClick(View v) {
        this.owner.openPhotoGallery(this.item);
    }
}
