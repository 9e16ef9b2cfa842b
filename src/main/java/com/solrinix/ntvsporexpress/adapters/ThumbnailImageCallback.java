package com.solrinix.ntvsporexpress.adapters;

import com.b.a.m;

/**
 * Both callbacks are empty, so the thumbnail progress bar is left as it is.
 */
class ThumbnailImageCallback
        implements m
{
    final ThumbnailAdapter adapter;

    ThumbnailImageCallback(ThumbnailAdapter adapter)
    {
        this.adapter = adapter;
    }

    public void a()
    {

    }

    public void b()
    {

    }
}
