/*
 * Receives the adapter position of a tapped thumbnail image from ThumbnailViewHolder.
 */
package com.solrinix.ntvsporexpress.adapters;

public interface ThumbnailClickListener
{
    public void onThumbnailClick(int position);
}
