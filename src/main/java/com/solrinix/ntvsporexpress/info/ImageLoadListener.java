/*
 * Handles the Volley result for a PageContentFragment's page image. When a bitmap arrives, it
 * shows the bitmap in photoView, hides the progress bar and reveals the overlay views. If the page
 * has content types, it then captures a snapshot. Errors other than timeouts show a connection
 * toast and hide the progress bar, while a timeout leaves the spinner showing.
 */
package com.solrinix.ntvsporexpress.info;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Toast;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.solrinix.ntvsporexpress.R;

class ImageLoadListener
        implements ImageListener
{
    final PageContentFragment owner;

    ImageLoadListener(PageContentFragment pageContentFragment) {
        this.owner = pageContentFragment;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        // Volley's ImageLoader can call onResponse immediately with a null bitmap when the image
        // is not cached, so only a real bitmap updates the views.
        if (response.getBitmap() != null) {
            owner.photoView.setImageDrawable(new BitmapDrawable(owner.activity.getResources(), response.getBitmap()));
            owner.progressBar.setVisibility(View.GONE);
            for (View overlay : owner.overlayViews)
            {
                overlay.setVisibility(View.VISIBLE);
            }
            // A snapshot is only taken for pages that have content types.
            if (owner.contentTypes.size() > 0) owner.captureSnapshot();

        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
       if(!(error instanceof TimeoutError))
        {
            Toast.makeText(owner.activity.getApplicationContext(),
                    R.string.connection_error, Toast.LENGTH_SHORT).show();
            owner.progressBar.setVisibility(View.GONE);
        }
    }
}
