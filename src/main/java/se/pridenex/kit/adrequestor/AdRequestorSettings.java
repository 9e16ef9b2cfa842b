package se.pridenex.kit.adrequestor;

/**
 * Configuration of an {@link AdRequestor}. Null values are left out of the request.
 */
public class AdRequestorSettings {

    private String deviceContainer;
    private String persistentId;

    public AdRequestorSettings() {
    }

    public AdRequestorSettings(AdRequestorSettings other) {
        this.deviceContainer = other.deviceContainer;
        this.persistentId = other.persistentId;
    }

    public String getDeviceContainer() {
        return deviceContainer;
    }

    public String getPersistentId() {
        return persistentId;
    }
}
