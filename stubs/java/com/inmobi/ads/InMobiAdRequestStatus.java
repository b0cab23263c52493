// Stand-in for the InMobi SDK: the status a failed load answers with.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    private final String message;

    public InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    static InMobiAdRequestStatus noFill() {
        return new InMobiAdRequestStatus("Ad request successful but no ad served.");
    }

    public String getMessage() {
        return message;
    }
}
