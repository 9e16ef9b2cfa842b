/*
 * Hosts the newspaper reader: a paged view of newspaper pages under a scroll view that reveals a
 * thumbnail strip, with a splash image and progress bar while data loads. onCreate sizes views
 * through AdLayout scaling, creates one Volley queue and starts the version check. The config,
 * newspaper and version requests hand their results to separate listener classes that call back
 * into this activity's fields. Scroll state changes from ResponsiveScrollView decide which panel
 * is on top and whether a dark overlay shows, and recentre the thumbnail list on selectedPosition
 * when the panel closes. selectedPosition survives recreation through the saved-instance bundle.
 */
package com.solrinix.ntvsporexpress;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.cache.DiskLruBasedCache.ImageCacheParams;
import com.android.volley.cache.SimpleImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.solrinix.ntvsporexpress.adapters.PageFragmentAdapter;
import com.solrinix.ntvsporexpress.adapters.ThumbnailAdapter;
import com.solrinix.ntvsporexpress.custom.DINTextLTProTextView;
import com.solrinix.ntvsporexpress.custom.HackyViewPager;
import com.solrinix.ntvsporexpress.custom.ResponsiveScrollView;
import com.solrinix.ntvsporexpress.custom.ScrollListener;
import com.solrinix.ntvsporexpress.custom.ScrollState;
import com.solrinix.ntvsporexpress.config.ServerUrls;
import com.solrinix.ntvsporexpress.display.AdLayout;
import com.solrinix.ntvsporexpress.entities.PageItem;
import com.solrinix.ntvsporexpress.info.PageContentFragment;

import io.fabric.sdk.android.Fabric;

import java.util.List;

public class MainActivity extends FragmentActivity implements View.OnClickListener, ScrollListener
{	
	public RelativeLayout mainView;
	private RelativeLayout transparentThumbnailView;
	public RelativeLayout thumbnailView;	
	public ResponsiveScrollView scrollView;
	public HackyViewPager viewPager;
	RecyclerView thumbnailList;	
	PageFragmentAdapter pagerAdapter;
	/**
	 * Page list; hideSplash proceeds only once it is non-null and non-empty.
	 */
	public List<PageItem> pages;
	RelativeLayout innerPageIndexLayout;
	private RelativeLayout leftClickableLayout;
	private RelativeLayout rightClickableLayout;
	DINTextLTProTextView innerPageIndexTextView;
	ThumbnailAdapter thumbnailAdapter;
	RelativeLayout blackBackgroundImage;
	private RelativeLayout blackFrontImage;
	ImageView splashImageView;
	boolean pagesLoaded;
	ProgressBar progressBar;
	/**
	 * Index of the current page, saved in onSaveInstanceState and used to centre the thumbnail
	 * list when the panel closes.
	 */
	int selectedPosition;
	private boolean splashActive; 		//Splash ekranının görünüp görünmemesini belirler
	private SimpleImageLoader mImageLoader;
	private RequestQueue requestQueue;	// One queue for every server request, stopped in onDestroy
	
	@Override
	protected void onResume() {
        super.onResume();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}


    public SimpleImageLoader	getImageLoader() {
		return mImageLoader;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
	    // Crashlytics is started first so that crashes in the rest of onCreate are reported.
	    Fabric.with(this, new Crashlytics());
	    
		//Load current selection position
        if( savedInstanceState != null && savedInstanceState.containsKey("selectedPosition")){
	        selectedPosition = savedInstanceState.getInt("selectedPosition");
        }	      

        // AdLayout must be set up before any scaledHeight, scaledWidth or scaleDimension use
        // below; mainActivity is set here for screens that track through it, such as the photo
        // gallery.
        AdLayout.initLayout(this);
		AdLayout.mainActivity = this;
		
        setContentView(R.layout.activity_main);
        
        splashImageView = (ImageView)findViewById(R.id.splashImageView);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        RelativeLayout.LayoutParams splashParams = new RelativeLayout.LayoutParams(AdLayout.scaledHeight, AdLayout.scaledWidth);
        splashParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        
        splashImageView.setLayoutParams(splashParams);
        splashImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        
        RelativeLayout.LayoutParams progressBarParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        progressBarParams.topMargin = AdLayout.scaleDimension(getResources().getDimension(R.dimen.splash_progress_bar_top));
        progressBar.setLayoutParams(progressBarParams);
        
        // The queue has to exist before checkVersion, which enqueues right away.
        requestQueue = Volley.newRequestQueue(this.getApplicationContext());
        checkVersion();

		ImageCacheParams cacheParams = new ImageCacheParams(this, "CacheDirectory");
		
		// Set memory cache to 50%
		cacheParams.setMemCacheSizePercent(0.5f);
        mImageLoader = new SimpleImageLoader(this, cacheParams);
        
        // hideSplash also needs a non-empty page list, so this call schedules the view setup only
        // if pages are already present.
        splashActive = true;             
        hideSplash();
        
        thumbnailView = (RelativeLayout) findViewById(R.id.thumbnailView);
        RelativeLayout.LayoutParams thumbnailParams = (RelativeLayout.LayoutParams) thumbnailView.getLayoutParams();
        thumbnailParams.height = AdLayout.scaleDimension(getResources().getDimension(R.dimen.thumbnail_view_height));
        thumbnailView.setLayoutParams(thumbnailParams);
        // Consumes touches on the thumbnail panel so they are not handled as touches on the views
        // behind it.
        thumbnailView.setOnTouchListener(new ConsumeTouchListener(this));	      
        
        mainView = (RelativeLayout)findViewById(R.id.mainView);
        scrollView = (ResponsiveScrollView)findViewById(R.id.scrollView);
        scrollView.setScrollListener(this);
        
        //Make Scroll area same height with thumbnail panel
        transparentThumbnailView = (RelativeLayout) findViewById(R.id.transparentThumbnailView);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) transparentThumbnailView.getLayoutParams(); 
        // The same scaled height is the divisor in onScrollPositionChanged, so the page index
        // reaches full opacity when the scroll has moved by one panel height.
        params.height = AdLayout.scaleDimension(getResources().getDimension(R.dimen.thumbnail_view_height));
        transparentThumbnailView.setLayoutParams(params);
        
        blackBackgroundImage = (RelativeLayout)findViewById(R.id.blackBackgroundImage);
        blackFrontImage = (RelativeLayout)findViewById(R.id.blackFrontImage);
        // Tapping the dark overlay scrolls back to the closed position through resetScroll.
        blackFrontImage.setOnClickListener(new ScrollResetClickListener(this));
        innerPageIndexTextView = (DINTextLTProTextView)findViewById(R.id.innerPageIndexTextView);
        innerPageIndexLayout = (RelativeLayout)findViewById(R.id.innerPageIndexRelativeLayout);
        
        double screenWidth = getResources().getDisplayMetrics().widthPixels;
        leftClickableLayout = (RelativeLayout)findViewById(R.id.leftClickableLayout);
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) leftClickableLayout.getLayoutParams();
        // Each side strip covers the space beside a centred area scaledHeight wide: a 1080 px
        // screen with scaledHeight 720 gives (1080 - 720) / 2 = 180 px per strip.
        relativeLayoutParams.width = (((int)screenWidth-AdLayout.scaledHeight)/2);
        leftClickableLayout.setLayoutParams(relativeLayoutParams);
        leftClickableLayout.setOnClickListener(this);
        
        rightClickableLayout = (RelativeLayout)findViewById(R.id.rightClickableLayout);
        relativeLayoutParams = (RelativeLayout.LayoutParams) rightClickableLayout.getLayoutParams();
        relativeLayoutParams.width = (((int)screenWidth-AdLayout.scaledHeight)/2);
        rightClickableLayout.setLayoutParams(relativeLayoutParams);
        rightClickableLayout.setOnClickListener(this);
    }
    
    /**
     * Splash açıksa ve sayfalar yüklendiyse 2 saniye sonra görünümü hazırlar
     */
    final void hideSplash(){
    	// The Handler is bound to the calling thread's looper, so this must run on a thread that
    	// has one, such as the main thread.
    	if(splashActive && pages != null && pages.size() > 0){
            final Handler handler = new Handler();
            handler.postDelayed(new ViewSetupRunnable(this), 2000);
    	}
    }
        
    //---- Main View Methods ----------------------------------------------------------
    public void loadNewspaper(){
        long timestamp = System.currentTimeMillis() / 1000L;
        // The seconds timestamp changes the URL every second, so a cached copy of the page list is
        // not reused.
        StringRequest command = new StringRequest(Request.Method.GET, ServerUrls.baseUrl + "/Newspaper/Newspaper.txt?timestamp=" + timestamp, new PageListResponseListener(this), new PageListErrorListener(this));
        requestQueue.add(command);
	}
	
    public void loadConfig(){
        long timestamp = System.currentTimeMillis() / 1000L;
        // Uses the same timestamp query as loadNewspaper; the result goes to
        // TimestampResponseListener or TimestampErrorListener.
        StringRequest configRequest = new StringRequest(Request.Method.GET, ServerUrls.baseUrl + "/Settings/Config.txt?timestamp=" + timestamp, 
        		new TimestampResponseListener(this), new TimestampErrorListener(this));
        requestQueue.add(configRequest);
    }
    
	public void refreshNewspaper(){
		AdLayout.trackEvent(this, "Gazete Guncelleme", "", "");
		// A refresh starts with the config request rather than fetching the page list directly.
		loadConfig();
	}
		
    public void checkVersion(){
    	long timestamp = System.currentTimeMillis() / 1000L;
        // A failure here goes to ConnectionErrorListener, which shows a toast and hides
        // progressBar.
        final StringRequest request = new StringRequest(Request.Method.GET, ServerUrls.baseUrl + "/Settings/VersionCheckAndroid.txt?timestamp=" + timestamp, new VersionCheckResponseListener(this), new ConnectionErrorListener(this));        
        requestQueue.add(request);	        
    }
 
    /**
     * Güncel sayfanın bilgi penceresi açıksa kapatır, değilse varsayılan geri davranışı uygular
     */
    @Override
    public void onBackPressed() {
    	try{
    		// Any failure, such as a missing adapter, a fragment of another type or a null popup,
    		// lands in the catch block and falls back to the default back behaviour.
    		PageContentFragment fragment = (PageContentFragment)pagerAdapter.getItem((viewPager.getCurrentItem()));
		    if(fragment.infoPopup.isShowing()) {
		    	fragment.infoPopup.dismiss();
		    } else {
		    	super.onBackPressed();	
		    }    		
    	} catch (Exception ex){
    		super.onBackPressed();
    	}
    }
      
    @Override
    public void onClick(View v) {
    	// The side strips step the pager back or forward by one page; the null check covers the
    	// time before viewPager is assigned.
    	if(v == leftClickableLayout){
    		if (viewPager != null){
    			viewPager.setCurrentItem(viewPager.getCurrentItem()-1);	    				
    		}
    	} else if(v == rightClickableLayout){
    		if (viewPager != null){
    			viewPager.setCurrentItem(viewPager.getCurrentItem()+1);	    				
    		}
    	}
    }
	
	/**
	 * Sayfalar arası navigasyonu ve kaydırmayı kapatır ya da açar
	 * 
	 * @param locked	Doğruysa kapatır, yanlışsa açar
	 */
	public void setNavigationLocked(boolean locked){
		if(locked){			
			// Disabled strips ignore clicks, so onClick no longer receives them while locked.
			leftClickableLayout.setEnabled(false);
			rightClickableLayout.setEnabled(false);
			scrollView.setScrollingEnabled(false);
		} else {
			leftClickableLayout.setEnabled(true);
			rightClickableLayout.setEnabled(true);
			scrollView.setScrollingEnabled(true);
		}
	}
	
	public void bringPanelToFront(ScrollState scrollState) {
		// Only OPEN puts the thumbnail panel on top; MOVING and CLOSED both put the scroll view on
		// top, and the layout request and invalidate apply the new child order.
		if(scrollState == ScrollState.OPEN){
			thumbnailView.bringToFront();
		} else {
			scrollView.bringToFront();
		}
		mainView.requestLayout();
		mainView.invalidate();
	} 

	public void resetScroll() {

		// Both axes animate to 0 together over 400 ms, and ScrollAnimatorListener adjusts opacity
		// and panel order at the start and end.
		ObjectAnimator xTranslate = ObjectAnimator.ofInt(scrollView, "scrollX", 0);
		ObjectAnimator yTranslate = ObjectAnimator.ofInt(scrollView, "scrollY", 0);

		AnimatorSet animators = new AnimatorSet();
		animators.setDuration(400);
		animators.playTogether(xTranslate, yTranslate);
		animators.addListener(new ScrollAnimatorListener(this));
		animators.start();
	}

	@Override
	public void onScrollStateChanged(ScrollState scrollState) {
		bringPanelToFront(scrollState);
		// OPEN and MOVING show the dark overlay; CLOSED hides it and recentres the thumbnail
		// strip.
		if(scrollState == ScrollState.OPEN || scrollState == ScrollState.MOVING){	
			blackFrontImage.setVisibility(View.VISIBLE);			
		} else if (scrollState == ScrollState.CLOSED){
			blackFrontImage.setVisibility(View.GONE);
			LinearLayoutManager layoutManager = (LinearLayoutManager)thumbnailList.getLayoutManager();
			int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
			// The offset puts the selected thumbnail's centre at the screen centre. With a 1080 px
			// screen, item inset 10, image width 100 and image inset 5, it is 540 - 10 - 50 - 5 =
			// 475 px.
			layoutManager.scrollToPositionWithOffset(selectedPosition, (screenWidth/2) - AdLayout.scaleDimension(getResources().getDimension(R.dimen.thumbnail_list_view_item_X)) - (AdLayout.scaleDimension(getResources().getDimension(R.dimen.thumbnail_image_view_width))/2) - AdLayout.scaleDimension(getResources().getDimension(R.dimen.thumbnail_image_view_X)));
		}
	}

	@Override
	public void onScrollPositionChanged(int currentPixelPosition) {		
		float thumbnailHeight = AdLayout.scaleDimension(getResources().getDimension(R.dimen.thumbnail_view_height));
		// The integer halving happens before the float divide, so the overlay gets half the
		// index's opacity: a 200 px scroll over a 200 px panel gives 100 / 200 = 0.5 for the
		// overlay and 1.0 for the index.
		blackFrontImage.setAlpha(currentPixelPosition/2 / thumbnailHeight);
		innerPageIndexLayout.setAlpha(currentPixelPosition / thumbnailHeight);
	}

	//Remember To Save Position When Activity Is Past
	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// The key must match the one read back in onCreate.
		bundle.putInt("selectedPosition", selectedPosition);
	}
}
