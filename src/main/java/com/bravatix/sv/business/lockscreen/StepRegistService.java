/*
 * Moves the step history between the local Realm table and a private remote file, as chosen by an
 * intent extra keyed by this class's canonical name. For "upload", StepMigration writes an
 * encrypted export, an AmazonS3FileRealm queue row is committed, and the upload service is started
 * with fileUploadBR listening. For "download", a download descriptor is handed to the download
 * service with fileDownloadBR listening. When the download succeeds, jsonToRealm decrypts the
 * file, replaces every local step row and restarts LockScreenService with today's totals. Both
 * directions use the signed-in member's uuid as the cipher key, so a file can only be restored
 * with the same member's uuid.
 */
package com.bravatix.sv.business.lockscreen;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import androidbase.crypt.CryptLib;
import androidbase.log.LOG;

import com.bravatix.sv.appbase.amazon.s3.AmaonS3FileDownlaodDT;
import com.bravatix.sv.appbase.amazon.s3.AmazonS3FileDownloadBroadcastReceiver;
import com.bravatix.sv.appbase.amazon.s3.AmazonS3FileDownloadService;
import com.bravatix.sv.appbase.amazon.s3.AmazonS3FileRealm;
import com.bravatix.sv.appbase.amazon.s3.AmazonS3FileUploadBroadcastReceiver;
import com.bravatix.sv.appbase.amazon.s3.AmazonS3FileUploadService;
import com.bravatix.sv.appbase.service.AppbaseService;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appcommon.realm.GetSignedMember;

import io.realm.Realm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StepRegistService extends AppbaseService {
    public static final String restartServiceWhenPedometerFileNotFound = "`";
    /**
     * Used both as an extra key and as its own value to mark intents sent to LockScreenService and
     * the download service from this restore path.
     */
    public static final String backUPPedometerFromHomeActivity = "backUPPedometerFromHomeActivity";
    public enum STEP_MIGRATION {upload, download}

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        downloadOrUploadPedometer(intent);
        // With START_STICKY the system may restart the service with a null intent. The exception
        // that intent.getExtras() then throws is caught inside downloadOrUploadPedometer.
        return START_STICKY;
    }

    /**
     * Reads the downloaded file as text, deletes it, and decrypts it with aUuid. It then parses
     * the text as a JSON array and swaps the whole StepRealm table for its entries. Any exception
     * ends the method through the outer catch, before the table is touched if the failure comes
     * from decrypting or parsing.
     */
    public void jsonToRealm(AmaonS3FileDownlaodDT aAmaonS3FileDownlaodDT, byte[] aEncryptKey, String aUuid) {
        try {
            CryptLib _crypt = new CryptLib();
            JSONArray jsonArray;
            String result = "";

            File file = new File(aAmaonS3FileDownlaodDT.getDownloadPathName() + "/" + aAmaonS3FileDownlaodDT.getDownloadFileName());
            if(file.exists()) {
                FileInputStream fis = this.openFileInput(file.getName());
                if (fis != null) {
                    InputStreamReader isr = new InputStreamReader(fis);
                    BufferedReader bufferedReader = new BufferedReader(isr);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // readLine strips line breaks, so multi-line content is joined into one string
                    // before decryption.
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line);
                    }
                    fis.close();
                    result = sb.toString();
                }
            }

            // The file is removed before decryption, so a failed decrypt or parse leaves no local
            // copy to retry from.
            if(file.exists()) file.delete();

            String decryptedStr = _crypt.decryptSimple(result, aUuid);
            // Local records are cleared only after every entry parses, so a bad file keeps the old
            // data; a missing file gives an empty string, which is expected to fail here.
            jsonArray = new JSONArray(decryptedStr);

            try (Realm realm = Realm.getInstance (Realm.getDefaultConfiguration ())) {
                List<StepRealm> list = new ArrayList<>();

                StepRealm todayStepRealm = new StepRealm();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                    StepRealm stepRealm = new StepRealm();

                    stepRealm.setDateYmd(jsonObject.getInt("dateYmd"));
                    stepRealm.setCount(jsonObject.getInt("count"));
                    stepRealm.setTime(jsonObject.getInt("time"));

                    list.add(stepRealm);

                    // getTodayYMD gives a yyyyMMdd string, which is parsed to an int to compare
                    // with dateYmd. If several entries share today's date, the last one read wins.
                    if(Integer.parseInt(getTodayYMD()) == jsonObject.getInt("dateYmd")) {
                        todayStepRealm.setDateYmd(jsonObject.getInt("dateYmd"));
                        todayStepRealm.setCount(jsonObject.getInt("count"));
                        todayStepRealm.setTime(jsonObject.getInt("time"));
                    }
                }

                // The delete and the insert run in separate transactions, so the table is briefly
                // empty between them. If the list is empty, the table stays empty.
                realm.executeTransaction(new Realm.Transaction() {
                    @Override public void execute(Realm aTempRealm) {
                        aTempRealm.where(StepRealm.class).findAll().deleteAllFromRealm();
                    }});

                if(list.size() > 0) {
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override public void execute(Realm aTempRealm) {
                            // Duplicate dateYmd values in the file collapse into one row, and the
                            // last one in the list is kept.
                            aTempRealm.copyToRealmOrUpdate(list);
                        }});
                }

                Intent lockScreenServiceIntent = new Intent(this, LockScreenService.class);
                lockScreenServiceIntent.putExtra(backUPPedometerFromHomeActivity, backUPPedometerFromHomeActivity);
                // A today record with count 0 is treated the same as no today record.
                if(todayStepRealm.getCount() != 0) {
                    lockScreenServiceIntent.putExtra("todayCount", todayStepRealm.getCount());
                    lockScreenServiceIntent.putExtra("todayTime", todayStepRealm.getTime());
                }
                SP.instance.setLockScreenServiceStartedByCode(this, true);
                if(GetSignedMember.getMemberSignedIn() != null) {
                    // On Android O and later, starting a service from the background needs
                    // startForegroundService.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(lockScreenServiceIntent);
                    } else {
                        startService(lockScreenServiceIntent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the device's default time zone and locale.
     */
    private String getTodayYMD() {
        Calendar c = GregorianCalendar.getInstance();
        return new SimpleDateFormat("yyyyMMdd").format(c.getTimeInMillis());
    }

    public void downloadOrUploadPedometer(Intent intent) {
        try {
            if(intent.getExtras() == null)
                return;

            // A missing extra defaults to an empty string, which matches neither action.
            if(STEP_MIGRATION.download.name().equals(intent.getExtras().getString(StepRegistService.class.getCanonicalName(), ""))) {
                LOG.d("pedometer downloading..");
                ArrayList<AmaonS3FileDownlaodDT> fileDownlaodDTs = new ArrayList<>();
                AmaonS3FileDownlaodDT _AmaonS3FileDownlaodDT = new AmaonS3FileDownlaodDT();
                _AmaonS3FileDownlaodDT.setDownloadType(StepRegistService.class.getCanonicalName());
                _AmaonS3FileDownlaodDT.setBucketName("file.example");
                _AmaonS3FileDownlaodDT.setBucketFolderName("users/private/");
                _AmaonS3FileDownlaodDT.setBucketFileName("pedometer");
                _AmaonS3FileDownlaodDT.setDownloadPathName(getFilesDir().getPath());
                _AmaonS3FileDownlaodDT.setDownloadFileName("pedometer");
                _AmaonS3FileDownlaodDT.setIsWithIdentity(true);
                _AmaonS3FileDownlaodDT.setIsRegistReceive(true);
                fileDownlaodDTs.add(_AmaonS3FileDownlaodDT);

                // Unregistering first avoids a double registration when the service is started
                // again. The exception thrown when the receiver was not registered is ignored.
                try { unregisterReceiver(fileDownloadBR); } catch (Exception ea) { }
                // The receiver is registered before the transfer service starts so that no result
                // broadcast is missed.
                registerReceiver(fileDownloadBR, new IntentFilter("S3_FILE_TRANSFER_DOWNLOAD_INTENT_FILTER"));
                startService(new Intent(this, AmazonS3FileDownloadService.class)
                        .putParcelableArrayListExtra(AmaonS3FileDownlaodDT.class.getCanonicalName(), fileDownlaodDTs)
                        .putExtra(backUPPedometerFromHomeActivity, backUPPedometerFromHomeActivity));
            }

            if(STEP_MIGRATION.upload.name().equals(intent.getExtras().getString(StepRegistService.class.getCanonicalName(), ""))) {
                LOG.d("pedometer uploading..");
                Uri tempFileUri = StepMigration.RealmToJson(this, getSignedMember().getUuid());
                AmazonS3FileRealm amazonS3FileRealm = new AmazonS3FileRealm();
                // The fixed key "pedometer" means insertOrUpdate replaces any still-pending upload
                // row instead of queueing a second one. The upload callbacks receive this same
                // key.
                amazonS3FileRealm.setPrimaryKey("pedometer");
                amazonS3FileRealm.setUri(tempFileUri);
                amazonS3FileRealm.setServerBucketName("file.example");
                amazonS3FileRealm.setServerBucketDir("users/private/");
                amazonS3FileRealm.setServerFileName("pedometer");
                // When the flag is set, the transfer side removes the queue row on success, so
                // uploadSuccess only unregisters.
                amazonS3FileRealm.setDeleteRealmFromRealmWhenTransferSuccess(true);
                amazonS3FileRealm.setUsingIdentityId(true);
                amazonS3FileRealm.setAwsCognitoIdToken(getSignedMember().getAwsCognitoIdToken());
                amazonS3FileRealm.setTempFileDir(getFilesDir().getAbsolutePath());
                amazonS3FileRealm.setTempFileName("pedometer");

                // The queue row is committed before the upload service starts, so the service can
                // find it.
                try (Realm realm = Realm.getDefaultInstance()) {
                    realm.beginTransaction();
                    realm.insertOrUpdate(amazonS3FileRealm);
                    realm.commitTransaction();
                }

                try { unregisterReceiver(fileUploadBR); } catch (Exception ea) { }
                registerReceiver(fileUploadBR, new IntentFilter("S3_FILE_TRANSFER_UPLOAD_INTENT_FILTER"));
                startService(new Intent(this, AmazonS3FileUploadService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AmazonS3FileUploadBroadcastReceiver fileUploadBR = new AmazonS3FileUploadBroadcastReceiver() {
        @Override
        public void uploadInProgress(String aPrimaryKey, int aProgress) {
            LOG.d("uploadInProgress : " + aPrimaryKey + " , percent : " + aProgress);
        }
        @Override
        public void uploadUnknown(String aPrimaryKey) {
            LOG.d("uploadUnknown : " + aPrimaryKey);
        }
        @Override
        public void uploadFail(String aPrimaryKey, Exception aException) {
            LOG.e("uploadFail : " + aPrimaryKey, aException);

            unregisterReceiver(fileUploadBR);

            try (Realm realm = Realm.getDefaultInstance()) {
                // Returns null when the row has already been removed, and the cleanup is skipped.
                AmazonS3FileRealm amazonS3FileRealm = realm.where(AmazonS3FileRealm.class).equalTo("primaryKey", aPrimaryKey).findFirst();

                if (amazonS3FileRealm != null) {
                    File tempFile = amazonS3FileRealm.getTempFile();
                    // Removes the encrypted export before the row pointing to it is deleted.
                    tempFile.delete();

                    realm.beginTransaction();
                    amazonS3FileRealm.deleteFromRealm();
                    realm.commitTransaction();
                }
            }
        }
        @Override
        public void uploadSuccess(String aPrimaryKey) {
            LOG.d("uploadSuccess : " + aPrimaryKey);
            unregisterReceiver(fileUploadBR);
        }
    };

    private AmazonS3FileDownloadBroadcastReceiver fileDownloadBR = new AmazonS3FileDownloadBroadcastReceiver() {
        @Override
        public void downloadInProgress(AmaonS3FileDownlaodDT aAmaonS3FileDownlaodDT, String aPrimaryKey, int aProgress) {
            LOG.d("downloadInProgress : " + aAmaonS3FileDownlaodDT.getDownloadFileName() + " , percent : " + aProgress);
        }
        @Override
        public void downloadUnknown(AmaonS3FileDownlaodDT aAmaonS3FileDownlaodDT) {
            LOG.d("downloadUnknown : " + aAmaonS3FileDownlaodDT.getDownloadFileName());
        }
        @Override
        public void downloadFail(AmaonS3FileDownlaodDT aAmaonS3FileDownlaodDT, String aPrimaryKey) {
            LOG.d("downloadFail : " + aAmaonS3FileDownlaodDT.getDownloadFileName());
            try {
                // Wrapped in try because the receiver may already have been unregistered.
                unregisterReceiver(fileDownloadBR);
            } catch (Exception ea) {

            }
        }
        @Override
        public void downloadSuccess(AmaonS3FileDownlaodDT aAmaonS3FileDownlaodDT, String aPrimaryKey) {
            LOG.d("downloadSuccess : " + aAmaonS3FileDownlaodDT.getDownloadFileName());
            try {
                unregisterReceiver(fileDownloadBR);
                jsonToRealm(aAmaonS3FileDownlaodDT, getEncryptKey(), getSignedMember().getUuid());
                SP.instance.setPedometer_isFirstBackUpID(StepRegistService.this, getSignedMember().getUuid());
            } catch (Exception ea) {

            }
        }
    };
}
