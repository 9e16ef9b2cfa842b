package se.pridenex.kit.adrequestor;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import se.pridenex.kit.model.Ad;

/**
 * Used for requesting ads from Pridenex Platform.
 *
 * <p>
 * Ads can be requested based on the content metadata of the content that the ad(s) will be shown around.
 * </p>
 *
 */
public class AdRequestor {


    private String vpHost;
    private AdRequestorSettings adRequestorSettings;
    private OnInfoListener onInfoListener;
    private TicketHandler ticketHandler;

    /**
     * Ad-requestor version.
     */
    public static final String VERSION = "1.0.14.2.0-ea";


    /**
     * Creates a new AdRequestor with defalt configuration.
     *
     * @param vpHost mandatory hostname
     * @throws IllegalArgumentException if vpHost is null
     */
    public AdRequestor(String vpHost) {
        this(vpHost, new AdRequestorSettings());
    }

    /**
     * Main constructor of this class.
     *
     * @param vpHost               mandatory hostname
     * @param adRequestorSettings custom configuration.
     * @throws IllegalArgumentException if any of the arguments is null.
     */
    public AdRequestor(String vpHost, AdRequestorSettings adRequestorSettings) {
        if (vpHost == null) {
            throw new IllegalArgumentException("vpHost cannot be null");
        }
        if (adRequestorSettings == null) {
            throw new IllegalArgumentException("adRequestorSettings cannot be null.");
        }
        // A private copy of the settings is kept, so later changes to the caller's instance do not
        // reach this requestor.
        adRequestorSettings = new AdRequestorSettings(adRequestorSettings);

        this.vpHost = vpHost;
        this.adRequestorSettings = adRequestorSettings;
        this.ticketHandler = new TicketHandler();
        // TicketHandler calls its listener without a null check, so one is always installed here.
        // It forwards to callOnInfo, which drops messages until a listener is set on this
        // requestor.
        this.ticketHandler.setOnInfoListener(new OnInfoListener() {
            @Override
            public void onInfo(String key, String message) {
                callOnInfo(key, message);
            }
        });
    }

    /**
     * Internal method to pass on information message when needed.
     *
     * @param key     is a key describing the type of information.
     * @param message is supposed to include a human readable message.
     */
    final void callOnInfo(final String key, final String message) {
        // The listener is optional; without one, messages are discarded.
        if (onInfoListener != null) {
            onInfoListener.onInfo(key, message);
        }
    }

    // ================ Distributor URL generation (S.T.A.R.T) ================

    /**
     * Generates the Distributor ticket URL.
     *
     * @param contentMetadata
     * @param requestSettings
     * @return the distributor ticket URL.
     */
    private String createDistributorUrl(ContentMetadata contentMetadata, RequestSettings requestSettings) {

        Uri.Builder uriBuilder = new Uri.Builder();

        //##### [ Add distributor ticket base (http://host/proxy/distributor/v2) ]#####
        // The field keeps its scheme, so every request is built from the host as given.
        String host = vpHost;
        if (host.startsWith("https://")) {
            host = host.replace("https://", "");
            uriBuilder.scheme("https");
        } else {
            host = host.replace("http://", "");
            uriBuilder.scheme("http");
        }
        // Only one trailing slash is removed, e.g. "host/" becomes "host", because the path is
        // appended after the authority.
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        uriBuilder.encodedAuthority(host);
        uriBuilder.path("/proxy/distributor/v2");
        //##### [ Add distributor parameters (http://host/proxy/distributor/v2?[--PARAMETERS--]) ]#####
        uriBuilder.appendQueryParameter("rt", "vast_2.0");
        uriBuilder.appendQueryParameter("st", "0:0,3,4,10,20:1,32,33,34,35,36,37,91");
        // For example, API level 19 gives "ad_19".
        uriBuilder.appendQueryParameter("pf", "ad_" + Build.VERSION.SDK_INT);
        uriBuilder.appendQueryParameter("cv", AdRequestor.VERSION);
        uriBuilder.appendQueryParameter("m", Build.MODEL);
        // Empty tag and flag lists leave their parameter out. Otherwise, for example, tags news
        // and sport give t=news,sport.
        if (!contentMetadata.getTags().isEmpty()) {
            uriBuilder.appendQueryParameter("t", TextUtils.join(",", contentMetadata.getTags()));
        }
        if (!contentMetadata.getFlags().isEmpty()) {
            uriBuilder.appendQueryParameter("f", TextUtils.join(",", contentMetadata.getFlags()));
        }
        // Category comes before content partner in s. Each is skipped when null, and s is omitted
        // when both are.
        List<String> segments = new ArrayList<String>();
        if (contentMetadata.getCategory() != null) {
            segments.add(contentMetadata.getCategory());
        }
        if (contentMetadata.getContentPartner() != null) {
            segments.add(contentMetadata.getContentPartner());
        }
        if (!segments.isEmpty()) {
            uriBuilder.appendQueryParameter("s", TextUtils.join(",", segments));
        }
        if (contentMetadata.getContentForm() != null) {
            uriBuilder.appendQueryParameter("cf", contentMetadata.getContentForm());
        }
        if (contentMetadata.getContentId() != null) {
            uriBuilder.appendQueryParameter("ci", contentMetadata.getContentId());
        }

        // Zero means no duration, so cd is left out; validate has already rejected negative
        // values.
        if (contentMetadata.getDuration() > 0) {
            uriBuilder.appendQueryParameter("cd", String.valueOf(contentMetadata.getDuration()));
        }
        // Height, width and max bit-rate follow the same rule: only positive values are sent.
        if (requestSettings.getHeight() > 0) {
            uriBuilder.appendQueryParameter("vht", String.valueOf(requestSettings.getHeight()));
        }
        if (requestSettings.getWidth() > 0) {
            uriBuilder.appendQueryParameter("vwt", String.valueOf(requestSettings.getWidth()));
        }
        if (requestSettings.getMaxBitRate() > 0) {
            uriBuilder.appendQueryParameter("vbw", String.valueOf(requestSettings.getMaxBitRate()));
        }
        // validate guarantees exactly one non-null insertion point type, so index 0 is the only
        // entry.
        uriBuilder.appendQueryParameter("tt", requestSettings.getInsertionPointTypes().get(0));

        // For example, positions 0 and 30 give bp=0,30.
        if (!requestSettings.getPlaybackPositions().isEmpty()) {
            uriBuilder.appendQueryParameter("bp", TextUtils.join(",", requestSettings.getPlaybackPositions()));
        }

        if (adRequestorSettings.getDeviceContainer() != null) {
            uriBuilder.appendQueryParameter("dcid", adRequestorSettings.getDeviceContainer());
        }
        if (adRequestorSettings.getPersistentId() != null) {
            uriBuilder.appendQueryParameter("pid", adRequestorSettings.getPersistentId());
        }
        // Each custom parameter becomes its own query parameter prefixed "cp.", e.g. key genre
        // gives cp.genre.
        if (contentMetadata.getCustomParameters() != null) {
            for (Map.Entry<String, String> entry : contentMetadata.getCustomParameters().entrySet()) {
                uriBuilder.appendQueryParameter("cp." + entry.getKey(), entry.getValue());
            }
        }
        // Generate random
        uriBuilder.appendQueryParameter("rnd", String.valueOf(UUID.randomUUID()));

        return uriBuilder.build().toString();
    }

    // ================ Distributor URL generation (E.N.D) ================

    /**
     * Validates the arguments of a request. Uses {@link #onInfoListener} to send information if any abnormal
     * usage of public methods are detected.
     *
     * @param contentMetadata
     * @param requestSettings
     * @throws IllegalArgumentException if any of the arguments has an invalid value.
     */
    private void validate(ContentMetadata contentMetadata, RequestSettings requestSettings) {
        /**
         * Validating content metadata
         */

        if (contentMetadata.getDuration() < 0) {
            throw new IllegalArgumentException("contentMetadata's duration cannot be set to negative value.");
        }

        /**
         * Validation of custom parameter keys.
         *
         * <p>
         * Keys may only contain word characters, '.', '~' and '-'.
         * A key that does not pass the validation is removed from the map and the publisher is informed.
         * </p>
         */

        if (contentMetadata.getCustomParameters() != null) {
            // find() rejects a key as soon as one character falls outside the allowed set. For
            // example, "genre.sub-1" passes, while "my key" fails on the space.
            Pattern pattern = Pattern.compile("[^\\w\\.~\\-]");
            HashMap<String, String> correctMap = new HashMap<String, String>();
            for (Map.Entry<String, String> entry : contentMetadata.getCustomParameters().entrySet()) {
                if (!pattern.matcher(entry.getKey()).find()) {
                    correctMap.put(entry.getKey(), entry.getValue());
                    Log.e("Validation", "Passed: " + entry.getKey());
                } else {
                    Log.e("Validation", "Failed: " + entry.getKey());
                    // One message is sent per rejected key, and the request goes on with the
                    // remaining keys.
                    callOnInfo(REQUEST_INFO_INVALID_ARGUMENT, "Custom macro parameter key did not pass validation.");
                }
            }
            // The map is replaced even when nothing was dropped, so afterwards custom parameters
            // are a HashMap with no ordering guarantee.
            contentMetadata.setCustomParameters(correctMap);
        }


        /**
         * Validating request settings
         */

        if (requestSettings.getHeight() < 0) {
            throw new IllegalArgumentException("requestSettings's height cannot be set to negative value.");
        }

        if (requestSettings.getWidth() < 0) {
            throw new IllegalArgumentException("requestSettings's width cannot be set to negative value.");
        }

        if (requestSettings.getMaxBitRate() < 0) {
            throw new IllegalArgumentException("requestSettings's max bit-rate cannot be set to negative value.");
        }

        // createDistributorUrl sends only index 0, so exactly one type is required.
        if (requestSettings.getInsertionPointTypes().size() != 1) {
            throw new IllegalArgumentException("When requestSettings is used as an argument for requestAds() it can have one and only one insertion point type.");
        }

        if (requestSettings.getInsertionPointTypes().get(0) == null) {
            throw new IllegalArgumentException("When requestSettings is used as an argument for requestAds() the insertion point type cannot be null.");
        }

        // "m" is the only type that carries a playback position, and it needs exactly one,
        // non-negative.
        if (requestSettings.getInsertionPointTypes().get(0).equals("m")) {
            if (requestSettings.getPlaybackPositions().size() != 1) {
                throw new IllegalArgumentException("When requestSettings is used as an argument for requestAds() it can have one and only one playback position.");

            } else {
                if (requestSettings.getPlaybackPositions().get(0) < 0) {
                    throw new IllegalArgumentException("When requestSettings is used as an argument for requestAds() the playback position cannot be a negative number.");
                }

                // A position past the duration is only reported, never rejected. With duration 0,
                // any positive position triggers this message.
                if (requestSettings.getPlaybackPositions().get(0) > contentMetadata.getDuration()) {
                    callOnInfo(REQUEST_INFO_INVALID_ARGUMENT, "It seems strange that requestSetting's playback position has a higher value than the contentMetadata's duration, but this is ignored");
                }
            }
        } else {
            // For other types the positions are only reported, and createDistributorUrl still
            // sends them as bp.
            if (requestSettings.getPlaybackPositions().size() > 0) {
                callOnInfo(REQUEST_INFO_INVALID_ARGUMENT, "It seems strange that requestSettings has a playback position when the insertionPointTypes property is not set to INSERTION_POINT_TYPE_PLAYBACK_POSITION, but this is ignored.");
            }
        }
    }


    /**
     * Asynchronously requests ads for specified params from the Pridenex platform.
     *
     * @param contentMetadata required description of the content that the requested ad(s) will be displayed around.
     * @param requestSettings The {@link RequestSettings} instance describing fetching behaviour.
     * @param adRequestListener  required listener for handling successes with a list of ads or failures.
     * @throws IllegalArgumentException if contentMetadata, requestSettings or adRequestListener is null.
     */
    public void requestAds(ContentMetadata contentMetadata, RequestSettings requestSettings, final AdRequestListener adRequestListener) {

        //Check invalid arguments
        if (contentMetadata == null) {
            throw new IllegalArgumentException("contentMetadata cannot be null.");
        }
        if (requestSettings == null) {
            throw new IllegalArgumentException("requestSettings cannot be null.");
        }
        if (adRequestListener == null) {
            throw new IllegalArgumentException("adRequestListener cannot be null.");
        }

        // copy arguments to avoid side-effects from outside, e.g. changes during the call.
        contentMetadata = new ContentMetadata(contentMetadata);
        // Validation replaces the custom parameter map on these copies, not on the caller's
        // objects.
        requestSettings = new RequestSettings(requestSettings);

        // Validation failures never reach the caller as exceptions. Each becomes an
        // invalidArgument info plus an empty list delivered to the listener before requestAds
        // returns. Null arguments above still throw.
        try {
            //Validate input
            validate(contentMetadata, requestSettings);

        } catch (IllegalArgumentException e) {
            callOnInfo(REQUEST_INFO_INVALID_ARGUMENT, e.getMessage());
            adRequestListener.onComplete(new ArrayList<Ad>());
            return;
        }

        //Do the request
        ticketHandler.requestTicket(createDistributorUrl(contentMetadata, requestSettings), new TicketHandler.TicketRequestListener() {
            @Override
            public void onComplete(List<Ad> ads) {
                // Fires once, after the ticket and every 3rd party follow-up it started have
                // finished.
                adRequestListener.onComplete(ads);
            }
        });
    }


    // ================= Callbacks ================

    /**
     * Sets the handler for receiving information from {@link AdRequestor}.
     * E.g. warnings, info about faulty ticket or subsequent faulty ads.
     *
     * @param onInfoListener listener for receiving information from {@link AdRequestor}.
     */
    public void setOnInfoListener(OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }

    /**
     * These are the keys passed to OnInfoListener.onInfo.
     */
    public static final String REQUEST_INFO_INVALID_ARGUMENT = "invalidArgument";
    public static final String REQUEST_INFO_INVALID_RESPONSE = "invalidResponse";
    public static final String REQUEST_INFO_REQUEST_FAILED = "requestFailed";

    /**
     * Interface for callback when call to {@link #requestAds(ContentMetadata, RequestSettings, AdRequestListener)} completes.
     *
     */
    public interface AdRequestListener {
        /**
         * Is invoked as a result of a subsequent {@link #requestAds(ContentMetadata, RequestSettings, AdRequestListener)} call.
         *
         * The list contains 0..N ads.
         *
         * @param ads list of ads that can be empty or contain 0..N ads.
         */
        public void onComplete(List<Ad> ads);
    }

    /**
     * Interface for sending non-fatal information from the ad-requestor.
     * <p>
     * E.g. when a request fails, a ticket is invalid or the number of creatives for merged ads don't match.
     * </p>
     * @see #setOnInfoListener(OnInfoListener)
     *
     */
    public interface OnInfoListener {
        /**
         * Method invoked for non-fatal information from the ad-requestor.
         *
         * @param key     is recommended to be one of constants starting with REQUEST_INFO_.
         * @param message is supposed to include a human readable message.
         */
        void onInfo(String key, String message);
    }


}
