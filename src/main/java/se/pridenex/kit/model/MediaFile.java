package se.pridenex.kit.model;

/**
 * One media file of a {@link LinearCreative}. The uri is filled by reflection.
 */
public class MediaFile {

    private String uri;

    public String getUri() {
        return uri;
    }
}
