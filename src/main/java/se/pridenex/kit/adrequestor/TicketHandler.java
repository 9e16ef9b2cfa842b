/*
 * Fetches a VAST ticket over HTTP, parses it into ads, and follows each wrapper ad's third-party
 * tag URI, merging the third-party ad into the wrapper or turning the wrapper into an inventory ad
 * when that step fails. A ticket request gets an id that indexes a pending-request counter in
 * activeTicketRequests; the main request starts it at one and each third-party request adds one
 * before it is sent. Every completion path decrements that counter through
 * activeTicketRequestFinished, so the shared ad list reaches the listener only after the main
 * response and every wrapper chain have finished. Problems are reported through onInfoListener,
 * and the listener still receives whatever ads are in the list.
 */
package se.pridenex.kit.adrequestor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import se.pridenex.kit.http.HttpRequestor;
import se.pridenex.kit.http.HttpTimeout;
import se.pridenex.kit.model.Ad;
import se.pridenex.kit.model.Creative;
import se.pridenex.kit.model.LinearCreative;
import se.pridenex.kit.reflect.ReflectHelper;

/**
 * Used for server ticket request handling
 */
public class TicketHandler {

    private HttpRequestor httpRequestor;
    TicketParser ticketParser;
    /**
     * Pending-request counters indexed by ticket request id; a slot is appended per ticket and is
     * not removed afterwards.
     */
    private ArrayList<Integer> activeTicketRequests;
    /**
     * Receives the REQUEST_INFO_ keys; it is called without a null check, so it must be set before
     * any response arrives.
     */
    AdRequestor.OnInfoListener onInfoListener;

    /**
     * Constructor
     */
    public TicketHandler() {
        httpRequestor = new HttpRequestor();
        activeTicketRequests = new ArrayList<Integer>();
        try {
            // If the parser cannot be configured, the exception is dropped and ticketParser stays
            // null.
            this.ticketParser = new TicketParser();
        } catch (ParserConfigurationException pce) {
        }
    }

    /**
     * Receives the shared ad list once the pending count for a ticket reaches zero.
     */
    interface TicketRequestListener {
        void onComplete(List<Ad> ads);
    }

    /**
     * Synchronize multiple requests to one end call
     * @param ads
     * @param listener
     * @param id
     */
    final void activeTicketRequestFinished(List<Ad> ads, TicketRequestListener listener, int id) {

        // Decrements this ticket's pending count; the listener fires only when it reaches zero, so
        // a ticket with two followed wrappers goes 1, 2, 3 and then 2, 1, 0, firing on the last
        // response.
        activeTicketRequests.set(id, activeTicketRequests.get(id) - 1);

        if (activeTicketRequests.get(id) == 0) {
            listener.onComplete(ads);
        }
    }

    /**
     * When and error occurs we need to make adInventory to prevent
     * subsequent error scenarios.
     *
     * @param ad
     */
    final void makeAdInventory(Ad ad) {
        // Keeps only impression URIs that carry this ad's id and rewrites it to zero, so for id 42
        // a URI with "aid=42&x" becomes "aid=0&x"; other impression and event URIs are dropped.
        List<String> list = ad.getTrackingEvents().get("impression");
        ArrayList<String> tmp = new ArrayList<String>();
        Map<String, List<String>> trackingEventsMap = new HashMap<String, List<String>>();
        if (list != null) {
            for (String uri : list) {
                if (uri.contains("aid=") && uri.contains("aid=" + ad.getId())) {
                    tmp.add(uri.replace("aid=" + ad.getId(), "aid=0"));
                }
            }
        }
        trackingEventsMap.put("impression", tmp);
        // The ad is rewritten in place through reflection, so the object already sitting in the
        // shared result list becomes an inventory ad with no creatives and no tag URI.
        ReflectHelper.setPrivateField(ad, "id", "0");
        ReflectHelper.setPrivateField(ad, "type", "inventory");
        ReflectHelper.setPrivateField(ad, "trackingEvents", trackingEventsMap);
        ((Wrapper) ad).setVastAdTagUri(null);
        ReflectHelper.setPrivateField(ad, "creatives", new ArrayList<Creative>());
    }

    /**
     *
     * @param wrapper is the ad returned from videoplazas ticket that points to an 3rd party ticket url.
     * @param _3rdPartyAd is the ad returned from the 3rd party ticket url.
     * @return if a merge has been successful or not.
     */
    final boolean mergeAds(Ad wrapper, Ad _3rdPartyAd) {
        boolean result = true;
        List<Creative> _3rdPartyCreatives = wrapper.getCreatives();
        List<Creative> wrapperCreatives = _3rdPartyAd.getCreatives();

        // Copying the third-party tag URI lets the caller keep following a wrapper chain; a
        // non-wrapper response sets it to null, which ends the chain.
        if (_3rdPartyAd instanceof Wrapper) {
            ReflectHelper.setPrivateField(wrapper, "vastAdTagUri", ((Wrapper) _3rdPartyAd).getVastAdTagUri());
        } else {
            ReflectHelper.setPrivateField(wrapper, "vastAdTagUri", null);
        }

        // Impression URIs are appended before the creative counts are compared, so they are kept
        // even when the merge returns false.
        wrapper.getTrackingEvents().get("impression").addAll(_3rdPartyAd.getTrackingEvents().get("impression"));

        // The merge needs equal creative counts; creatives are matched by index.
        if (_3rdPartyCreatives.size() == wrapperCreatives.size()) {
            for (int i = 0; i < wrapperCreatives.size(); i++) {

                // Only linear creatives get duration, sequence, click-through and media files
                // copied onto the wrapper's creative at the same index; tracking URIs are merged
                // for every creative type.
                if (wrapperCreatives.get(i) instanceof LinearCreative) {
                    LinearCreative mergedCreative = (LinearCreative) _3rdPartyCreatives.get(i);
                    LinearCreative _3rdPartyCreative = (LinearCreative) wrapperCreatives.get(i);
                    ReflectHelper.setPrivateField(mergedCreative, "duration", _3rdPartyCreative.getDuration());
                    ReflectHelper.setPrivateField(mergedCreative, "sequence", _3rdPartyCreative.getSequence());
                    ReflectHelper.setPrivateField(mergedCreative, "clickThroughUri", _3rdPartyCreative.getClickThroughUri());
                    ReflectHelper.setPrivateField(mergedCreative, "mediaFiles", _3rdPartyCreative.getMediaFiles());
                }

                mergeTrackingUris(_3rdPartyCreatives.get(i), wrapperCreatives.get(i));
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Helper method to add _3rdPartTracking events to the wrapper ads creatives
     *
     * @param wrapperCreative
     * @param _3rdPartCreative
     */
    private void mergeTrackingUris(Creative wrapperCreative, Creative _3rdPartCreative) {
        Map<String, List<String>> wrapperTracking = wrapperCreative.getTrackingEvents();
        Map<String, List<String>> _3rdPartCreativeTracking = _3rdPartCreative.getTrackingEvents();
        // Each event type present in the second creative must already have a list in the first,
        // since that list is fetched with get and extended in place.
        for (String type : _3rdPartCreativeTracking.keySet()) {
            wrapperTracking.get(type).addAll(_3rdPartCreativeTracking.get(type));
        }
    }

    /**
     *
     * @param wrapper
     * @param resultList
     * @param listener the listener that will be informed if the operation was a success or not.
     * @param id
     * @param timeout the timeout of the http requests.
     *
     */
    final void request3rdPartyTicket(final Wrapper wrapper, final ArrayList<Ad> resultList, final TicketRequestListener listener, final int id, final HttpTimeout timeout) {
        // The count is raised before the HTTP call, so the caller's own decrement cannot bring it
        // to zero while this request is outstanding.
        activeTicketRequests.set(id, activeTicketRequests.get(id) + 1);

        httpRequestor.httpRequest(wrapper.getVastAdTagUri(), new HttpRequestor.HttpRequestListener() {
            @Override
            public void onFail(String data, String message) {
                onInfoListener.onInfo(AdRequestor.REQUEST_INFO_REQUEST_FAILED, "3rd party vast request failed because " + message);
                makeAdInventory(wrapper);
                activeTicketRequestFinished(resultList, listener, id);
            }

            @Override
            public void onSuccess(String data) {
                ArrayList<Ad> list = new ArrayList<Ad>();
                try {

                    list.addAll(ticketParser.parse(data));

                    // Any ad count other than one marks the wrapper as inventory.
                    if (list.size() == 1) {
                        if (mergeAds(wrapper, list.get(0))) {
                            if (wrapper.getVastAdTagUri() != null) {
                                // A third-party response that was itself a wrapper is followed
                                // with the same timeout; the recursive call increments the counter
                                // before this response's decrement below.
                                request3rdPartyTicket(wrapper, resultList, listener, id, timeout);
                            }
                        } else {
                            onInfoListener.onInfo(AdRequestor.REQUEST_INFO_INVALID_RESPONSE, "The 3rdparty vast call returned invalid number of creatives, need to be " + wrapper.getCreatives().size());
                            makeAdInventory(wrapper);
                        }
                    } else {
                        onInfoListener.onInfo(AdRequestor.REQUEST_INFO_INVALID_RESPONSE, "The 3rd party vast call returned more than one ad");
                        makeAdInventory(wrapper);
                    }
                } catch (IOException e) {
                    onInfoListener.onInfo(AdRequestor.REQUEST_INFO_REQUEST_FAILED, "There was a error while reading th 3rd party ticket stream. Reason: " + e.getMessage());
                    makeAdInventory(wrapper);
                } catch (VastException vpte) {
                    onInfoListener.onInfo(AdRequestor.REQUEST_INFO_INVALID_RESPONSE, "Invalid 3rd Party vast2.0 ticket. Reason: " + vpte.getMessage());
                    makeAdInventory(wrapper);
                } catch (SAXException e) {
                    onInfoListener.onInfo(AdRequestor.REQUEST_INFO_INVALID_RESPONSE, "Ticket parser was unable to parse the 3rd party vast2.0 ticket. Reason: " + e.getMessage());
                    makeAdInventory(wrapper);
                }
                // Runs after success and after every caught parse failure, so each third-party
                // request decrements exactly once.
                activeTicketRequestFinished(resultList, listener, id);
            }
        }, timeout);
    }

    /**
     * Public method used to getting ticket.
     *
     * @param ticketUrl url to ticket request
     * @param listener listener for handling successes with a list of ads or failures
     */
    public void requestTicket(String ticketUrl, TicketRequestListener listener) {
        requestTicket(new ArrayList<Ad>(), ticketUrl, listener);
    }

    /**
     *
     * @param ads
     * @param url
     * @param listener the listener that will be informed if the operation was a success or not.
     *
     */
    public void requestTicket(final ArrayList<Ad> ads, String url, final TicketRequestListener listener) {
        // The id is the next index in activeTicketRequests, and the slot starts at one for this
        // main request.
        final int id = activeTicketRequests.size();
        activeTicketRequests.add(id, 1);
        httpRequestor.httpRequest(url, new HttpRequestor.HttpRequestListener() {

            @Override
            public void onSuccess(String data) {
                try {
                    ads.addAll(ticketParser.parse(data));

                    // Wrappers in the parsed list are followed concurrently; each one modifies its
                    // own entry in the shared list in place.
                    for (Ad ad : ads) {
                        if (ad instanceof Wrapper) {
                            Wrapper wrapper = (Wrapper) ad;
                            if (wrapper.getVastAdTagUri() != null) {
                                // The wrapper's timeout is multiplied by 1000 and truncated to an
                                // int, so 2.5 becomes 2500.
                                request3rdPartyTicket(wrapper, ads, listener, id,
                                        new HttpTimeout((int) (wrapper.getTimeout()*1000.0)));
                            }
                        }
                    }
                } catch (IOException e) {
                    onInfoListener.onInfo(AdRequestor.REQUEST_INFO_REQUEST_FAILED, "There was a error while reading th pridenex ticket stream. Reason: " + e.getMessage());
                } catch (VastException vpte) {
                    onInfoListener.onInfo(AdRequestor.REQUEST_INFO_INVALID_RESPONSE, "Invalid pridenex vast2.0 ticket. Reason: " + vpte.getMessage());
                } catch (SAXException e) {
                    onInfoListener.onInfo(AdRequestor.REQUEST_INFO_INVALID_RESPONSE, "Ticket parser was unable to parse the pridenex ticket. Reason: " + e.getMessage());
                }
                // Reached after success or a caught parse error, so the listener still gets the
                // list, possibly empty, when no wrappers are pending.
                activeTicketRequestFinished(ads, listener, id);
            }
            @Override
            public void onFail(String data, String message) {
                // On transport failure the listener still completes with the list, which is empty
                // when called through requestTicket(String, TicketRequestListener).
                onInfoListener.onInfo(AdRequestor.REQUEST_INFO_REQUEST_FAILED, message);
                activeTicketRequestFinished(ads, listener, id);
            }
        });

    }

    /**
     * Sets the handler for receiving information from {@link TicketHandler}.
     * E.g. warnings, info about faulty ticket or subsequent faulty ads.
     * @param onInfoListener
     */
    public void setOnInfoListener(AdRequestor.OnInfoListener onInfoListener) {
        // AdRequestor registers a listener here that forwards each message to its own listener.
        this.onInfoListener = onInfoListener;
    }
}
