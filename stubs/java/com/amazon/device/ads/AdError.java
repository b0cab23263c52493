// Stand-in for the Amazon Mobile Ads SDK: the error a load answers with.
package com.amazon.device.ads;

public class AdError {
    public enum ErrorCode {
        /**
         * The Amazon SDK has more codes, such as NETWORK_ERROR.
         */
        NO_FILL
    }

    private final ErrorCode code;
    private final String message;

    AdError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    static AdError noFill() {
        return new AdError(ErrorCode.NO_FILL, "No ad to serve");
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
