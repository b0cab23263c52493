/*
 * Uploads queued file records from the Realm database to S3, one file at a time, for as long as
 * the service keeps being started. Each start command, and the end of each upload, calls the
 * trigger. The trigger picks the first unsent record whose try count is zero and asks Cognito for
 * session credentials. CredentialsHandler then builds an S3 client and starts the upload. Two
 * fields act as busy flags: credentialsHandler is set while credentials are pending, and
 * transferObserver is set while a transfer runs. The trigger returns early while either is set.
 * Success and failure both clear the observer, call the trigger for the next record, and broadcast
 * the outcome.
 */
package com.bravatix.sv.appbase.amazon.s3;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidbase.log.LOG;
import androidbase.network.NetworkConnectChecker;

import com.amazonaws.auth.AWSSessionCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.bravatix.sv.appbase.amazon.cognito.CognitoCredentialsHelper;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class AmazonS3FileUploadService extends Service {

    /**
     * Non-null from the moment a credentials request is made until the handler has processed its
     * reply.
     */
    private CredentialsHandler credentialsHandler;
    /**
     * Rebuilt by the handler from each credentials reply and passed to TransferUtility in
     * fileTransfer_uploadStart.
     */
    private AmazonS3 amazonS3;
    /**
     * Non-null while an upload is running; the success and fail paths reset it to null.
     */
    private TransferObserver transferObserver;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is driven only by start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        fileTransfer_uploadTrigger();
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    private void fileTransfer_uploadTrigger() {

        // Without a network the method just returns; unsent records stay in Realm until a later
        // call.
        if (!NetworkConnectChecker.instance.isNetworkEnable(this, 0)) {
            return;
        }

        // Only one credentials request or upload runs at a time.
        if (transferObserver != null) {
            return;
        }

        if (credentialsHandler != null) {
            return;
        }

        List<AmazonS3FileRealm> copiedFileRealmList;
        // The Realm closes at the end of the try block, so copyFromRealm produces detached objects
        // that can still be read after it closes.
        try (Realm realm = Realm.getDefaultInstance()) {
            // A transferSuccessTime of 0 means the record has not been marked as uploaded.
            RealmResults<AmazonS3FileRealm> realmList = realm.where(AmazonS3FileRealm.class)
                    .equalTo("transferSuccessTime", 0)
                    .findAll();

            copiedFileRealmList = realm.copyFromRealm(realmList);
        }

        for (AmazonS3FileRealm realm : copiedFileRealmList) {
            // Only records that have never been tried qualify. Records with a count above zero are
            // logged and skipped, so a failed upload is not retried from here. The break sends
            // just one request per call.
            if (0 == realm.getTransferTryCount()) {
                credentialsHandler = new CredentialsHandler(realm);
                // handleMessage reads the reply's msg.obj as either the session credentials or a
                // NotAuthorizedException.
                new CognitoCredentialsHelper().getAWSSessionCredentials(this, realm.getAwsCognitoIdToken(), credentialsHandler, realm.isUsingIdentityId());
                break;
            } else {
                LOG.d("FAIL : " + realm.toString());
            }
        }
    }

    private class CredentialsHandler extends Handler {

        /**
         * Only the primary key of this captured copy is used later; fileTransfer_uploadStart
         * reloads the record by that key.
         */
        private final AmazonS3FileRealm amazonS3FileRealm;

        private CredentialsHandler(AmazonS3FileRealm amazonS3FileRealm) {
            this.amazonS3FileRealm = amazonS3FileRealm;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.obj == null || amazonS3FileRealm == null) {
                fileTransfer_uploadTrigger();
                credentialsHandler = null;
                return;
            }

            // An authorization failure is reported as an upload failure. The try count stays
            // unchanged because fileTransfer_uploadStart never ran, so the record can still be
            // picked again.
            if (msg.obj instanceof NotAuthorizedException) {
                fileTransfer_uploadFail(amazonS3FileRealm.getPrimaryKey(), (NotAuthorizedException) msg.obj);
                credentialsHandler = null;
                return;
            }

            // The client is built from the credentials of each request.
            amazonS3 = new AmazonS3Client((AWSSessionCredentials) msg.obj);
            amazonS3.setRegion(Region.getRegion(Regions.AP_NORTHEAST_2));
            amazonS3.setEndpoint("s3.us-east-1.amazonaws.com");

            // Falls back to an empty string when the reply bundle has no identityId.
            String identityId = msg.getData().getString("identityId", "");
            LOG.e("identityId : " + identityId);

            fileTransfer_uploadStart(amazonS3FileRealm.getPrimaryKey(), identityId);

            // By the time this runs, fileTransfer_uploadStart has set transferObserver, which
            // keeps the trigger blocked until the upload ends.
            credentialsHandler = null;
        }
    }

    private void fileTransfer_uploadStart(final String filePrimaryKey, String identityId) {
        if (transferObserver != null) {
            return;
        }

        final String fileBucketName;
        final String fileBucketDir;
        final String fileBucketName_final;
        AmazonS3FileRealm amazonS3FileRealm;
        File file;
        try (Realm realm = Realm.getDefaultInstance()) {
            // Reloaded by primary key for current data. If the record is gone, the trigger looks
            // for the next one.
            amazonS3FileRealm = realm.where(AmazonS3FileRealm.class).equalTo("primaryKey", filePrimaryKey).findFirst();
            if (amazonS3FileRealm == null) {
                fileTransfer_uploadTrigger();
                return;
            }

            // The try count is committed before the upload starts, so the trigger will not select
            // this record again, even if the transfer never reports back.
            realm.beginTransaction();
            amazonS3FileRealm.setTransferTryCount(amazonS3FileRealm.getTransferTryCount() + 1);
            realm.commitTransaction();

            amazonS3FileRealm = realm.copyFromRealm(amazonS3FileRealm);
            LOG.d("fileTransfer_start : " + amazonS3FileRealm.toString());

            file = amazonS3FileRealm.getTempFile();
            // A missing temp file counts as a failure, and the try count has already been raised.
            if (!file.exists()) {
                fileTransfer_uploadFail(filePrimaryKey, new FileNotFoundException());
                return;
            }

            fileBucketName = amazonS3FileRealm.getServerBucketName();

            // set file bucket dir
            fileBucketDir = amazonS3FileRealm.getServerBucketDir();
            // The key prefix is chosen in this order. For a dir starting with "users/signature", a
            // "/" is appended (for example "users/signature" becomes "users/signature/"), and only
            // the detached copy's dir is updated, which feeds the log and metadata. Otherwise,
            // with an identity id the id is appended, so "a/" plus "x" gives "a/x/". If neither
            // applies, the dir is used unchanged.
            if (amazonS3FileRealm.getServerBucketDir().startsWith("users/signature")) {
                fileBucketName_final = fileBucketDir + "/";
                amazonS3FileRealm.setServerBucketDir(fileBucketName_final);
            } else if (amazonS3FileRealm.isUsingIdentityId()) {
                fileBucketName_final = fileBucketDir + identityId + "/";
            } else {
                fileBucketName_final = fileBucketDir;
            }
        }

        // The object key is the prefix followed by the file name, for example "a/x/" plus "f.jpg"
        // gives "a/x/f.jpg".
        final String finalPath = fileBucketName_final + amazonS3FileRealm.getServerFileName();
        LOG.d(
                "upload info" +
                        "\nidentityId : " + identityId +
                        "\nfinal directory name : " + finalPath +
                        "\nbucketDir : " + amazonS3FileRealm.getServerBucketDir() +
                        "\nprimary key :" + amazonS3FileRealm.getPrimaryKey() +
                        "\nname : " + amazonS3FileRealm.getServerFileName()
        );

        // The upload uses the client built by the handler, and its user metadata comes from
        // AmazonS3ObjectMetadataFactory.
        transferObserver = TransferUtility
                .builder()
                .s3Client(amazonS3)
                .context(this)
                .build()
                .upload(
                        fileBucketName,
                        finalPath,
                        file,
                        AmazonS3ObjectMetadataFactory.instance.getObjectMetadata(amazonS3FileRealm)
                );

        transferObserver.setTransferListener(new TransferListener() {

            @Override
            public void onStateChanged(int id, TransferState state) {
                LOG.d("onStateChanged( id : " + id + " , TransferState : " + state + " ) ");

                // Only FAILED and COMPLETED end the upload; every other state is only logged.
                if (TransferState.FAILED == state) {
                    fileTransfer_uploadFail(filePrimaryKey, new Exception());
                } else if (TransferState.COMPLETED == state) {
                    fileTransfer_uploadSuccess(filePrimaryKey);
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                int percent;
                try {
                    // The product is computed in long before the division: 512 of 2048 bytes gives
                    // 25. A bytesTotal of 0 throws ArithmeticException, and percent becomes -1.
                    percent = (int) (100 * bytesCurrent / bytesTotal);
                } catch (Exception e) {
                    percent = -1;
                    LOG.e(e);
                }

                LOG.d("onProgressChanged( id : " + id + " , bytesCurrent : " + bytesCurrent + " , bytesTotal : " + bytesTotal + " ) percent : " + percent);

                // Listeners receive the record's key, the IN_PROGRESS state and the percent.
                sendBroadcast(
                        new Intent("S3_FILE_TRANSFER_UPLOAD_INTENT_FILTER")
                                .putExtra("primaryKey", filePrimaryKey)
                                .putExtra(TransferState.class.getSimpleName(), TransferState.IN_PROGRESS.name())
                                .putExtra("percent", percent)
                );
            }

            @Override
            public void onError(int id, Exception e) {
                LOG.e("onError( id : " + id + " )", e);
                // Transfer errors go through the same failure path as the FAILED state.
                fileTransfer_uploadFail(filePrimaryKey, e);
            }
        });

        transferObserver.refresh();
    }

    private void fileTransfer_uploadSuccess(final String filePrimaryKey) {

        try (Realm realm = Realm.getDefaultInstance()) {
            // If the record was already removed, the service still frees the observer, moves on
            // and reports COMPLETED.
            AmazonS3FileRealm amazonS3FileRealm = realm.where(AmazonS3FileRealm.class).equalTo("primaryKey", filePrimaryKey).findFirst();
            if (amazonS3FileRealm == null) {
                transferObserver = null;

                fileTransfer_uploadTrigger();

                sendBroadcast(
                        new Intent("S3_FILE_TRANSFER_UPLOAD_INTENT_FILTER")
                                .putExtra("primaryKey", filePrimaryKey)
                                .putExtra(TransferState.class.getSimpleName(), TransferState.COMPLETED.name())
                );
                return;
            }

            realm.beginTransaction();

            // Setting a non-zero success time excludes the record from the trigger's query. Both
            // optional deletions run inside the same transaction.
            amazonS3FileRealm.setTransferSuccessTime(System.currentTimeMillis());

            if (amazonS3FileRealm.isDeleteTempFileFromStorageWhenTransferSuccess()) {
                amazonS3FileRealm.getTempFile().delete();
            }

            if (amazonS3FileRealm.isDeleteRealmFromRealmWhenTransferSuccess()) {
                amazonS3FileRealm.deleteFromRealm();
            }

            realm.commitTransaction();
        }

        // The observer must be cleared before the trigger is called, or the trigger would return
        // at its observer check.
        transferObserver = null;

        fileTransfer_uploadTrigger();

        sendBroadcast(
                new Intent("S3_FILE_TRANSFER_UPLOAD_INTENT_FILTER")
                        .putExtra("primaryKey", filePrimaryKey)
                        .putExtra(TransferState.class.getSimpleName(), TransferState.COMPLETED.name())
        );
    }

    private void fileTransfer_uploadFail(String filePrimaryKey, Exception e) {
        transferObserver = null;

        fileTransfer_uploadTrigger();

        LOG.e("fileTransfer_uploadFail : ", e);

        // The exception travels as a Serializable extra, next to the FAILED state.
        sendBroadcast(
                new Intent("S3_FILE_TRANSFER_UPLOAD_INTENT_FILTER")
                        .putExtra("primaryKey", filePrimaryKey)
                        .putExtra(TransferState.class.getSimpleName(), TransferState.FAILED.name())
                        .putExtra(Exception.class.getSimpleName(), e)
        );
    }
}
