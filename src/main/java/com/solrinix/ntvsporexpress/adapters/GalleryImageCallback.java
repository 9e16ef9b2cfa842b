package com.solrinix.ntvsporexpress.adapters;

import android.view.View;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;

/**
 * Image load callback for one gallery page. Only onError() changes the UI, by hiding that page's
 * progress bar.
 */
class GalleryImageCallback
        implements Callback
{
    final ImageGalleryAdapter gallery;

    final ProgressBar progressBar;

    GalleryImageCallback(ImageGalleryAdapter adapter, ProgressBar progressBar)
    {
        this.gallery = adapter;
        this.progressBar = progressBar;
    }

    @Override
    public void onSuccess()
    {

    }

    @Override
    public void onError()
    {
        progressBar.setVisibility(View.GONE);
    }
}
