/* Stand-in for the Smaato SDK: no ad server behind it; the publisher and adspace ids of a request. */
package com.smaato.soma;

public class AdSettings {
    private int publisherId;
    private int adspaceId;

    public void setPublisherId(int publisherId) {
        this.publisherId = publisherId;
    }

    public void setAdspaceId(int adspaceId) {
        this.adspaceId = adspaceId;
    }

    public int getPublisherId() {
        return publisherId;
    }

    public int getAdspaceId() {
        return adspaceId;
    }
}
