/*
 * Builds MainActivity's reading screen once pages is filled: the page pager and its black
 * backdrop, the horizontal thumbnail strip, the page index label, the saved update time and a
 * first-run hint dialog. Both adapters get the same pages list, and the pager and strip are linked
 * through PageSelectedListener for swipes and ThumbnailClickListener for taps. It sets the
 * viewPager, pagerAdapter, thumbnailList and thumbnailAdapter fields those listeners read, and
 * sets pagesLoaded to true.
 */
package com.solrinix.ntvsporexpress;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.solrinix.ntvsporexpress.adapters.PageFragmentAdapter;
import com.solrinix.ntvsporexpress.adapters.ThumbnailAdapter;
import com.solrinix.ntvsporexpress.custom.HackyViewPager;
import com.solrinix.ntvsporexpress.custom.ThumbnailHintDialog;
import com.solrinix.ntvsporexpress.display.AdLayout;
import com.solrinix.ntvsporexpress.util.DateFormatter;

class ViewSetupRunnable implements Runnable
{

    final MainActivity activity;

    ViewSetupRunnable(MainActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        activity.viewPager = (HackyViewPager)activity.findViewById(R.id.viewPager);
        activity.pagerAdapter = new PageFragmentAdapter(activity.getSupportFragmentManager(), activity.pages);
        // Sends the page count as a string, for example "12", to AdLayout.trackEvent.
        AdLayout.trackEvent(AdLayout.mainActivity, "Gazete Sayfa Sayisi", "Sayfa Sayisi", String.valueOf(activity.pages.size()));
        RelativeLayout.LayoutParams pagerParams = (RelativeLayout.LayoutParams)activity.viewPager.getLayoutParams();
        pagerParams.width = AdLayout.scaledHeight + AdLayout.scaleDimension(activity.getResources().getDimension(R.dimen.pager_viewer_inset));
        pagerParams.height = AdLayout.scaledWidth;
        activity.viewPager.setLayoutParams(pagerParams);
        RelativeLayout.LayoutParams backgroundParams = (RelativeLayout.LayoutParams)activity.blackBackgroundImage.getLayoutParams();
        // getWidth() is 0 until scrollView has been laid out, so the backdrop gets a width only if
        // this runnable runs after layout.
        backgroundParams.width = activity.scrollView.getWidth();
        backgroundParams.height = AdLayout.scaledWidth;
        activity.blackBackgroundImage.setLayoutParams(backgroundParams);
        activity.viewPager.setAdapter(activity.pagerAdapter);
        // setOnPageChangeListener holds a single listener, so running this again replaces the
        // earlier PageSelectedListener instead of adding a second one.
        activity.viewPager.setOnPageChangeListener(new PageSelectedListener(this));
        // While this is true, TimestampResponseListener treats an unchanged timestamp as needing
        // only a new update time.
        activity.pagesLoaded = true;
        activity.progressBar.setVisibility(View.GONE);
        activity.splashImageView.setVisibility(View.GONE);
        activity.thumbnailList = (RecyclerView)activity.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        activity.thumbnailList.setLayoutManager(layoutManager);
        RelativeLayout.LayoutParams thumbnailListParams = (RelativeLayout.LayoutParams)activity.thumbnailList.getLayoutParams();
        thumbnailListParams.height = AdLayout.scaleDimension(activity.getResources().getDimension(R.dimen.thumbnail_view_height));
        thumbnailListParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        activity.thumbnailList.setLayoutParams(thumbnailListParams);
        activity.thumbnailAdapter = new ThumbnailAdapter(activity, activity.pages);
        activity.thumbnailList.setAdapter(activity.thumbnailAdapter);
        // Thumbnail taps go through ThumbnailClickListener, which moves the pager without
        // animation.
        activity.thumbnailAdapter.setPageSelectedListener(new ThumbnailClickListener(this));
        // ViewPager does not call onPageSelected for the initial item, so the first label is set
        // here; later changes come from the two listeners.
        activity.innerPageIndexTextView.setText("1/" + activity.pages.size());
        activity.innerPageIndexTextView.applyFont(activity, 1);
        // The size is already scaled to pixels.
        activity.innerPageIndexTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdLayout.scaleDimension(activity.getResources().getDimension(R.dimen.inner_page_index_textview_font_size)));
        RelativeLayout.LayoutParams indexLayoutParams = (RelativeLayout.LayoutParams)activity.innerPageIndexLayout.getLayoutParams();
        indexLayoutParams.width = AdLayout.scaleDimension(activity.getResources().getDimension(R.dimen.page_index_relative_layout_width));
        indexLayoutParams.height = AdLayout.scaleDimension(activity.getResources().getDimension(R.dimen.page_index_relative_layout_height));
        indexLayoutParams.bottomMargin = AdLayout.scaleDimension(activity.getResources().getDimension(R.dimen.page_index_relative_layout_bottom));
        activity.innerPageIndexLayout.setLayoutParams(indexLayoutParams);
        SharedPreferences sharedPreferences = activity.getApplicationContext().getSharedPreferences("NTVSporExpress", Context.MODE_PRIVATE);
        // This is the same updateTimeText key that TimestampResponseListener writes for an
        // unchanged timestamp, so both paths feed one stored text.
        String updateTime = DateFormatter.getFormattedDate();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("updateTimeText", updateTime);
        editor.commit();
        // If a hint fragment is already attached under the tag, it is queued for removal instead
        // of shown again; otherwise, if isTutorialOpen is unset, show() adds the dialog in this
        // transaction and commits it.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("thumbnailHintDialogFragment");
        if(fragment != null)
        {
            transaction.remove(fragment);
        } else
        if(!sharedPreferences.getBoolean("isTutorialOpen", false))
        {
            // The thumbnail hint is shown only once
            transaction.addToBackStack(null);
            ThumbnailHintDialog.newInstance().show(transaction, "thumbnailHintDialogFragment");
            // The editor from above is reused, and this second commit stores the flag so later
            // runs skip the hint.
            editor.putBoolean("isTutorialOpen", true);
            editor.commit();
        }
    }
}
