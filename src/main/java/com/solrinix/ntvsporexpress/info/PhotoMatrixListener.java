/*
 * Reacts to every change of photoView's matrix. It records the scale on the owning fragment, locks
 * paging and app navigation while the page is zoomed in, and on pages with content types hands the
 * display over to zoomPhotoView whenever the scale leaves exactly 1.0. ZoomScaleListener writes
 * the same zoomScale and roundedScale fields, so whichever view changed last decides their values.
 */
package com.solrinix.ntvsporexpress.info;

import android.graphics.RectF;
import android.view.View;

import com.solrinix.ntvsporexpress.display.AdLayout;

import uk.co.senab.photoview.PhotoViewAttacher;

class PhotoMatrixListener
        implements PhotoViewAttacher.OnMatrixChangedListener
{
    final PageContentFragment owner;

    PhotoMatrixListener(PageContentFragment pageContentFragment) {
        this.owner = pageContentFragment;
    }

    @Override
    public void onMatrixChanged(RectF rectF)
    {
        owner.zoomScale = owner.photoView.getScale();
        // The scale is rounded to two decimals before the 1.05 test. For example, 1.046 becomes
        // 1.05 and locks paging, while 1.044 becomes 1.04 and does not.
        owner.roundedScale = Math.round(owner.photoView.getScale() * 100.0f) / 100.0f;
        // The pager may be absent, in which case only the view swapping below runs.
        if (owner.pager != null) {
            // Paging is locked while the page is zoomed in
            if (owner.roundedScale >= 1.05f) {
                owner.pager.setPagingEnabled(false);
                AdLayout.mainActivity.setNavigationLocked(true);
            }
            else {
                owner.pager.setPagingEnabled(true);
                AdLayout.mainActivity.setNavigationLocked(false);
            }
        }
        if (owner.contentTypes.size() > 0) {
            // A scale below 1 resets both views to 1.0 and shows photoView with its overlays.
            if (owner.zoomScale < 1.0) {
                owner.zoomPhotoView.setVisibility(View.GONE);
                owner.photoView.setVisibility(View.VISIBLE);
                for (View overlay : owner.overlayViews)
                {
                    overlay.setVisibility(View.VISIBLE);
                }
                owner.zoomPhotoView.setScale(1.0f);
                owner.photoView.setScale(1.0f);
            }
            // zoomScale still holds the value read at the top, so any value other than exactly
            // 1.0, including one below 1, shows zoomPhotoView at that scale and hides photoView
            // and the overlays.
            if (owner.zoomScale != 1.0)
            {
                owner.zoomPhotoView.setScale(owner.zoomScale);
                owner.zoomPhotoView.setVisibility(View.VISIBLE);
                for (View overlay : owner.overlayViews)
                {
                    overlay.setVisibility(View.GONE);
                }
                owner.photoView.setVisibility(View.GONE);
            }
            else {
                owner.zoomPhotoView.setVisibility(View.GONE);
                owner.photoView.setVisibility(View.VISIBLE);
                for (View overlay : owner.overlayViews)
                {
                    overlay.setVisibility(View.VISIBLE);
                }
                if (owner.zoomPhotoView.getDrawable() == null) owner.captureSnapshot();
                // The flag is cleared before capturing, so each pending request triggers a single
                // capture from this branch.
                if (owner.pendingCapture) {
                    owner.pendingCapture = false;
                    owner.captureSnapshot();
                }
            }
        }
        else if (owner.zoomScale < 1.0) {
            owner.photoView.setScale(1.0f);
        }
    }
}
