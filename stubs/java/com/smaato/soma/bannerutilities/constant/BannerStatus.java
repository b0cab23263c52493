// Stand-in for the Smaato SOMA SDK: the outcome of a banner request.
package com.smaato.soma.bannerutilities.constant;

public enum BannerStatus {
    SUCCESS,
    ERROR
}
