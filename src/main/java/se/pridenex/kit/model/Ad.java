package se.pridenex.kit.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.pridenex.kit.tracker.Trackable;

/**
 * One ad of a ticket. The fields are filled by reflection under their names (id, type,
 * campaignId, trackingEvents, creatives), so they must not be renamed.
 */
public class Ad extends Trackable {

    private String id;
    private String type;
    private String campaignId;
    /**
     * Tracking URIs by event, e.g. "impression". A new ad starts with an empty map.
     */
    private Map<String, List<String>> trackingEvents;
    private List<Creative> creatives;

    public Ad() {
        trackingEvents = new HashMap<String, List<String>>();
        creatives = new ArrayList<Creative>();
    }

    public String getId() {
        return id;
    }

    /**
     * E.g. "spot_standard" or "inventory".
     */
    public String getType() {
        return type;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public List<Creative> getCreatives() {
        return creatives;
    }

    public Map<String, List<String>> getTrackingEvents() {
        return trackingEvents;
    }
}
