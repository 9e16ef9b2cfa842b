package se.pridenex.kit.tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import se.pridenex.kit.http.HttpRequestor;
import se.pridenex.kit.model.Ad;
import se.pridenex.kit.model.Companion;
import se.pridenex.kit.model.Creative;
import se.pridenex.kit.model.NonLinearCreative;
import se.pridenex.kit.reflect.ReflectHelper;

/**
 * The Tracker class tracks TrackingEvents, sending tracking requests to the URIs carried by
 * {@code Ad}s and {@code Creative}s through the track() methods. Depending on the Trackable
 * subclass and trackingEvent tracked, other TrackingEvents may be tracked as well.
 * Some tracking requests are capped, meaning that they are only sent once using track().
 *
 * @see Trackable Ad, Creative and their subclasses extend Trackable
 */
public class Tracker {
    /**
     * To be used in call to reportError. Parameter of an ad that's not compatible with the
     * application, passing this constant will make the {@code Tracker} send {@code impression}
     * TrackingEvents for the corresponding {@code Ad}.
     */
    public static final String AD_ERROR_AD_TYPE_NOT_SUPPORTED = "adTypeNotSupported";
    /**
     * To be used in track(..) of Ad to track the corresponding ad's impressions carried by the ad.
     *
     * @see #track(Ad, String)
     */
    public static final String AD_TRACKING_EVENT_IMPRESSION = "impression";
    /**
     * Map key for the repeated-impression URIs, tracked when impression is already capped.
     */
    private static final String AD_TRACKING_EVENT_IMPRESSION_CODE = "3";
    public static final String CREATIVE_ERROR_INVALID_ASSET = "invalidAsset";
    public static final String CREATIVE_ERROR_INVALID_ASSET_URI = "invalidAssetUri";
    /**
     * Map key tracked when acceptInvitation is tracked again after being capped.
     */
    private static final String CREATIVE_TRACKING_EVENT_ACCEPT_INVITATION_CODE = "4";
    public static final String CREATIVE_TRACKING_EVENT_ACCEPT_INVITATION = "acceptInvitation";
    public static final String CREATIVE_TRACKING_EVENT_CLICK_THROUGH = "clickThrough";
    public static final String CREATIVE_TRACKING_EVENT_CLOSE = "close";
    public static final String CREATIVE_TRACKING_EVENT_COLLAPSE = "collapse";
    public static final String CREATIVE_TRACKING_EVENT_COMPLETE = "complete";
    public static final String CREATIVE_TRACKING_EVENT_CREATIVE_VIEW = "creativeView";
    /**
     * Map key tracked when creativeView is tracked again after being capped.
     */
    private static final String CREATIVE_TRACKING_EVENT_CREATIVE_VIEW_CODE = "91";
    public static final String CREATIVE_TRACKING_EVENT_EXPAND = "expand";
    public static final String CREATIVE_TRACKING_EVENT_FIRST_QUARTILE = "firstQuartile";
    public static final String CREATIVE_TRACKING_EVENT_FULLSCREEN = "fullscreen";
    private static final String CREATIVE_TRACKING_EVENT_INTERACTION = "10";
    public static final String CREATIVE_TRACKING_EVENT_MIDPOINT = "midpoint";
    public static final String CREATIVE_TRACKING_EVENT_MUTE = "mute";
    public static final String CREATIVE_TRACKING_EVENT_PAUSE = "pause";
    public static final String CREATIVE_TRACKING_EVENT_RESUME = "resume";
    public static final String CREATIVE_TRACKING_EVENT_REWIND = "rewind";
    public static final String CREATIVE_TRACKING_EVENT_START = "start";
    public static final String CREATIVE_TRACKING_EVENT_THIRD_QUARTILE = "thirdQuartile";
    public static final String CREATIVE_TRACKING_EVENT_UNMUTE = "unmute";

    /**
     * Events sent at most once per Ad. The creative progress events are listed here too, so they
     * are capped across all creatives of one ad.
     */
    private static final HashSet<String> AD_CAPPED_EVENTS = new HashSet<String>() {{
        add(AD_TRACKING_EVENT_IMPRESSION);
        add(CREATIVE_TRACKING_EVENT_ACCEPT_INVITATION);
        add(CREATIVE_TRACKING_EVENT_COMPLETE);
        add(CREATIVE_TRACKING_EVENT_THIRD_QUARTILE);
        add(CREATIVE_TRACKING_EVENT_MIDPOINT);
        add(CREATIVE_TRACKING_EVENT_FIRST_QUARTILE);
        add(CREATIVE_TRACKING_EVENT_START);
        add(Tracker.CREATIVE_TRACKING_EVENT_INTERACTION);
    }};
    /**
     * Capped per creative rather than per ad.
     */
    private static final HashSet<String> CREATIVE_CAPPED_EVENTS = new HashSet<String>() {{
        add(CREATIVE_TRACKING_EVENT_CREATIVE_VIEW);
    }};
    /**
     * Each of these also tracks the interaction key, which is ad-capped, so that key is sent once
     * per ad.
     */
    private static final HashSet<String> INTERACTION_EVENTS = new HashSet<String>() {{
        add(CREATIVE_TRACKING_EVENT_ACCEPT_INVITATION);
        add(CREATIVE_TRACKING_EVENT_CLICK_THROUGH);
        add(CREATIVE_TRACKING_EVENT_CLOSE);
        add(CREATIVE_TRACKING_EVENT_COLLAPSE);
        add(CREATIVE_TRACKING_EVENT_EXPAND);
        add(CREATIVE_TRACKING_EVENT_FULLSCREEN);
        add(CREATIVE_TRACKING_EVENT_MUTE);
        add(CREATIVE_TRACKING_EVENT_PAUSE);
        add(CREATIVE_TRACKING_EVENT_RESUME);
        add(CREATIVE_TRACKING_EVENT_REWIND);
        add(CREATIVE_TRACKING_EVENT_UNMUTE);
    }};
    public static final String TRACKER_INFO_INVALID_TRACKING_EVENT = "invalidTrackingEvent";
    public static final String TRACKER_INFO_TRACKING_REQUEST_FAILED = "trackingRequestFailed";
    /**
     * An entry is either uniqueId plus event name, which blocks one event, or the bare uniqueId,
     * which blocks the whole trackable. Lookups scan the list.
     */
    private LinkedList<String> blocked;
    private HttpRequestor httpRequestor;
    private OnInfoListener onInfoListener;

    public Tracker() {
        blocked = new LinkedList<String>();
        httpRequestor = new HttpRequestor();
    }

    /**
     * Always joins with '&', so the URI is expected to carry a query already. Example: "x?a=1"
     * becomes "x?a=1&rnd=-4417".
     */
    private String addRndToUri(String uri) {
        String rnd = Long.valueOf(new Random().nextLong()).toString();
        return uri.concat("&rnd=".concat(rnd));
    }

    /**
     * Updates {@code Tracker}'s cap, any further occurrences of {@code trackingEvent}'s
     * underlying {@code TrackingEvent}s carried by {@code trackable} will not be sent.
     *
     * @param trackable      The Trackable
     * @param trackingEvent The trackingEvent to block
     */
    private void blockEvent(Trackable trackable, String trackingEvent) {
        if (!isEventBlocked(trackable, trackingEvent)) {
            blocked.add(trackable.getUniqueId() + trackingEvent);
        }
    }

    private void blockTrackable(Trackable trackable) {
        if (!isTrackableBlocked(trackable)) {
            // Appending "" gives the bare uniqueId, which is what isTrackableBlocked looks for.
            blocked.add(trackable.getUniqueId() + "");
        }
    }

    final void callOnInfo(String code, String description) {
        if (onInfoListener != null) {
            onInfoListener.onInfo(code, description);
        }
    }

    /**
     * Builds a separate Ad with id "0". Its only impression URIs are the ad's impression URIs that
     * contain "aid=<id>", with that text replaced. Example: id 42, "x?a=1&aid=42" becomes
     * "x?a=1&aid=0". URIs without it are dropped, which can leave the list empty. The fields are
     * set by reflection.
     */
    private Ad createInventory(Ad ad) {
        Ad inventory = new Ad();
        ArrayList<String> trackingEvents = new ArrayList<String>();
        HashMap<String, List<String>> event = new HashMap<String, List<String>>();
        ReflectHelper.setPrivateField(inventory, "id", "0");

        List<String> impression = ad.getTrackingEvents().get(AD_TRACKING_EVENT_IMPRESSION);
        if (impression != null) {
            for (String uri : impression) {
                if (uri.contains("aid=" + ad.getId())) {
                    trackingEvents.add(uri.replace("aid=" + ad.getId(), "aid=0"));
                }
            }
        }
        event.put(AD_TRACKING_EVENT_IMPRESSION, trackingEvents);
        ReflectHelper.setPrivateField(inventory, "trackingEvents", event);
        return inventory;
    }

    private boolean isEventBlocked(Trackable trackable, String trackingEvent) {
        return blocked.contains(trackable.getUniqueId() + trackingEvent);
    }

    private boolean isTrackableBlocked(Trackable trackable) {
        return isEventBlocked(trackable, "");
    }

    /**
     * The map must contain trackingEvent, because a missing key makes the loop throw
     * NullPointerException. Requests are fire-and-forget, and each failure is reported separately
     * through the info listener.
     */
    private void trackUris(Map<String, List<String>> trackingEventMap,
            final String trackingEvent) {
        List<String> trackingEvents = trackingEventMap.get(trackingEvent);
        for (final String uri : trackingEvents) {
            // Only http and https URIs are requested. Any other URI, including an empty one, is
            // reported as failed and never sent.
            if (!uri.equals("")
                    && (uri.startsWith("http://") || uri.startsWith("https://"))) {
                httpRequestor.httpRequest(addRndToUri(uri), new HttpRequestor
                        .HttpRequestListener() {
                    @Override
                    public void onSuccess(String response) {
                        // Response is ignored as this tracking request is just a notifier for the
                        // server
                    }

                    @Override
                    public void onFail(String errorCode, String errorMessage) {
                        callOnInfo(
                                TRACKER_INFO_TRACKING_REQUEST_FAILED,
                                "Tracking '" + trackingEvent + "' failed, url:" + uri
                                        + ", reason: " + errorMessage
                        );
                    }
                });
            } else {
                callOnInfo(TRACKER_INFO_TRACKING_REQUEST_FAILED, "A URI that ad carries for " +
                        trackingEvent + " is an empty string which is not supported by Karbon" +
                        " Integration Toolkit.");
            }
        }
    }


    /**
     * Tracks the inventory {@code impression} TrackingEvents of the {@code Ad} and blocks
     * the {@code Ad}.
     *
     * @param ad   The {@code Ad}
     * @param type The {@code Ad}'s ad error type
     */
    public void reportError(Ad ad, String type) {
        if (ad == null) {
            throw new IllegalArgumentException("ad cannot be set to null.");
        }

        String adId = ad.getUniqueId();
        if (adId == null) {
            throw new IllegalArgumentException("ad's property uniqueId is set to null");
        }

        if (type == null) {
            throw new IllegalArgumentException("error cannot be set to null.");
        }

        if (type.equals(Tracker.AD_ERROR_AD_TYPE_NOT_SUPPORTED)) {
            String impressionEvent = Tracker.AD_TRACKING_EVENT_IMPRESSION;
            // Once the ad is blocked, later track calls for it and its creatives do nothing, so
            // the extra impression goes out only once.
            if (!isTrackableBlocked(ad) && !isEventBlocked(ad, impressionEvent)) {
                // Track Karbon event
                track(createInventory(ad), Tracker.AD_TRACKING_EVENT_IMPRESSION);

                // Update blacklist
                blockTrackable(ad);
            }
        } else {
            throw new IllegalArgumentException("Unknown ad error: " + type + ".");
        }
    }

    /**
     * Blocks a {@code Companion}; for other {@code Creative}s tracks the inventory
     * {@code impression} TrackingEvents of the parent {@code Ad} and blocks that {@code Ad}.
     *
     * @param creative   The Creative
     * @param type The error type
     */
    public void reportError(Creative creative, String type) {
        if (creative == null) {
            throw new IllegalArgumentException("creative cannot be set to null.");
        }

        String creativeId = creative.getUniqueId();
        if (creativeId == null) {
            throw new IllegalArgumentException("ad's property uniqueId cannot be set to null.");
        }

        if (type == null) {
            throw new IllegalArgumentException("error cannot be set to null.");
        }

        if (type.equals(Tracker.CREATIVE_ERROR_INVALID_ASSET)
                || type.equals(Tracker.CREATIVE_ERROR_INVALID_ASSET_URI)) {
            Ad ad = creative.getParent();
            String impressionEvent = Tracker.AD_TRACKING_EVENT_IMPRESSION;
            // A companion error blocks only that companion. Other creatives send the extra
            // impression for the parent ad and then block the ad.
            if (creative instanceof Companion) {
                blockTrackable(creative);
            } else if (!isTrackableBlocked(ad) && !isEventBlocked(ad, impressionEvent)) {
                // Track Karbon event
                track(createInventory(ad), Tracker.AD_TRACKING_EVENT_IMPRESSION);

                // Update blacklist
                blockTrackable(ad);
            }
        } else {
            throw new IllegalArgumentException("Unknown creative error: " + type + ".");
        }
    }

    /**
     * Set callback for when Tracker has internal messages.
     *
     * @param onInfoListener The OnInfoListener
     * @see Tracker.OnInfoListener
     */
    public void setOnInfoListener(OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }

    /**
     * Tracks one {@code TrackingEvent} of type {@code type} for the {@code Ad}.
     * <p />
     * Capped events such as {@code impression} are only tracked once per {@code Ad}. Tracking
     * {@code impression} again tracks the ad's repeated-impression URIs instead.
     *
     * @param ad   The Ad to track {@code type} for.
     * @param type The TrackingEvent to track.
     */
    public void track(Ad ad, String type) {
        if (ad == null) {
            throw new IllegalArgumentException("ad cannot be set to null.");
        }

        String adId = ad.getUniqueId();
        if (adId == null) {
            throw new IllegalArgumentException("ad's property uniqueId cannot be set to null.");
        }

        if (type == null) {
            throw new IllegalArgumentException("trackingEvent cannot be set to null.");
        }

        // A blocked ad is ignored silently, with no info message.
        if (!isTrackableBlocked(ad)) {
            Map<String, List<String>> trackingEventMap = ad.getTrackingEvents();
            // An unknown event is only reported. Nothing is sent or blocked.
            if (!trackingEventMap.containsKey(type)) {
                callOnInfo(Tracker.TRACKER_INFO_INVALID_TRACKING_EVENT,
                        "ad isn't compatible with trackingEvent (" + type + ").");
                return;
            }
            // Blocked events are skipped, except a repeated impression
            if (!isEventBlocked(ad, type)) {
                trackUris(trackingEventMap, type);
                // The event is blocked after sending, so a second impression call takes the branch
                // below. Example: the first call sends "impression" URIs, and every later call
                // sends the repeated-impression URIs.
                if (AD_CAPPED_EVENTS.contains(type)) {
                    blockEvent(ad, type);
                }
            } else if (type.equals(Tracker.AD_TRACKING_EVENT_IMPRESSION)) {
                trackUris(trackingEventMap, Tracker.AD_TRACKING_EVENT_IMPRESSION_CODE);
            }
        }
    }

    /**
     * Tracks one {@code TrackingEvent} of type {@code trackingEvent}. Besides the underlying
     * {@code TrackingEvent}s of {@code trackingEvent} itself, for some {@code trackingEvent} inputs
     * the {@code Tracker} may also track other {@code TrackingEvent}s: progress events also track
     * the preceding progress events, and interaction events also track Karbon's interaction event.
     *
     * @param creative     The Creative to track {@code trackingEvent} for.
     * @param trackingEvent The TrackingEvent to track.
     */
    public void track(Creative creative, String trackingEvent) {
        if (creative == null) {
            throw new IllegalArgumentException("creative cannot be set to null.");
        }

        String creativeId = creative.getUniqueId();
        if (creativeId == null) {
            throw new IllegalArgumentException("ad's property uniqueId cannot be set to null.");
        }

        if (trackingEvent == null) {
            throw new IllegalArgumentException("trackingEvent cannot be set to null.");
        }

        // The key check comes before the blocked check, so an invalid event is reported even for a
        // blocked ad or creative.
        Map<String, List<String>> creativeTrackingEventsMap = creative.getTrackingEvents();
        if (!creativeTrackingEventsMap.containsKey(trackingEvent)) {
            callOnInfo(TRACKER_INFO_INVALID_TRACKING_EVENT,
                    "creative isn't compatible with trackingEvent (" + trackingEvent + ").");
        } else {
            // Nothing is tracked once the ad or the creative is blocked
            Ad ad = creative.getParent();
            if (!isTrackableBlocked(ad) && !isTrackableBlocked(creative)) {
                // Progress events first track the preceding progress event
                if (trackingEvent.equals(CREATIVE_TRACKING_EVENT_COMPLETE)) {
                    // The chain recurses complete, thirdQuartile, midpoint, firstQuartile, start,
                    // so the earliest event is sent first. Ones already capped are skipped, and
                    // ones missing from the map only produce an info message.
                    track(creative, CREATIVE_TRACKING_EVENT_THIRD_QUARTILE);
                } else if (trackingEvent.equals(CREATIVE_TRACKING_EVENT_THIRD_QUARTILE)) {
                    track(creative, CREATIVE_TRACKING_EVENT_MIDPOINT);
                } else if (trackingEvent.equals(CREATIVE_TRACKING_EVENT_MIDPOINT)) {
                    track(creative, CREATIVE_TRACKING_EVENT_FIRST_QUARTILE);
                } else if (trackingEvent.equals(CREATIVE_TRACKING_EVENT_FIRST_QUARTILE)) {
                    track(creative, CREATIVE_TRACKING_EVENT_START);
                }
                // Click-through on a companion or non-linear creative stops here, after the
                // progress chain. It sends no URIs and no interaction.
                if (trackingEvent.equals(CREATIVE_TRACKING_EVENT_CLICK_THROUGH) && (
                        creative instanceof Companion || creative instanceof
                                NonLinearCreative)) {
                    return;
                }
                if (!isEventBlocked(ad, trackingEvent)
                        && !isEventBlocked(creative, trackingEvent)) {
                    // Blocking happens before the interaction recursion and before sending, so a
                    // repeat or a nested call for the same event is already capped.
                    if (AD_CAPPED_EVENTS.contains(trackingEvent)) {
                        blockEvent(ad, trackingEvent);
                    }
                    /* Creative capped events */
                    if (CREATIVE_CAPPED_EVENTS.contains(trackingEvent)) {
                        blockEvent(creative, trackingEvent);
                    }

                    /* Interactions (Karbon) */
                    if (INTERACTION_EVENTS.contains(trackingEvent)) {
                        // The interaction key must be in the creative's map, otherwise only an
                        // info message is reported.
                        track(creative, CREATIVE_TRACKING_EVENT_INTERACTION);
                    }

                    /* Tracking */
                    trackUris(creativeTrackingEventsMap, trackingEvent);
                } else if (trackingEvent.equals(CREATIVE_TRACKING_EVENT_ACCEPT_INVITATION)) {
                    // Repeated capped events other than acceptInvitation and creativeView send
                    // nothing.
                    trackUris(creativeTrackingEventsMap,
                            CREATIVE_TRACKING_EVENT_ACCEPT_INVITATION_CODE);
                } else if (trackingEvent.equals(CREATIVE_TRACKING_EVENT_CREATIVE_VIEW)) {
                    trackUris(creativeTrackingEventsMap,
                            CREATIVE_TRACKING_EVENT_CREATIVE_VIEW_CODE);
                }
            }
        }
    }

    /**
     * The OnInfoListener is called when {@code Tracker} has a message to report to the client.
     *
     * @see Tracker Tracker
     */
    public interface OnInfoListener {
        /**
         * Called when Tracker has a message to report to the client.
         *
         * @param code The info code, one of the {@code TRACKER_INFO_*} constants
         * @param msg  The message
         * @see Tracker Tracker for all Types
         */
        void onInfo(String code, String msg);
    }
}
