/*
 * Backs a RecyclerView strip of page thumbnails. Each bound item shows a one-based page number,
 * gets every size and margin through AdLayout.scaleDimension, and is highlighted if its position
 * equals selectedPosition. Its image is loaded by Picasso from a server path built from the page's
 * FileName. A tap travels from ThumbnailViewHolder to a ThumbnailClickForwarder, which stores the
 * new selectedPosition, rebinds all items and then calls pageSelectedListener. For this reason,
 * setPageSelectedListener must be called before the user can tap.
 */
package com.solrinix.ntvsporexpress.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.squareup.picasso.Picasso;
import com.solrinix.ntvsporexpress.R;
import com.solrinix.ntvsporexpress.config.ServerUrls;
import com.solrinix.ntvsporexpress.entities.PageItem;
import com.solrinix.ntvsporexpress.display.AdLayout;

import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    Context context;
    LayoutInflater inflater;
    List<PageItem> pages;
    /**
     * This is written by the click forwarder and read on every bind. It starts at 0, so the first
     * page is highlighted until a tap.
     */
    public int selectedPosition;
    /**
     * The click forwarder calls this without a null check, so it must be set through
     * setPageSelectedListener first.
     */
    OnPageSelectedListener pageSelectedListener;

    public ThumbnailAdapter(Context context, List<PageItem> pages)
    {
        this.context = context;
        this.pages = pages;

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        selectedPosition = 0;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_view_item, viewGroup, false);
        // Each holder gets its own forwarder, and every forwarder points back to this adapter.
        return new ThumbnailViewHolder(v, new ThumbnailClickForwarder(this));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolderObject, int position)
    {
        ThumbnailViewHolder viewHolder = (ThumbnailViewHolder) viewHolderObject;

        // Font and size are reapplied on every bind because holders are recycled between
        // positions.
        viewHolder.pagePositionText.applyFont(context, 1);
        viewHolder.pagePositionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdLayout.scaleDimension(
                context.getResources().getDimension(R.dimen.inner_page_index_textview_font_size)
        ));

        // The spinner is made visible again on each bind so a recycled holder starts in the
        // loading state.
        viewHolder.thumbnailProgress.setVisibility(View.VISIBLE);

        // Positions are zero-based and the label is one-based, so position 0 shows "1".
        viewHolder.pagePositionText.setText("" + (position + 1));

        //progress bar
        FrameLayout.LayoutParams progressBarLayoutParams =
                new FrameLayout.LayoutParams(
                        AdLayout.scaleDimension(context.getResources().getDimension(R.dimen.progress_bar_width)),
                        AdLayout.scaleDimension(context.getResources().getDimension(R.dimen.progress_bar_height))
                );

        progressBarLayoutParams.leftMargin = AdLayout.scaleDimension(context.getResources().getDimension(R.dimen.progress_bar_X));
        progressBarLayoutParams.topMargin = AdLayout.scaleDimension(context.getResources().getDimension(R.dimen.progress_bar_Y));

        viewHolder.thumbnailProgress.setLayoutParams(progressBarLayoutParams);

        //FrameLayout (container)
        FrameLayout.LayoutParams thumbnailLayoutParams = new FrameLayout.LayoutParams(
                AdLayout.scaleDimension(context.getResources().getDimension(R.dimen.thumbnail_list_view_item_width)),
                AdLayout.scaleDimension(context.getResources().getDimension(R.dimen.thumbnail_list_view_item_height))
        );

        // Only the last item gets a right margin, equal to the left gap, so the strip ends with
        // the same spacing it starts with. With 5 pages, only position 4 gets it. Fresh params are
        // built on each bind, so a recycled holder does not keep a stale right margin.
        if(position == pages.size()-1) thumbnailLayoutParams.rightMargin = AdLayout.scaleDimension(context.getResources().getDimension(R.dimen.thumbnail_list_view_item_X));

        thumbnailLayoutParams.leftMargin = AdLayout.scaleDimension(context.getResources().getDimension(R.dimen.thumbnail_list_view_item_X));
        thumbnailLayoutParams.topMargin = AdLayout.scaleDimension(context.getResources().getDimension(R.dimen.thumbnail_list_view_item_Y));

        viewHolder.thumbnailContainer.setLayoutParams(thumbnailLayoutParams);

        //ImageView
        FrameLayout.LayoutParams imageViewLayoutParams = new FrameLayout.LayoutParams(
                AdLayout.scaleDimension(context.getResources().getDimension(R.dimen.thumbnail_image_view_width)),
                AdLayout.scaleDimension(context.getResources().getDimension(R.dimen.thumbnail_image_view_height))
        );

        imageViewLayoutParams.topMargin = AdLayout.scaleDimension(context.getResources().getDimension(R.dimen.thumbnail_image_view_Y));
        imageViewLayoutParams.leftMargin = AdLayout.scaleDimension(context.getResources().getDimension(R.dimen.thumbnail_image_view_X));

        viewHolder.thumbnailImage.setLayoutParams(imageViewLayoutParams);

        //Relative Layout
        FrameLayout.LayoutParams relativeLayoutLayoutParams =
                new FrameLayout.LayoutParams(
                        AdLayout.scaleDimension(context.getResources().getDimension(R.dimen.frame_layout_width)),
                        AdLayout.scaleDimension(context.getResources().getDimension(R.dimen.frame_layout_height))
                );

        relativeLayoutLayoutParams.topMargin = AdLayout.scaleDimension(context.getResources().getDimension(R.dimen.frame_layout_Y));
        relativeLayoutLayoutParams.leftMargin = AdLayout.scaleDimension(context.getResources().getDimension(R.dimen.frame_layout_X));

        viewHolder.frameLayout.setLayoutParams(relativeLayoutLayoutParams);

        //Page position text view
        FrameLayout.LayoutParams textViewLayoutParams =
                new FrameLayout.LayoutParams(viewHolder.pagePositionText.getLayoutParams());

        // The params are copied from the view's current ones, so the layout's width and height
        // survive and only the two margins change.
        textViewLayoutParams.topMargin = AdLayout.scaleDimension(context.getResources().getDimension(R.dimen.page_position_text_view_Y));
        textViewLayoutParams.leftMargin = AdLayout.scaleDimension(context.getResources().getDimension(R.dimen.page_position_text_view_X));

        viewHolder.pagePositionText.setLayoutParams(textViewLayoutParams);

        // Both branches set the selected state and the text color, so a recycled holder never
        // keeps the previous item's highlight.
        if(selectedPosition == position) {
            viewHolder.frameLayout.setSelected(true);
            viewHolder.pagePositionText.setTextColor(context.getResources().getColor(R.color.white));
        }
        else {
            viewHolder.frameLayout.setSelected(false);
            viewHolder.pagePositionText.setTextColor(context.getResources().getColor(R.color.unselected_thumbnail_text_gray));
        }

        // split treats its argument as a regular expression, and the first piece is kept. For
        // "page3.txt" that gives "page3", and a name with no match is used whole.
        String imageName = pages.get(position).FileName.split(".txt")[0];

        // The URL is baseUrl + thumbnailsPath + the encoded name + ".png". Uri.encode escapes
        // characters such as spaces, so "page 3" becomes "page%203".
        Picasso.with(context)
            .load(ServerUrls.baseUrl + ServerUrls.thumbnailsPath + Uri.encode(imageName) +".png")
            .into(viewHolder.thumbnailImage, new ThumbnailImageCallback(this));
    }

    @Override
    public int getItemCount()
    {
        return pages.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * This must be called before any thumbnail can be tapped, since the click forwarder calls the
     * listener directly.
     */
    public void setPageSelectedListener(OnPageSelectedListener listener)
    {
        pageSelectedListener = listener;
    }

}
