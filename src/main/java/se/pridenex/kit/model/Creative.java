package se.pridenex.kit.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.pridenex.kit.tracker.Trackable;

/**
 * A creative of an {@link Ad}. The parent and the tracking map are filled by reflection.
 */
public abstract class Creative extends Trackable {

    private Ad parent;
    private Map<String, List<String>> trackingEvents = new HashMap<String, List<String>>();

    /**
     * Tracking URIs by event, e.g. "start" or "complete".
     */
    public Map<String, List<String>> getTrackingEvents() {
        return trackingEvents;
    }

    /**
     * The ad this creative belongs to.
     */
    public Ad getParent() {
        return parent;
    }
}
