/*
 * Plays a stream whose URL comes from the launching intent in a custom video view with a custom
 * media controller, while an AdPlaybackController runs alongside it using the page category id. A
 * countdown message is set in onCreate, and a VideoProgressThread is started with this activity
 * and interrupted in onPause. While the activity is resumed, a local broadcast receiver listens
 * for the interstitalLoaded action; onResume registers it and onPause removes it.
 */
package com.solrinix.ntvsporexpress;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrinix.ntvsporexpress.custom.AdPlaybackController;
import com.solrinix.ntvsporexpress.custom.CustomMediaController;
import com.solrinix.ntvsporexpress.custom.CustomVideoView;
import com.solrinix.ntvsporexpress.display.AdLayout;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;

public class VideoActivity extends Activity{
	
    public Button closeButton;
    
    /**
     * Started once at the end of onCreate; onPause interrupts it.
     */
    public Thread countdownThread; 
    public RelativeLayout surfaceContainer;
	public CustomVideoView videoView;
    public ProgressBar loadingProgressBar;
    public TextView messageView;
    public View adOverlay;
    public RelativeLayout adFrame;
    public TextView adView;
    String streamUrl;
    public MediaPlayer mediaPlayer;
    String pageCategoryId;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the check fails, onCreate returns before any view or field is set up, leaving them
        // null.
        if (!LibsChecker.checkVitamioLibs(this)){
            return;
        }
        
        setContentView(R.layout.activity_video);
        
        loadingProgressBar = (ProgressBar)findViewById(R.id.progressBarVideoLoading);
        
        messageView = (TextView)findViewById(R.id.messageTextView);
        
        streamUrl = getIntent().getStringExtra("streamURL");
        pageCategoryId = getIntent().getStringExtra("pageCategoryId");
        closeButton = (Button)findViewById(R.id.closeVideoButton);
        
        surfaceContainer = (RelativeLayout)findViewById(R.id.surfaceView);
        adOverlay = findViewById(R.id.adOverlay);
        adFrame = (RelativeLayout)findViewById(R.id.adFrame);
        adView = (TextView)findViewById(R.id.adView);
        
        RelativeLayout.LayoutParams messageTextParams = new RelativeLayout.LayoutParams(messageView.getLayoutParams());
        messageTextParams.topMargin = AdLayout.scaleDimension(30.0f);              
        messageTextParams.leftMargin = AdLayout.scaleDimension(30.0f);              

        messageView.setLayoutParams(messageTextParams);
        messageView.setTextSize(12);
        
        closeButton.setTextSize(14);
        
        Uri videoUri = Uri.parse(streamUrl);
        
        videoView = (CustomVideoView)findViewById(R.id.videoView);        
        videoView.setVideoURI(videoUri);
        
        CustomMediaController mc = new CustomMediaController(videoView.getContext());
        
        // The controller and view reference each other: the controller drives the view as its
        // player, and the view hosts the controller.
        mc.setMediaPlayer(videoView);
        videoView.setMediaController(mc);

        AdPlaybackController adPlaybackController = new AdPlaybackController();
        adPlaybackController.start(videoView, mc, this, pageCategoryId);
        
        // The same AdPlaybackController instance is also handed to the close-button listener.
        closeButton.setOnClickListener(new VideoControlClickListener(this, adPlaybackController));
        // %.0f prints the already rounded-up seconds with no decimals.
        messageView.setText(String.format("Videonun başlamasına %.0f %s kaldı.", getRemainingSeconds(), "saniye"));
        countdownThread = new VideoProgressThread(this);
        countdownThread.start();        
    }

    final double getRemainingSeconds(){
		// (duration - position) in ms is converted to seconds, made non-negative and rounded up:
		// duration 15000 and position 3200 give 11.8, shown as 12.
		double remainingSeconds = Math.abs((videoView.getDuration() - videoView.getCurrentPosition()) / 1000.0);
		remainingSeconds = Math.ceil(remainingSeconds);
		return remainingSeconds < 0 ? 0 : remainingSeconds; //Negatif ise 0 yap
    }
    
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Returns early until both the view and mediaPlayer exist; the layout mode then depends
		// only on orientation.
		if (videoView == null || mediaPlayer == null){
			return;
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// FULLSCREEN
			videoView.setVideoLayout(2, mediaPlayer.getVideoAspectRatio());
		} else {
			// NORMAL SIZE
			videoView.setVideoLayout(1,
					mediaPlayer.getVideoAspectRatio());
		}
	}

    /**
     * One receiver instance per activity, so the object unregistered in onPause is the same one
     * registered in onResume.
     */
    private BroadcastReceiver interstitialReceiver = new FinishReceiver(this);

    @Override
    protected void onPause() {
    	super.onPause();
    	countdownThread.interrupt();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(interstitialReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter("interstitalLoaded");
        // Registered with the local broadcast manager, so only in-app broadcasts with this action
        // reach FinishReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(interstitialReceiver, intentFilter);
    }
}
