// Stand-in for the Smaato SOMA SDK: the downloader that delivered a banner.
package com.smaato.soma;

public interface AdDownloaderInterface {
}
