// Stand-in for an S3 transfer's observer: the transfer is already done when it is made; its outcome is
// posted to the main looper and told to the listener set at that time: IN_PROGRESS, progress 0 and then
// all bytes, COMPLETED; or onError and FAILED. refresh() has nothing to reload.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

public class TransferObserver {

    private final int id;
    private TransferListener listener;

    TransferObserver(int id, TransferListener listener, final long bytesTotal, final Exception error) {
        this.id = id;
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                report(bytesTotal, error);
            }
        });
    }

    public void setTransferListener(TransferListener listener) {
        this.listener = listener;
    }

    /**
     * Empty in this stub, unlike the SDK's TransferObserver, whose refresh() reloads the
     * transfer's state and byte counts from its stored record.
     */
    public void refresh() {
    }

    private void report(long bytesTotal, Exception error) {
        TransferListener current = listener;
        if (null == current) {
            return;
        }
        if (null != error) {
            current.onError(id, error);
            current.onStateChanged(id, TransferState.FAILED);
            return;
        }
        current.onStateChanged(id, TransferState.IN_PROGRESS);
        current.onProgressChanged(id, 0, bytesTotal);
        current.onProgressChanged(id, bytesTotal, bytesTotal);
        current.onStateChanged(id, TransferState.COMPLETED);
    }
}
