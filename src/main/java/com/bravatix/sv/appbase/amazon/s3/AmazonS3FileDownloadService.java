/*
 * Runs an Android service that downloads files from S3, one per descriptor in the list passed in
 * the start intent. onStartCommand stores that list and an origin string, then
 * fileTransfer_downloadTrigger checks the network and the busy flags and requests Cognito session
 * credentials for each descriptor through a CredentialsHandler. When credentials arrive, the
 * handler lazily builds the shared S3 client and TransferUtility and calls
 * fileTransfer_downloadStart. That method's TransferListener sends progress broadcasts and routes
 * terminal states to fileTransfer_downloadSuccess or fileTransfer_downloadFail, each of which
 * broadcasts the result and stops the service. The fields credentialsHandler and transferObserver
 * act as busy flags: while either is non-null, no new credential request or download begins.
 */
package com.bravatix.sv.appbase.amazon.s3;

import android.content.Intent;
import android.os.Build;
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
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.bravatix.sv.appbase.amazon.cognito.CognitoCredentialsHelper;
import com.bravatix.sv.appbase.service.AppbaseService;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appcommon.realm.GetSignedMember;
import com.bravatix.sv.business.lockscreen.LockScreenService;
import com.bravatix.sv.business.lockscreen.StepRealm;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;

public class AmazonS3FileDownloadService extends AppbaseService {


    /**
     * Descriptors for the current start command; each start intent replaces this list, and it
     * starts empty so the size check in onStartCommand is safe before any intent arrives.
     */
    private ArrayList<AmaonS3FileDownlaodDT> fileDownlaodDTArrayList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Built once from the first successful credentials message and then reused for later
     * downloads, along with amazonS3.
     */
    private TransferUtility transferUtility;
    private AmazonS3 amazonS3;
    /**
     * Non-null while a credential request is outstanding, which makes fileTransfer_downloadTrigger
     * return early.
     */
    private CredentialsHandler credentialsHandler;
    /**
     * Non-null while a download is running; it is cleared on success, on failure and before an
     * expiry retry.
     */
    private TransferObserver transferObserver;

    /**
     * Only the exact value "backUPPedometerFromHomeActivity" enables the pedometer handling of a
     * missing key in onError.
     */
    private String fromWhere;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // With a null intent, as on a sticky restart, the list from the previous start is kept
            // and triggered again.
            fileDownlaodDTArrayList = intent.getParcelableArrayListExtra(AmaonS3FileDownlaodDT.class.getCanonicalName());

            try {
                fromWhere = intent.getStringExtra("backUPPedometerFromHomeActivity");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            intent.getExtras().clear();
        }
        if (0 < fileDownlaodDTArrayList.size()) {
            fileTransfer_downloadTrigger();
        }
        // START_STICKY lets the system recreate the service after it is killed, which calls
        // onStartCommand with a null intent.
        return START_STICKY;
    }

    private void fileTransfer_downloadTrigger() {
        // When offline it returns without queuing anything, so nothing is downloaded until another
        // start command arrives.
        if (!NetworkConnectChecker.instance.isNetworkEnable(this, 0))
            return;
        if (null != transferObserver)
            return; // 파일전송중 or service 실행중
        if (null != credentialsHandler)
            return; // 인증중
        // Refreshes the signed member before its Cognito id token is read for the credential
        // request.
        refreshSignedMember();
        // Each descriptor gets its own handler and credential request, and the descriptor's
        // isWithIdentity flag is passed through to the helper.
        for (AmaonS3FileDownlaodDT _downlaodDT : fileDownlaodDTArrayList) {
            credentialsHandler = new CredentialsHandler(_downlaodDT);
            new CognitoCredentialsHelper().getAWSSessionCredentials(this, getSignedMember().getAwsCognitoIdToken(), credentialsHandler, _downlaodDT.getIsWithIdentity());
        }
    }

    private class CredentialsHandler extends Handler {

        private final AmaonS3FileDownlaodDT downlaodDT;

        private CredentialsHandler(AmaonS3FileDownlaodDT _downlaodDT) { // 인증한 객체
            downlaodDT = _downlaodDT;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Clearing the handler on failure lets a later start command pass the authentication
            // guard and try again.
            if (null == msg.obj) {
                credentialsHandler = null; // 로그인 실패
                return;
            }

            if (null == amazonS3) {
                amazonS3 = new AmazonS3Client((AWSSessionCredentials) msg.obj); // 새로운client생성
                amazonS3.setRegion(Region.getRegion(Regions.AP_NORTHEAST_2));
                amazonS3.setEndpoint("s3.us-east-1.amazonaws.com");
            }
            // A missing identity id defaults to an empty string, so the identity segment of the
            // key is empty in that case.
            String cachedIdentityId = msg.getData().getString("identityId", "");

            if (null == transferUtility) {
                transferUtility = TransferUtility.builder().s3Client(amazonS3).context(AmazonS3FileDownloadService.this).build();
            }

            fileTransfer_downloadStart(downlaodDT, cachedIdentityId);
            // Cleared only after the download has been started, so another trigger can request
            // credentials again.
            credentialsHandler = null;
        }
    }

    private void fileTransfer_downloadStart(final AmaonS3FileDownlaodDT downlaodDT, final String cachedIdentityId) {
        // While a transfer is active, this descriptor is dropped without a broadcast.
        if (null != transferObserver) {
            return;
        }
        // Any existing target file is deleted first so that the download writes a fresh copy.
        File file = new File(downlaodDT.getDownloadPathName() + "/" + downlaodDT.getDownloadFileName());
        if (file.exists())
            file.delete();

        String bucketName = downlaodDT.getBucketName();
        String bucketFolderName = downlaodDT.getBucketFolderName();
        // For example, folder "a/", identity "x" and file "f" give "a/x/f" with identity, or "a/f"
        // without it; no separator is added between the folder and the file name.
        String keyName = (downlaodDT.getIsWithIdentity() ? bucketFolderName + cachedIdentityId + "/" : bucketFolderName) + downlaodDT.getBucketFileName();

        transferObserver = transferUtility.download(bucketName, keyName, file, new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (TransferState.FAILED == state) {
                    fileTransfer_downloadFail(downlaodDT);
                } else if (TransferState.COMPLETED == state) {
                    fileTransfer_downloadSuccess(downlaodDT);
                }
                LOG.d("onStateChanged( id : " + id + " , TransferState : " + state + " ) ");
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                // With 512 of 2048 bytes, 100*512/2048 gives 25. Multiplying before dividing in
                // long arithmetic keeps precision, and a total of zero or less yields 0 instead of
                // dividing by zero.
                int percent = 0 >= bytesTotal ? 0 : (int) (100 * bytesCurrent / bytesTotal); // 백분률
                LOG.d("onProgressChanged( id : " + id + " , bytesCurrent : " + bytesCurrent + " , bytesTotal : " + bytesTotal + " ) percent : " + percent);
                if(downlaodDT.getIsRegistReceive()) {
                    sendBroadcast(new Intent("S3_FILE_TRANSFER_DOWNLOAD_INTENT_FILTER")
                            .putExtra(AmaonS3FileDownlaodDT.class.getCanonicalName(), downlaodDT)
                            .putExtra(TransferState.class.getSimpleName(), TransferState.IN_PROGRESS.name())
                            .putExtra("percent", percent));
                }
            }

            @Override
            public void onError(int id, Exception ex) {
                LOG.e("onError( id : " + id + " ) " + ex.getClass().getCanonicalName(), ex);
                // String.valueOf turns a null message into "null", so contains cannot throw here.
                if (String.valueOf(ex.getMessage()).contains("expire")) {
                    transferObserver = null; // 다시 시도하기위하여 observer를 null로 셋팅한다.
                    // The first runnable restarts the same download with the cached identity id,
                    // and the second reports failure.
                    reSiginin_when401(new Runnable() {
                        @Override
                        public void run() {
                            fileTransfer_downloadStart(downlaodDT, cachedIdentityId);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            fileTransfer_downloadFail(downlaodDT);
                        }
                    });
                } else if (String.valueOf(ex.getMessage()).contains("The specified key does not exist")) {
                    if (fromWhere != null && fromWhere.equals("backUPPedometerFromHomeActivity")) {
                        final Realm instance = Realm.getInstance(Realm.getDefaultConfiguration());
                        try {
                            // Deletes every StepRealm row in a single transaction.
                            instance.beginTransaction();
                            RealmResults<StepRealm> todoRealms = instance.where(StepRealm.class).findAll();
                            todoRealms.deleteAllFromRealm();
                            instance.commitTransaction();
                            instance.close();
                        } finally {
                            // The finally block closes the Realm even if the transaction throws.
                            if (null != instance) instance.close();
                        }

                        Intent serviceI = new Intent(AmazonS3FileDownloadService.this, LockScreenService.class);
                        serviceI.putExtra("`", "`");
                        // The lock screen service is marked as started by code before it is
                        // launched.
                        SP.instance.setLockScreenServiceStartedByCode(AmazonS3FileDownloadService.this, true);

                        if (GetSignedMember.getMemberSignedIn() != null) {
                            // From API 26, starting a service from the background requires
                            // startForegroundService.
                            if (Build.VERSION.SDK_INT >= 26) {
                                startForegroundService(serviceI);
                            } else {
                                startService(serviceI);
                            }
                        }
                        // Records the current member's uuid as the first backup id.
                        SP.instance.setPedometer_isFirstBackUpID(AmazonS3FileDownloadService.this, getSignedMember().getUuid());
                    }
                } else {
                    fileTransfer_downloadFail(downlaodDT);
                }
            }

        });
        // refresh reloads the observer's state and progress from the transfer record.
        transferObserver.refresh();
    }


    private void fileTransfer_downloadSuccess(final AmaonS3FileDownlaodDT _downlaodDT) {
        // Clearing the observer lets later start commands run, and stopSelf ends the service after
        // the first outcome.
        transferObserver = null;
        if (_downlaodDT.getIsRegistReceive())
            sendBroadcast(new Intent("S3_FILE_TRANSFER_DOWNLOAD_INTENT_FILTER")
                    .putExtra(AmaonS3FileDownlaodDT.class.getCanonicalName(), _downlaodDT)
                    .putExtra(TransferState.class.getSimpleName(), TransferState.COMPLETED.name()));
        stopSelf();
    }

    private void fileTransfer_downloadFail(final AmaonS3FileDownlaodDT _downlaodDT) {
        // Failure follows the same sequence as success: the busy flag is cleared, a broadcast is
        // sent only when the descriptor asks for one, and the service stops.
        transferObserver = null;
        if (_downlaodDT.getIsRegistReceive())
            sendBroadcast(new Intent("S3_FILE_TRANSFER_DOWNLOAD_INTENT_FILTER")
                    .putExtra(AmaonS3FileDownlaodDT.class.getCanonicalName(), _downlaodDT)
                    .putExtra(TransferState.class.getSimpleName(), TransferState.FAILED.name()));
        stopSelf();
    }

    /**
     * Started-only service; binding is not supported.
     */
    @Override
    public IBinder onBind(Intent intent) { return null; }
}
