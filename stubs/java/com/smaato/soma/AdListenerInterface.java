// Stand-in for the Smaato SOMA SDK: called with the result of every banner request.
package com.smaato.soma;

public interface AdListenerInterface {
    void onReceiveAd(AdDownloaderInterface downloader, ReceivedBannerInterface banner);
}
