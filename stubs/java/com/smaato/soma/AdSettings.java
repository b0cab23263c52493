// Stand-in for the Smaato SOMA SDK: publisher, ad space and dimension of a request.
package com.smaato.soma;

public class AdSettings {
    private long publisherId;
    private long adspaceId;
    private AdDimension adDimension;

    public void setPublisherId(long publisherId) {
        this.publisherId = publisherId;
    }

    public void setAdspaceId(long adspaceId) {
        this.adspaceId = adspaceId;
    }

    public void setAdDimension(AdDimension adDimension) {
        this.adDimension = adDimension;
    }
}
