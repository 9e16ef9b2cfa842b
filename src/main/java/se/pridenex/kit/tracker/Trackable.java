package se.pridenex.kit.tracker;

import java.util.UUID;

/**
 * Base of everything the {@link Tracker} can track. The Tracker keys its caps on the unique id,
 * so every instance gets its own random id, made once and never changed.
 */
public abstract class Trackable {

    private final String uniqueId;

    protected Trackable() {
        uniqueId = UUID.randomUUID().toString();
    }

    public String getUniqueId() {
        return uniqueId;
    }
}
