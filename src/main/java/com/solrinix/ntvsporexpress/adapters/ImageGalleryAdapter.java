/*
 * Serves a ViewPager with one zoomable PhotoView page per Image in the list. For each position,
 * instantiateItem inflates the page layout, starts an asynchronous Picasso load from the URL that
 * ImageUrlBuilder builds, adds the page to the pager, and attaches the activity's photo-tap
 * listener. destroyItem removes that same view. The progress bar is handed to
 * GalleryImageCallback, which hides it only when the load fails. The constructor requires the
 * activity itself, because it serves as both the Context and the tap listener.
 */
package com.solrinix.ntvsporexpress.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.solrinix.ntvsporexpress.IMCPhotoGalleryActivity;
import com.solrinix.ntvsporexpress.R;
import com.solrinix.ntvsporexpress.entities.Image;
import com.solrinix.ntvsporexpress.util.ImageUrlBuilder;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageGalleryAdapter extends PagerAdapter
{
    private Context context;
    private List<Image> images;
    private LayoutInflater inflater;
    private PhotoViewAttacher.OnPhotoTapListener tapListener;

    public ImageGalleryAdapter(IMCPhotoGalleryActivity activity, ArrayList<Image> images)
    {
        this.context = activity;
        this.images = images;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        tapListener = activity;
    }

    public int getCount()
    {
        return images.size();
    }

    public boolean isViewFromObject(View view, Object object)
    {
        // The object is the root view returned by instantiateItem, so the layout's root must be a
        // RelativeLayout or this cast throws.
        return view == ((RelativeLayout) object);
    }

    public Object instantiateItem(ViewGroup container, int position)
    {
        // The view is inflated with attachToRoot false and added to the pager by hand further
        // down; without that addView the page would stay blank.
        View itemView = inflater.inflate(R.layout.content_imc_photo_gallery, container, false);

        PhotoView imageView = (PhotoView) itemView.findViewById(R.id.photo);
        ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.photoProgressBar);

        Image image = images.get(position);

        // The load finishes later, so the page is returned before the bitmap arrives.
        Picasso.with(context)
                .load(ImageUrlBuilder.build(image.PictureURL))
                .noFade()
                .into(imageView, new GalleryImageCallback(this, progressBar));

        ((ViewPager) container).addView(itemView);

        imageView.setOnPhotoTapListener(tapListener);

        return itemView;
    }

    public void destroyItem(ViewGroup container, int position, Object object)
    {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

}
