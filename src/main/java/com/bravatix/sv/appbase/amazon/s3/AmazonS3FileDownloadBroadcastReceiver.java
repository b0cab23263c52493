/*
 * Base receiver for S3 download progress broadcasts: it unpacks a transfer state name, the
 * download descriptor and a percentage from the Intent. It routes them to one of four abstract
 * callbacks that a subclass implements. States are matched by TransferState constant name; any
 * state other than failed, completed or in progress, or a missing descriptor, goes to
 * downloadUnknown.
 */
package com.bravatix.sv.appbase.amazon.s3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidbase.log.LOG;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

/**
 * Amazon S3 다운로드 BroadcastReceiver
 * 
 */
public abstract class AmazonS3FileDownloadBroadcastReceiver extends BroadcastReceiver {

    private String transferState;
    private AmaonS3FileDownlaodDT downlaodDT;
    private int percent;

    /**
     * onReceive
     * 
     * @param _CONTEXT
     *            context
     * @param _INTENT
     *            intent
     */
    @Override
    public void onReceive(Context _CONTEXT, Intent _INTENT) {
        // Each extra is read in its own try so one failing read does not stop the others; a field
        // whose read throws keeps the value from the previous broadcast this receiver handled.
        try {
            transferState = _INTENT.getStringExtra(TransferState.class.getSimpleName());
        } catch (Exception e) {
            LOG.e(e);
        }

        try {
            downlaodDT =
                _INTENT.getParcelableExtra(AmaonS3FileDownlaodDT.class.getCanonicalName());
        } catch (Exception e) {
            LOG.e(e);
        }

        try {
            // The percent extra defaults to 0 when the intent lacks it.
            percent = _INTENT.getIntExtra("percent", 0);
        } catch (Exception e) {
            LOG.e(e);
        }

        // With no descriptor the callback receives null, so downloadUnknown implementations must
        // accept a null argument.
        if (null == downlaodDT) {
            downloadUnknown(downlaodDT);
            return;
        }

        // Calling equals on the constant's name also handles a null state, which falls through to
        // downloadUnknown.
        if (TransferState.FAILED.name().equals(transferState)) {
            downloadFail(downlaodDT, downlaodDT.getDownloadType());
        } else if (TransferState.COMPLETED.name().equals(transferState)) {
            downloadSuccess(downlaodDT, downlaodDT.getDownloadType());
        } else if (TransferState.IN_PROGRESS.name().equals(transferState)) {
            downloadInProgress(downlaodDT, downlaodDT.getDownloadType(), percent);
        } else {
            downloadUnknown(downlaodDT);
        }
    }

    /**
     * 다운로드 실패
     * 
     * @param _DOWNLAOD_DT
     *            AmaonS3FileDownlaodDT
     * @param _DOWNLAOD_TYPE
     *            downloadType
     */
    abstract public void downloadFail(AmaonS3FileDownlaodDT _DOWNLAOD_DT, String _DOWNLAOD_TYPE);

    /**
     * 다운로드 성공
     * 
     * @param _DOWNLAOD_DT
     *            AmaonS3FileDownlaodDT
     * @param _DOWNLAOD_TYPE
     *            downloadType
     */
    abstract public void downloadSuccess(AmaonS3FileDownlaodDT _DOWNLAOD_DT, String _DOWNLAOD_TYPE);

    /**
     * 다운로드 진행중
     * 
     * @param _DOWNLAOD_DT
     *            AmaonS3FileDownlaodDT
     * @param _DOWNLAOD_TYPE
     *            downloadType
     * @param _PERCENT
     *            percent
     */
    abstract public void downloadInProgress(AmaonS3FileDownlaodDT _DOWNLAOD_DT,
        String _DOWNLAOD_TYPE, int _PERCENT);

    /**
     * 알수 없는 결과일 경우
     * 
     * @param _DOWNLAOD_DT
     *            AmaonS3FileDownlaodDT
     */
    abstract public void downloadUnknown(AmaonS3FileDownlaodDT _DOWNLAOD_DT);
}
