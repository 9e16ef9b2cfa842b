/*
 * Tracks zoomPhotoView's scale on pages with content types, and does nothing on pages without
 * them. It applies the same rounded 1.05 rule as PhotoMatrixListener to lock or unlock paging and
 * navigation. When the scale drops below 1, it hides the zoom view, shows photoView with its
 * overlays and resets both scales. At exactly 1.0, it copies the scale to photoView and hides the
 * zoom view. Here the zoom view is hidden with INVISIBLE, so it keeps its layout space.
 */
package com.solrinix.ntvsporexpress.info;

import android.graphics.RectF;
import android.view.View;

import com.solrinix.ntvsporexpress.display.AdLayout;

import uk.co.senab.photoview.PhotoViewAttacher;

class ZoomScaleListener
        implements PhotoViewAttacher.OnMatrixChangedListener
{
    final PageContentFragment owner;

    ZoomScaleListener(PageContentFragment pageContentFragment) {
        this.owner = pageContentFragment;
    }

    @Override
    public void onMatrixChanged(RectF rectF) {
        if (owner.contentTypes.size() > 0) {
            owner.zoomScale = owner.zoomPhotoView.getScale();
            // As in PhotoMatrixListener, 1.046 rounds to 1.05 and locks, while 1.044 rounds to
            // 1.04 and unlocks.
            owner.roundedScale = Math.round(owner.zoomPhotoView.getScale() * 100.0f) / 100.0f;
            if (owner.pager != null) {
                if (owner.roundedScale >= 1.05f) {
                    owner.pager.setPagingEnabled(false);
                    AdLayout.mainActivity.setNavigationLocked(true);
                }
                else {
                    owner.pager.setPagingEnabled(true);
                    AdLayout.mainActivity.setNavigationLocked(false);
                }
            }
            if (owner.zoomScale < 1.0) {
                owner.zoomPhotoView.setVisibility(View.INVISIBLE);
                owner.photoView.setVisibility(View.VISIBLE);
                for (View overlay : owner.overlayViews)
                {
                    overlay.setVisibility(View.VISIBLE);
                }
                owner.zoomPhotoView.setScale(1.0f);
                owner.photoView.setScale(1.0f);
            }
            // Exactly 1.0 means the zoom has returned to its base, so photoView takes over at the
            // same scale.
            if (owner.zoomScale == 1.0) {
                owner.photoView.setScale(owner.zoomPhotoView.getScale());
                owner.zoomPhotoView.setVisibility(View.INVISIBLE);
                owner.photoView.setVisibility(View.VISIBLE);
            }
        }
    }
}
