package com.solrinix.ntvsporexpress.adapters;

class ThumbnailClickForwarder
        implements ThumbnailClickListener
{
    final ThumbnailAdapter adapter;

    ThumbnailClickForwarder(ThumbnailAdapter adapter) {
        this.adapter = adapter;
    }

    public void onThumbnailClick(int position)
    {
        // Updated first, since onBindViewHolder reads selectedPosition to pick the highlight when binding.
        adapter.selectedPosition = position;

        adapter.notifyDataSetChanged();

        adapter.pageSelectedListener.onPageSelected(position);
    }

}
