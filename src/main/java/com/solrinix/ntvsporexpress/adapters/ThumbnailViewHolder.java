/*
 * Holds the views of one thumbnail item, looked up once when the holder is created so that each
 * bind can reuse them. Only the thumbnail image is made clickable. A tap is turned into the
 * holder's current adapter position and passed to the ThumbnailClickListener supplied by the
 * adapter.
 */
package com.solrinix.ntvsporexpress.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.solrinix.ntvsporexpress.R;
import com.solrinix.ntvsporexpress.custom.DINTextLTProTextView;

public class ThumbnailViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener
{
    FrameLayout thumbnailContainer;
    ImageView thumbnailImage;
    DINTextLTProTextView pagePositionText;
    ProgressBar thumbnailProgress;
    RelativeLayout frameLayout;
    ThumbnailClickListener clickListener;

    public ThumbnailViewHolder(View v, ThumbnailClickListener clickListener)
    {
        super(v);

        thumbnailContainer = (FrameLayout) v.findViewById(R.id.thumbnailListViewItem);
        thumbnailImage = (ImageView) v.findViewById(R.id.thumbnailImageView);
        pagePositionText = (DINTextLTProTextView) v.findViewById(R.id.pagePositionTextView);
        thumbnailProgress = (ProgressBar) v.findViewById(R.id.thumbnailProgressBar);
        frameLayout = (RelativeLayout) v.findViewById(R.id.frameRelativeLayout);

        // Only the image gets this listener, so taps on the number or the frame do nothing.
        thumbnailImage.setOnClickListener(this);

        this.clickListener = clickListener;
    }

    public void onClick(View v) {
        // Only ImageView sources are forwarded, and the position comes from getAdapterPosition() at click time.
        if (v instanceof ImageView) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the item is being
            // removed or relaid out, and the value is passed on unchanged.
            clickListener.onThumbnailClick(getAdapterPosition());
        }
    }
}
