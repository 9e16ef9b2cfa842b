/*
 * Shows a full-screen photo gallery. It reads a serialized list of Image objects and a start index
 * from the launching intent, pages through them with a ViewPager and an ImageGalleryAdapter, and
 * keeps a page counter and a scrollable caption in step with the selected photo. Tapping a photo
 * toggles both overlays with slide animations. The visibility of pageNumberContainer is the one
 * piece of state that decides whether the overlays count as shown. Tracking goes through
 * AdLayout's static mainActivity, so MainActivity must have been created first.
 */
package com.solrinix.ntvsporexpress;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrinix.ntvsporexpress.adapters.ImageGalleryAdapter;
import com.solrinix.ntvsporexpress.custom.HackyViewPager;
import com.solrinix.ntvsporexpress.display.AdLayout;
import com.solrinix.ntvsporexpress.entities.Image;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class IMCPhotoGalleryActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, PhotoViewAttacher.OnPhotoTapListener {
	
	RelativeLayout pageNumberContainer;
	RelativeLayout descriptionContainer;
	TextView pageNumberView;
	TextView descriptionView;
	/**
	 * Number of photos, cached in onCreate for the "n / total" counter.
	 */
	int pageCount;
	ArrayList<Image> photos;
	int initialIndex;
	HackyViewPager viewPager;
	boolean controlsShown = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imc_photo_gallery);
		
		// photoList must be a non-empty list, since photos.get(0) below throws on a null or empty
		// list; INDEX defaults to 0.
		photos = (ArrayList<Image>) getIntent().getSerializableExtra("photoList");
		initialIndex = getIntent().getIntExtra("INDEX", 0);
		
		viewPager = (HackyViewPager)findViewById(R.id.imcPhotoGalleryPager);
		
		//Init photo description container	
		descriptionContainer = (RelativeLayout)findViewById(R.id.photoDescriptionContainer);
		descriptionView = (TextView)findViewById(R.id.photoDescription);				
        String description = photos.get(0).PictureDescription;
        descriptionView.scrollTo(0, 0);
		
		if(description == null || "".equals(description)){
        	//Eğer başlık yoksa başlangıçta başlık yurasının gözükmesine gerek yok
        	descriptionContainer.setVisibility(View.GONE);
		}
		
		pageNumberContainer = (RelativeLayout)findViewById(R.id.pageNumberContainer);
		pageNumberView = (TextView)findViewById(R.id.pageNumber);		
		pageCount = photos.size();
		
		// The counter is 1-based: initialIndex 2 with 10 photos shows "3 / 10".
		pageNumberView.setText(String.format("%d / %d", initialIndex + 1, pageCount));
		
		// A null caption becomes an empty string, which toggleControls later reads as "no
		// caption".
		descriptionView.setText(photos.get(0).PictureDescription != null ? photos.get(0).PictureDescription : "");		
		descriptionView.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		// Registered before setCurrentItem so that moving to a non-zero initialIndex is reported
		// to onPageSelected, which then sets the caption for that photo.
		viewPager.setOnPageChangeListener(this);		
		ImageGalleryAdapter adapter = new ImageGalleryAdapter(this, photos);
		viewPager.setAdapter(adapter);		
		viewPager.setOffscreenPageLimit(0);
		viewPager.setCurrentItem(initialIndex);
	}
	
    @Override
    protected void onStart() {
        super.onStart();
    }
	
	@Override
	protected void onStop(){
		super.onStop();
	}
	
	@Override
    public void onPageScrollStateChanged(int state) {}
	
	@Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}


	@Override
	protected void onResume() {
		// Each resume sends two screen views and two events, using MainActivity as the tracking
		// context.
		AdLayout.trackScreen(AdLayout.mainActivity, "Galeri Detayı Fotoğraf Görüntülenmesi");
		AdLayout.trackEvent(AdLayout.mainActivity, "Galeri Detayı Fotoğraf Görüntülenmesi", "", "");
		AdLayout.trackScreen(AdLayout.mainActivity, "NTVSpor Express Galeri Detayı");
		AdLayout.trackEvent(AdLayout.mainActivity, "NTVSpor Express Galeri Detayı", "", "");		
		super.onResume();
	}

	@Override
    public void onPageSelected(int position) {
		//Sayfa degistigi zaman basligi ve sayfa numarasini ayarla
		pageNumberView.setText(String.format("%d / %d", position + 1, pageCount));			
        String description = photos.get(position).PictureDescription;
        // The caption is scrolled back to the top on every page change so the scroll offset of a
        // long caption does not carry over to the next photo.
        descriptionView.scrollTo(0, 0);
        if (description == null || "".equals(description)) {
			descriptionView.setText("");
			//Eğer başlık yoksa hide et
			descriptionContainer.setVisibility(View.GONE);
		} else {
			//Başlığı kur
			descriptionView.setText(description);
			// The caption is revealed only while the counter is shown, so paging with hidden
			// controls keeps the caption hidden too.
			if(pageNumberContainer.getVisibility() == View.VISIBLE ){
				descriptionContainer.setVisibility(View.VISIBLE);
			}
		}
	    // Each page change counts as one more photo view.
	    AdLayout.trackScreen(AdLayout.mainActivity, "Galeri Detayı Fotoğraf Görüntülenmesi");
	    AdLayout.trackEvent(AdLayout.mainActivity, "Galeri Detayı Fotoğraf Görüntülenmesi", "", "");		
    }

	@Override
    public void onPhotoTap(View view, float x, float y) {
		//Foto tıklanınca kontrolleri aç/kapa
		toggleControls();			
	}
	
	/**
	 * Both branches always animate the counter; the caption is animated out only when visible and
	 * in only when it has text.
	 */
	public void toggleControls(){		
		//Güncel değer görünür mü?
		if(pageNumberContainer.getVisibility() == View.VISIBLE ){									
			//Eğer seçili fotonun başlığı varsa onu gizle
			if(descriptionContainer.getVisibility() == View.VISIBLE){					
				Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);					
				descriptionContainer.startAnimation(slideOut);
				slideOut.setAnimationListener(new DescriptionSlideOutListener(this));					 
			}
			//Foto movcut bilgisi kontrollerini gizle
			Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_top);
			pageNumberContainer.startAnimation(slideOut);				
			slideOut.setAnimationListener(new PageNumberSlideOutListener(this));
			
		// Değer gizli 
		} else {	
			// Empty caption text, set by onCreate or onPageSelected for photos without a caption,
			// means only the counter slides in.
			if(!descriptionView.getText().toString().equals("")){
				//Önce başlığı aç
				Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);					
				descriptionContainer.startAnimation(slideIn);
				// The listener makes the container visible when the slide-in starts, since it may
				// be GONE at this point.
				slideIn.setAnimationListener(new DescriptionAnimationListener(this));
			}
			//Foto bilgisi kontrollerini görünür yap				
			Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_top);
			pageNumberContainer.startAnimation(slideIn);
			slideIn.setAnimationListener(new PageNumberAnimationListener(this));
		}
	}
	
}
