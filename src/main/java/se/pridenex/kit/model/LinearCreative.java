package se.pridenex.kit.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A video creative. TicketHandler copies these fields by reflection when it merges a wrapper with
 * its 3rd party ad, so they must not be renamed.
 */
public class LinearCreative extends Creative {

    /**
     * In seconds.
     */
    private double duration;
    private int sequence;
    private String clickThroughUri;
    private List<MediaFile> mediaFiles = new ArrayList<MediaFile>();

    public double getDuration() {
        return duration;
    }

    public int getSequence() {
        return sequence;
    }

    public String getClickThroughUri() {
        return clickThroughUri;
    }

    public List<MediaFile> getMediaFiles() {
        return mediaFiles;
    }
}
