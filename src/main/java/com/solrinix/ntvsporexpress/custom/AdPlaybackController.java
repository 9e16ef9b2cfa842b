/*
 * Drives a pre-roll ad sequence in front of a video. start saves the view's content URI, binds
 * player listeners and sends an ad request, and the result fills the ads queue. playNextAd and
 * processQueuedAd work through that queue from its head: standard spots are played, and other
 * types are tracked and skipped. ContentCompletionListener advances the queue when an ad finishes.
 * When the queue empties, or an ad's media URI fails the check, startContentPlayback clears the
 * queue and restores the content URI and listeners. The static display helpers and the key helper
 * do not touch this flow.
 */
package com.solrinix.ntvsporexpress.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.solrinix.ntvsporexpress.VideoActivity;
import com.solrinix.ntvsporexpress.config.ServerUrls;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import se.pridenex.kit.adrequestor.AdRequestor;
import se.pridenex.kit.adrequestor.ContentMetadata;
import se.pridenex.kit.adrequestor.RequestSettings;
import se.pridenex.kit.model.Ad;
import se.pridenex.kit.model.LinearCreative;
import se.pridenex.kit.tracker.Tracker;

public class AdPlaybackController {

    CustomVideoView videoView;
    CustomMediaController mediaController;
    VideoActivity activity;

    private String categoryName;
    private Uri contentUri;
    private ContentMetadata contentMetadata;
    private AdRequestor adRequestor;
    private RequestSettings requestSettings;
    Tracker tracker;

    /**
     * The ad now playing; ContentCompletionListener reports its completion to the tracker.
     */
    LinearCreative currentCreative;
    /**
     * Pending ads, with the head at index 0; the request result replaces this list as a whole, and
     * every consumer reads or removes index 0.
     */
    List<Ad> ads = new ArrayList<>();

    /**
     * The view must already hold the content URI, because it is saved here and restored once the
     * ads end. Listeners are bound before the request is sent.
     */
    public void start(CustomVideoView videoView, CustomMediaController mediaController, Activity activity, String categoryName) {

        this.videoView = videoView;
        this.mediaController = mediaController;
        this.activity = (VideoActivity)activity;
        this.categoryName = categoryName;

        contentUri = videoView.getVideoURI();
        bindPlayerListeners();
        setupAdRequest();
    }

    private void setupAdRequest() {

        contentMetadata = new ContentMetadata();
        tracker = new Tracker();
        adRequestor = new AdRequestor(ServerUrls.adServerUrl);

        // The category is the given name with a prefix, so "futbol" becomes "express_futbol".
        contentMetadata.setCategory("express_" + categoryName);
        contentMetadata.setDuration(600);
        contentMetadata.setContentForm("short_form");

        requestSettings = new RequestSettings();
        requestSettings.addInsertionPointType("p");
        requestSettings.setHeight(300);
        requestSettings.setWidth(480);
        requestSettings.setMaxBitRate(0);

        requestAds(requestSettings);

        videoView.setMediaStateListener(null);
        adRequestor.setOnInfoListener(new AdRequestWarningListener(this));
        tracker.setOnInfoListener(new TrackerWarningListener(this));
    }

    private void bindPlayerListeners() {
        videoView.setOnPreparedListener(new AdPreparedListener(this));
        videoView.setMediaStateListener(new PlayerStateHandler(this));
        videoView.setOnCompletionListener(new ContentCompletionListener(this));
    }

    /**
     * Stops the view's current playback before sending. The response goes to
     * AdRequestResultListener, which replaces the queue and calls playNextAd.
     */
    private void requestAds(RequestSettings settings) {
        Log.i("DemoPlayer", "NEW AD REQUEST");
        videoView.stopPlayback();
        adRequestor.requestAds(contentMetadata, settings, new AdRequestResultListener(this));
    }

    /**
     * An empty queue, including an empty response, goes straight to content.
     */
    final void playNextAd() {
        Log.i("DemoPlayer", "Number of Ads to play: " + ads.size());
        if (ads.isEmpty()) {
            startContentPlayback();
        } else {
            processQueuedAd();
        }
    }

    /**
     * Needs a non-empty queue. Only "spot_standard" ads are played. An "inventory" ad is tracked
     * as an impression and any other type as unsupported; both are removed before recursing, so a
     * run of unplayable ads is used up in one call chain.
     */
    private void processQueuedAd() {

        Ad ad = ads.get(0);

        if (ad.getType().equals("spot_standard")) {
            playAd(ad);
        } else {

            if (ad.getType().equals("inventory")) {
                tracker.track(ad, Tracker.AD_TRACKING_EVENT_IMPRESSION);
            } else {
                Log.i("DemoPlayer", "Ad Type not supported");
                tracker.track(ad, Tracker.AD_ERROR_AD_TYPE_NOT_SUPPORTED);
            }
            ads.remove(0);
            playNextAd();
        }
    }

    /**
     * Uses the first creative, cast to LinearCreative, and its first media file. A bad URI is
     * tracked and sends playback to content, which clears the queue, so every ad still queued is
     * dropped.
     */
    private void playAd(final Ad ad) {
        Log.i("DemoPlayer", "CAMPAIGN ID: " + ads.get(0).getCampaignId());

        currentCreative = (LinearCreative) ad.getCreatives().get(0);
        String uriString = currentCreative.getMediaFiles().get(0).getUri();

        if (isValidUri(uriString)) {
            videoView.setVideoURI(Uri.parse(uriString));
            videoView.start();

            videoView.setMediaStateListener(new AdPlayListener(this, ad));

            String uriClickThrough = currentCreative.getClickThroughUri();
            videoView.setOnTouchListener(new AdClickListener(this, uriClickThrough));
            videoView.setOnErrorListener(new AdErrorListener(this));
        }
        else {
            Log.i("DemoPlayer", "AD URI ERROR: Fail to parse Ad URI string");
            tracker.track(ad, Tracker.CREATIVE_ERROR_INVALID_ASSET_URI);
            startContentPlayback();
        }
    }

    /**
     * Clears the queue, hides the overlays, interrupts the activity's countdown thread and loads
     * the saved URI. Playback starts only when ContentPreparedListener receives the prepared
     * callback.
     */
    public void startContentPlayback() {
        Log.i("DemoPlayer", "Start Video Content: " + contentUri);
        ads.clear();

        activity.loadingProgressBar.setVisibility(View.INVISIBLE);
        activity.messageView.setVisibility(View.INVISIBLE);
        activity.closeButton.setVisibility(View.INVISIBLE);
        activity.countdownThread.interrupt();
        videoView.setOnErrorListener(null);
        videoView.setOnErrorListener(new PlaybackErrorListener(this));

        videoView.setOnPreparedListener(new ContentPreparedListener(this));
        videoView.setVideoURI(contentUri);

        // Without this, the end of the content would reach ContentCompletionListener, which tracks
        // and removes the queue head.
        videoView.setOnCompletionListener(null);
        videoView.setOnTouchListener(null);

        mediaController.show();
    }

    /**
     * Returns false for null or when parsing throws, and true otherwise; the scheme and path are
     * not checked.
     */
    public boolean isValidUri(String uriString) {

        if (uriString != null) {
            try {
                Uri.parse(uriString);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * True when the pixel height is not a multiple of 10, so 1184 gives true and 1280 gives false;
     * always false below API 16.
     */
    public boolean hasOddScreenHeight() {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int displayHeight = displayMetrics.heightPixels;
            result = (displayHeight % 10 != 0);
        }

        return result;
    }

    public static Point getDisplaySize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point;
    }

    /**
     * Uses getRealSize from API 17 and reflection on API 14 to 16. Below API 14, or when
     * reflection fails, each unset coordinate stays 0.
     */
    public static Point getRealDisplaySize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(point);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Older releases only expose the raw size through hidden methods
            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                point.x = (Integer) mGetRawW.invoke(display);
                point.y = (Integer) mGetRawH.invoke(display);
            } catch (IllegalAccessException e) {

            } catch (InvocationTargetException e) {

            } catch (NoSuchMethodException e) {

            }
        }
        return point;
    }

    /**
     * Compares the usable and real sizes, checking width first. A usable size of 1080x1794 against
     * a real 1080x1920 gives (1080, 126); equal sizes give (0, 0).
     */
    public static Point getNavigationBarSize(Context context) {
        Point displaySize = getDisplaySize(context);
        Point realSize = getRealDisplaySize(context);
        if (displaySize.x < realSize.x) {
            return new Point(realSize.x - displaySize.x, displaySize.y);
        } else if (displaySize.y < realSize.y) {
            return new Point(displaySize.x, realSize.y - displaySize.y);
        }
        return new Point();
    }

    /**
     * True when the device reports either no back key or no home key.
     */
    public boolean lacksHardwareKeys() {
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);

        return (!hasBackKey || !hasHomeKey);
    }

}
