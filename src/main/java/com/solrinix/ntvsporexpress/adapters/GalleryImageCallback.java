package com.solrinix.ntvsporexpress.adapters;

import android.view.View;
import android.widget.ProgressBar;

import com.b.a.m;

/**
 * Image load callback for one gallery page. Only b() changes the UI, by hiding that page's
 * progress bar.
 */
class GalleryImageCallback
        implements m
{
    final ImageGalleryAdapter gallery;

    final ProgressBar progressBar;

    GalleryImageCallback(ImageGalleryAdapter adapter, ProgressBar progressBar)
    {
        this.gallery = adapter;
        this.progressBar = progressBar;
    }

    @Override
    public void a()
    {

    }

    @Override
    public void b()
    {
        progressBar.setVisibility(View.GONE);
    }
}
