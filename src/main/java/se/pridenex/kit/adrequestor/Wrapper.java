package se.pridenex.kit.adrequestor;

import se.pridenex.kit.http.HttpRequestor;
import se.pridenex.kit.model.Ad;

/**
 * An ad that points to a 3rd party ticket. TicketHandler follows the tag URI and merges the 3rd
 * party ad into this one.
 */
public class Wrapper extends Ad {

    private String vastAdTagUri;
    /**
     * In seconds. A ticket without a timeout keeps the default request timeout.
     */
    private double timeout = HttpRequestor.DEFAULT_REQUEST_TIMEOUT / 1000.0;

    /**
     * Null once the chain of 3rd party tickets has ended or failed.
     */
    public String getVastAdTagUri() {
        return vastAdTagUri;
    }

    void setVastAdTagUri(String vastAdTagUri) {
        this.vastAdTagUri = vastAdTagUri;
    }

    /**
     * Timeout of the 3rd party requests in seconds, always large enough to give at least 1 ms.
     */
    public double getTimeout() {
        return timeout;
    }
}
