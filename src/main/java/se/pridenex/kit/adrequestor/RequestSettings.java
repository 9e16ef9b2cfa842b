package se.pridenex.kit.adrequestor;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes what to request and for which player. Zero values are left out of the request.
 */
public class RequestSettings {

    private List<String> insertionPointTypes = new ArrayList<String>();
    /**
     * In seconds.
     */
    private List<Integer> playbackPositions = new ArrayList<Integer>();
    private int height;
    private int width;
    private int maxBitRate;

    public RequestSettings() {
    }

    /**
     * The lists are copied, so the copy does not change with the original.
     */
    public RequestSettings(RequestSettings other) {
        this.insertionPointTypes = new ArrayList<String>(other.insertionPointTypes);
        this.playbackPositions = new ArrayList<Integer>(other.playbackPositions);
        this.height = other.height;
        this.width = other.width;
        this.maxBitRate = other.maxBitRate;
    }

    /**
     * E.g. "p" for pre-roll or "m" for a playback position. A request takes exactly one.
     */
    public void addInsertionPointType(String insertionPointType) {
        insertionPointTypes.add(insertionPointType);
    }

    public List<String> getInsertionPointTypes() {
        return insertionPointTypes;
    }

    public List<Integer> getPlaybackPositions() {
        return playbackPositions;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getMaxBitRate() {
        return maxBitRate;
    }

    public void setMaxBitRate(int maxBitRate) {
        this.maxBitRate = maxBitRate;
    }
}
