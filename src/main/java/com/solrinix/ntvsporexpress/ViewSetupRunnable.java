package com.solrinix.ntvsporexpress;

import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import com.solrinix.ntvsporexpress.adapters.PageFragmentAdapter;
import com.solrinix.ntvsporexpress.adapters.ThumbnailAdapter;
import com.solrinix.ntvsporexpress.custom.HackyViewPager;
import com.solrinix.ntvsporexpress.custom.ThumbnailHintDialog;
import com.solrinix.ntvsporexpress.display.AdLayout;
import com.solrinix.ntvsporexpress.util.DateFormatter;

/**
 * Builds the pager, thumbnail strip and page index once activity.pages is filled. It changes
 * views, so it must run on the UI thread.
 */
class ViewSetupRunnable implements Runnable
{

    final MainActivity activity;

    ViewSetupRunnable(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public void run()
    {
        activity.viewPager = (HackyViewPager)activity.findViewById(R.id.viewPager);
        activity.pagerAdapter = new PageFragmentAdapter(activity.getSupportFragmentManager(), activity.pages);
        AdLayout.trackEvent(AdLayout.mainActivity, "Gazete Sayfa Sayisi", "Sayfa Sayisi", (new StringBuilder()).append("").append(activity.pages.size()).toString());
        RelativeLayout.LayoutParams layoutparams = (android.widget.RelativeLayout.LayoutParams)activity.viewPager.getLayoutParams();
        layoutparams.width = AdLayout.scaledHeight + AdLayout.scaleDimension(activity.getResources().getDimension(R.dimen.pager_viewer_inset));
        layoutparams.height = AdLayout.scaledWidth;
        activity.viewPager.setLayoutParams(layoutparams);
        android.widget.RelativeLayout.LayoutParams layoutparams1 = (android.widget.RelativeLayout.LayoutParams)activity.blackBackgroundImage.getLayoutParams();
        // getWidth() is 0 until scrollView has been laid out, so the black background takes
        // whatever width scrollView has when this runs.
        layoutparams1.width = activity.scrollView.getWidth();
        layoutparams1.height = AdLayout.scaledWidth;
        activity.blackBackgroundImage.setLayoutParams(layoutparams1);
        activity.viewPager.setAdapter(activity.pagerAdapter);
        activity.viewPager.setOnPageChangeListener(new PageSelectedListener(ViewSetupRunnable.this));
        // TimestampResponseListener reads this flag. Once it is true, an unchanged timestamp only
        // refreshes the update time instead of reloading the newspaper.
        activity.pagesLoaded = true;
        // 8 is View.GONE, so the views take no layout space.
        activity.progressBar.setVisibility(8);
        activity.splashImageView.setVisibility(8);
        activity.thumbnailList = (RecyclerView)activity.findViewById(R.id.recyclerView);
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(activity);
        linearlayoutmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
        activity.thumbnailList.setLayoutManager(linearlayoutmanager);
        RelativeLayout.LayoutParams layoutparams2 = (android.widget.RelativeLayout.LayoutParams)activity.thumbnailList.getLayoutParams();
        layoutparams2.height = AdLayout.scaleDimension(activity.getResources().getDimension(R.dimen.thumbnail_view_height));
        // 13 is RelativeLayout.CENTER_IN_PARENT and -1 is RelativeLayout.TRUE.
        layoutparams2.addRule(13, -1);
        activity.thumbnailList.setLayoutParams(layoutparams2);
        activity.thumbnailAdapter = new ThumbnailAdapter(activity, activity.pages);
        activity.thumbnailList.setAdapter(activity.thumbnailAdapter);
        activity.thumbnailAdapter.setPageSelectedListener(new ThumbnailClickListener(ViewSetupRunnable.this));
        // The index starts at the first page, for example "1/12" for 12 pages. The two listeners
        // below rewrite it later.
        activity.innerPageIndexTextView.setText((new StringBuilder()).append("1/").append(activity.pages.size()).toString());
        activity.innerPageIndexTextView.applyFont(activity, 1);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, because the size is already scaled to pixels.
        activity.innerPageIndexTextView.setTextSize(0, AdLayout.scaleDimension(activity.getResources().getDimension(R.dimen.inner_page_index_textview_font_size)));
        RelativeLayout.LayoutParams layoutparams3 = (android.widget.RelativeLayout.LayoutParams)activity.innerPageIndexLayout.getLayoutParams();
        layoutparams3.width = AdLayout.scaleDimension(activity.getResources().getDimension(R.dimen.page_index_relative_layout_width));
        layoutparams3.height = AdLayout.scaleDimension(activity.getResources().getDimension(R.dimen.page_index_relative_layout_height));
        layoutparams3.bottomMargin = AdLayout.scaleDimension(activity.getResources().getDimension(R.dimen.page_index_relative_layout_bottom));
        activity.innerPageIndexLayout.setLayoutParams(layoutparams3);
        // This is the same private prefs file and "updateTimeText" key that
        // TimestampResponseListener writes.
        SharedPreferences sharedpreferences = activity.getApplicationContext().getSharedPreferences("NTVSporExpress", 0);
        String s = DateFormatter.getFormattedDate();
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("updateTimeText", s);
        editor.commit();
        FragmentTransaction fragmenttransaction = activity.getSupportFragmentManager().beginTransaction();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("thumbnailHintDialogFragment");
        // A new hint dialog is created only when no fragment with this tag exists and the flag is
        // still unset.
        if(fragment != null)
        {
            fragmenttransaction.remove(fragment);
        } else
        if(!sharedpreferences.getBoolean("isTutorialOpen", false))
        {
            // The thumbnail hint is shown only once
            fragmenttransaction.addToBackStack((String)null);
            ThumbnailHintDialog.newInstance().show(fragmenttransaction, "thumbnailHintDialogFragment");
            // Nothing here resets the flag, so later runs skip the dialog.
            editor.putBoolean("isTutorialOpen", true);
            editor.commit();
        }
    }
}
