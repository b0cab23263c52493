/*
 * Base receiver that decodes an upload-status broadcast and calls one of four abstract callbacks
 * with the record's primary key. The state arrives as a TransferState name under the extra keyed
 * by the simple class name TransferState, alongside primaryKey and percent extras. Subclasses
 * supply only the callbacks.
 */
package com.bravatix.sv.appbase.amazon.s3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidbase.log.LOG;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

public abstract class AmazonS3FileUploadBroadcastReceiver extends BroadcastReceiver {

    /**
     * These fields hold the values from the latest broadcast and are overwritten by each
     * onReceive; percent falls back to 0 when the extra is absent.
     */
    private String transferState;
    private String primaryKey;
    private int percent;

    @Override public void onReceive(Context context, Intent intent) {
        try {
            transferState = intent.getStringExtra(TransferState.class.getSimpleName());
        } catch (Exception e) { LOG.e(e); }

        try {
            primaryKey = intent.getStringExtra("primaryKey");
        } catch (Exception e) { LOG.e(e); }

        try {
            percent = intent.getIntExtra("percent", 0);
        } catch (Exception e) { LOG.e(e); }

        // A missing or empty key takes precedence over any state, so such a broadcast always goes
        // to uploadUnknown.
        if (primaryKey == null || "".equals(primaryKey)) {
            uploadUnknown(primaryKey);
        } else if (TransferState.FAILED.name().equals(transferState)) {
            // The cause is read from a serializable extra keyed Exception, and it is null when the
            // sender did not include one.
            uploadFail(primaryKey, (Exception) intent.getSerializableExtra(Exception.class.getSimpleName()));
        } else if (TransferState.COMPLETED.name().equals(transferState)) {
            uploadSuccess(primaryKey);
        } else if (TransferState.IN_PROGRESS.name().equals(transferState)) {
            uploadInProgress(primaryKey, percent);
        } else {
            // Any state other than FAILED, COMPLETED or IN_PROGRESS, including no state at all,
            // ends up here.
            uploadUnknown(primaryKey);
        }
    }

    public abstract void uploadFail(String file, Exception e);
    public abstract void uploadSuccess(String file);
    public abstract void uploadInProgress(String file, int percent);
    public abstract void uploadUnknown(String file);
}
