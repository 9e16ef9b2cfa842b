/*
 * A Picasso callback passed with every thumbnail load. Both of its methods leave the views
 * unchanged.
 */
package com.solrinix.ntvsporexpress.adapters;

import com.squareup.picasso.Callback;

class ThumbnailImageCallback
        implements Callback
{
    final ThumbnailAdapter adapter;

    ThumbnailImageCallback(ThumbnailAdapter adapter)
    {
        this.adapter = adapter;
    }

    public void onSuccess()
    {

    }

    public void onError()
    {

    }
}
