/*
 * Persisted record of one file queued for upload to Amazon S3. It holds the source content Uri,
 * the destination bucket, directory and object name, facts about the original file, the group it
 * belongs to, where its local temp copy lives, transfer bookkeeping and media dimensions. Every
 * public getter and chainable setter delegates to a realmGet$/realmSet$ pair, so a value reaches a
 * Realm-managed proxy when the object lives in a Realm and reaches the plain field otherwise.
 * AmazonS3FileRealmFactory fills a new instance through one setter chain.
 * AmazonS3FileTempFileCopier reads getUri(Uri) and getTempFile to copy the content, and
 * getAsJSONString and getUrlAddress derive outward-facing text from the stored names.
 */
package com.bravatix.sv.appbase.amazon.s3;

import android.net.Uri;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_bravatix_sv_appbase_amazon_s3_AmazonS3FileRealmRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.File;

/**
 * Implementing the proxy interface supplies the realmGet$/realmSet$ methods at the bottom, which
 * are the single place where each column is read or written.
 */
public class AmazonS3FileRealm extends RealmObject
        implements com_bravatix_sv_appbase_amazon_s3_AmazonS3FileRealmRealmProxyInterface {

    /**
     * Unique row id; the factory sets it to the same key it uses for serverFileName and
     * tempFileName, so one key names the row, the S3 object and the local copy.
     */
    @PrimaryKey private String primaryKey;
    /**
     * The content Uri is kept as text because the column is a String; setUri(Uri) converts it to
     * text and getUri(Uri) parses it back.
     */
    private String uri;
    /**
     * Only stored, read back and printed by toString; nothing in this class interprets it.
     */
    private String preparedResult;

    /**
     * Starts false in the constructor; this class only stores and reports it.
     */
    private boolean isUsingIdentityId;

    /**
     * Destination bucket, directory and object name; getAsJSONString reports all three, but
     * getUrlAddress reads only serverFileName.
     */
    private String serverBucketName;
    private String serverBucketDir;
    private String serverFileName;

    /**
     * Byte count the factory reads from OpenableColumns.SIZE of the content provider.
     */
    private long originalFileSize;
    /**
     * MIME type from ContentResolver.getType; AmazonS3FileType tests it to decide which media
     * fields getAsJSONString adds.
     */
    private String originalFileType;
    /**
     * Display name from OpenableColumns.DISPLAY_NAME, kept as given and not used to build any path
     * here.
     */
    private String originalFileName;

    // targetGroup              처리가 일어날 그룹 ( 동시에 등록되어야 하는 파일들을 그룹으로 묶음 )
    // targetGroupFilePosition  그룹내에서의 지금 처리되어야 할 파일의 위치 ( 1 base )
    // targetGroupFileCount     그룹내에서의 총 파일 갯수
    private String targetGroup;
    private int targetGroupFilePosition;
    private int targetGroupFileCount;

    /**
     * Joined with tempFileName by getTempFile; the factory fills the directory from AmazonConstant
     * and sets the name to the primary key, so each record gets its own copy.
     */
    private String tempFileDir;
    private String tempFileName;
    /**
     * Both delete-on-success flags start true in the constructor, and the factory sets them true
     * again; this class only stores them.
     */
    private boolean deleteTempFileFromStorageWhenTransferSuccess;

    private boolean deleteRealmFromRealmWhenTransferSuccess;
    /**
     * Both bookkeeping values start at 0 in the constructor, and no code in this class changes
     * them except the plain setters.
     */
    private long transferSuccessTime;
    private long transferTryCount;


    /**
     * Stored as given and printed by toString; no logic here reads either value.
     */
    private String uploader;
    private String awsCognitoIdToken;


    // image + video
    private int width;

    // image + video
    private int height;

    // video
    private long duration;


    /// Getter

    public String getPrimaryKey() { return realmGet$primaryKey(); }
    /**
     * This getter returns the stored text unchanged; use the overload below to get a parsed Uri.
     */
    public String getUri() {return realmGet$uri(); }
    /**
     * The argument is ignored and serves only to select this overload, which returns a parsed Uri
     * instead of text; the copier calls it with null.
     */
    public Uri getUri(Uri nouse) { return Uri.parse(realmGet$uri()); }
    public String getPreparedResult() { return realmGet$preparedResult(); }
    public String getServerFileName() { return realmGet$serverFileName(); }
    public String getServerBucketName() { return realmGet$serverBucketName(); }
    public String getServerBucketDir() { return realmGet$serverBucketDir(); }
    public long getOriginalFileSize() { return realmGet$originalFileSize(); }
    public String getOriginalFileType() { return realmGet$originalFileType(); }
    public String getOriginalFileName() { return realmGet$originalFileName(); }
    public String getTargetGroup() { return realmGet$targetGroup(); }
    public int getTargetGroupFilePosition() { return realmGet$targetGroupFilePosition(); }
    public int getTargetGroupFileCount() { return realmGet$targetGroupFileCount(); }
    public String getTempFileDir() { return realmGet$tempFileDir(); }
    public String getTempFileName() { return realmGet$tempFileName(); }
    public boolean isDeleteTempFileFromStorageWhenTransferSuccess() { return realmGet$deleteTempFileFromStorageWhenTransferSuccess(); }
    public boolean isDeleteRealmFromRealmWhenTransferSuccess() { return realmGet$deleteRealmFromRealmWhenTransferSuccess(); }
    public long getTransferSuccessTime() { return realmGet$transferSuccessTime(); }
    public long getDuration() { return realmGet$duration(); }
    public int getWidth() { return realmGet$width(); }
    public int getHeight() { return realmGet$height(); }
    public long getTransferTryCount() { return realmGet$transferTryCount(); }
    public String getUploader() { return realmGet$uploader(); }
    public String getAwsCognitoIdToken() { return realmGet$awsCognitoIdToken();  }

    /**
     * Built from a fixed public prefix plus serverFileName alone, so changing serverBucketName or
     * serverBucketDir does not change this address.
     */
    public String getUrlAddress() {
        return "https://s3.amazonaws.com/assets.example/contents/" +
                realmGet$serverFileName();
    }

    /**
     * Builds JSON object text by string concatenation. The six size, type, name and destination
     * fields are always present, and media fields are appended according to the type. Example:
     * type image/png with width 640 and height 480 ends with ,"width":640,"height":480 before the
     * closing brace.
     */
    public String getAsJSONString() {
        String innerJSON = "\"originalFileSize\":" + getOriginalFileSize() + ", \"originalFileType\":\"" + getOriginalFileType() + "\", " +
                "\"originalFileName\":\"" + getOriginalFileName() + "\", \"serverBucketName\":\"" + getServerBucketName() + "\", " +
                "\"serverBucketDir\":\"" + getServerBucketDir() + "\", \"serverFileName\":\"" + getServerFileName() + "\" ";
        // The type checks are case-insensitive substring matches on the MIME text, and image is
        // tested before video.
        final AmazonS3FileType type = AmazonS3FileType.instance;
        // A null or non-media type matches neither branch, so no width, height or duration is
        // added.
        if (type.isImage(getOriginalFileType())) {
            innerJSON = innerJSON + ",\"width\":" + getWidth() + ",\"height\":" + getHeight();
        } else if (type.isVideo(getOriginalFileType())) {
            // Video adds duration before width and height; duration holds the value the factory
            // parsed from the retriever's duration metadata, in milliseconds.
            innerJSON = innerJSON + ",\"duration\":" + getDuration() + ",\"width\":" + getWidth() + ",\"height\":" + getHeight();
        }

        return "{" + innerJSON + "}";
    }

    @Override
    public String toString() {
        // Starts with the RealmObject text, then lists each of the 24 columns as name : value,
        // separated by commas, in the order written here.
        return  super.toString() +
                "primaryKey : " + realmGet$primaryKey() + ", " +
                "uri : " + realmGet$uri() + ", " +
                "preparedResult : " + realmGet$preparedResult() + ", " +
                "serverBucketName : " + realmGet$serverBucketName() + ", " +
                "serverBucketDir : " + realmGet$serverBucketDir() + ", " +
                "serverFileName : " + realmGet$serverFileName() + ", " +
                "originalFileSize : " + realmGet$originalFileSize() + ", " +
                "originalFileType : " + realmGet$originalFileType() + ", " +
                "originalFileName : " + realmGet$originalFileName() + ", " +
                "targetGroup : " + realmGet$targetGroup() + ", " +
                "targetGroupFilePosition : " + realmGet$targetGroupFilePosition() + ", " +
                "targetGroupFileCount : " + realmGet$targetGroupFileCount() + ", " +
                "tempFileDir : " + realmGet$tempFileDir() + ", " +
                "tempFileName : " + realmGet$tempFileName() + ", " +
                "deleteTempFileFromStorageWhenTransferSuccess : " + realmGet$deleteTempFileFromStorageWhenTransferSuccess() + ", " +
                "deleteRealmFromRealmWhenTransferSuccess : " + realmGet$deleteRealmFromRealmWhenTransferSuccess() + ", " +
                "duration : " + realmGet$duration() + ", " +
                "width : " + realmGet$width() + ", " +
                "height : " + realmGet$height() + ", " +
                "transferSuccessTime : " + realmGet$transferSuccessTime() + ", " +
                "transferTryCount : " + realmGet$transferTryCount() + ", " +
                "uploader : " + realmGet$uploader() + ", " +
                "awsCognitoIdToken : " + realmGet$awsCognitoIdToken() + ", " +
                "isUsingIdentityId : " + realmGet$isUsingIdentityId();
    }

    /**
     * Joins directory and name with the platform separator. A fresh File is returned on every call
     * and it may not exist on disk yet, so the copier checks exists() and creates it.
     */
    public File getTempFile() {
        return new File(getTempFileDir() + File.separator + getTempFileName());
    }

    /// Setter

    public AmazonS3FileRealm setPrimaryKey(String primaryKey) { realmSet$primaryKey(primaryKey); return this; }
    /**
     * Each setter returns this, so the factory can fill a whole record in one chain.
     */
    public AmazonS3FileRealm setUri(String uri) { realmSet$uri(uri); return this; }
    /**
     * A null Uri stores null; otherwise its string form is stored, which getUri(Uri) parses back
     * later.
     */
    public AmazonS3FileRealm setUri(Uri uri) { if (uri == null) realmSet$uri(null); else realmSet$uri(uri.toString()); return this; }
    public AmazonS3FileRealm setPreparedResult(String preparedResult) { realmSet$preparedResult(preparedResult); return this; }
    public AmazonS3FileRealm setServerFileName(String serverFileName) { realmSet$serverFileName(serverFileName); return this; }
    public AmazonS3FileRealm setServerBucketName(String serverBucketName) { realmSet$serverBucketName(serverBucketName); return this; }
    public AmazonS3FileRealm setServerBucketDir(String serverBucketDir) { realmSet$serverBucketDir(serverBucketDir); return this; }
    public AmazonS3FileRealm setOriginalFileSize(long originalFileSize) { realmSet$originalFileSize(originalFileSize); return this; }
    public AmazonS3FileRealm setOriginalFileType(String originalFileType) { realmSet$originalFileType(originalFileType); return this; }
    public AmazonS3FileRealm setOriginalFileName(String originalFileName) { realmSet$originalFileName(originalFileName); return this; }
    public AmazonS3FileRealm setTargetGroup(String targetGroup) { realmSet$targetGroup(targetGroup); return this; }
    public AmazonS3FileRealm setTargetGroupFilePosition(int targetGroupFilePosition) { realmSet$targetGroupFilePosition(targetGroupFilePosition); return this; }
    public AmazonS3FileRealm setTargetGroupFileCount(int targetGroupFileCount) { realmSet$targetGroupFileCount(targetGroupFileCount); return this; }
    public AmazonS3FileRealm setTempFileDir(String tempFileDir) { realmSet$tempFileDir(tempFileDir); return this; }
    public AmazonS3FileRealm setTempFileName(String tempFileName) { realmSet$tempFileName(tempFileName); return this; }
    public AmazonS3FileRealm setDeleteTempFileFromStorageWhenTransferSuccess(boolean deleteTempFileFromStorageWhenTransferSuccess) { realmSet$deleteTempFileFromStorageWhenTransferSuccess(deleteTempFileFromStorageWhenTransferSuccess); return this; }
    public AmazonS3FileRealm setDeleteRealmFromRealmWhenTransferSuccess(boolean deleteRealmFromRealmWhenTransferSuccess) { realmSet$deleteRealmFromRealmWhenTransferSuccess(deleteRealmFromRealmWhenTransferSuccess); return this; }
    public AmazonS3FileRealm setTransferSuccessTime(long transferSuccessTime) { realmSet$transferSuccessTime(transferSuccessTime); return this; }
    public AmazonS3FileRealm setDuration(long duration) { realmSet$duration(duration); return this; }
    public AmazonS3FileRealm setWidth(int width) { realmSet$width(width); return this; }
    public AmazonS3FileRealm setHeight(int height) { realmSet$height(height); return this; }
    public AmazonS3FileRealm setTransferTryCount(long transferTryCount) { realmSet$transferTryCount(transferTryCount); return this; }
    public AmazonS3FileRealm setUploader(String uploader) { realmSet$uploader(uploader); return this; }
    public AmazonS3FileRealm setAwsCognitoIdToken(String awsCognitoIdToken) { realmSet$awsCognitoIdToken(awsCognitoIdToken); return this; }

    public boolean isUsingIdentityId() {
        return realmGet$isUsingIdentityId();
    }

    public AmazonS3FileRealm setUsingIdentityId(boolean isUsingIdentityId) {
        realmSet$isUsingIdentityId(isUsingIdentityId);
        return this;
    }

    /**
     * Every new record, plain or proxy, starts with both delete-on-success flags true, success
     * time and try count at 0, and the identity flag false.
     */
    public AmazonS3FileRealm() {
        // A Realm proxy needs its object context injected before the realmSet$ calls below, so
        // that those writes go through the proxy; a plain instance skips this step.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$deleteTempFileFromStorageWhenTransferSuccess(true);
        realmSet$deleteRealmFromRealmWhenTransferSuccess(true);
        realmSet$transferSuccessTime(0);
        realmSet$transferTryCount(0);
        realmSet$isUsingIdentityId(false);
    }

    /**
     * The realmGet$/realmSet$ pairs from here down touch the plain fields directly. The public
     * getters and setters above call only these methods, so a Realm proxy that overrides them
     * redirects every access.
     */
    @Override
    public String realmGet$primaryKey() {
        return primaryKey;
    }

    @Override
    public void realmSet$primaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    @Override
    public String realmGet$uri() {
        return uri;
    }

    @Override
    public void realmSet$uri(String uri) {
        this.uri = uri;
    }

    @Override
    public String realmGet$preparedResult() {
        return preparedResult;
    }

    @Override
    public void realmSet$preparedResult(String preparedResult) {
        this.preparedResult = preparedResult;
    }

    @Override
    public String realmGet$serverBucketName() {
        return serverBucketName;
    }

    @Override
    public void realmSet$serverBucketName(String serverBucketName) {
        this.serverBucketName = serverBucketName;
    }

    @Override
    public long realmGet$originalFileSize() {
        return originalFileSize;
    }

    @Override
    public void realmSet$originalFileSize(long originalFileSize) {
        this.originalFileSize = originalFileSize;
    }

    @Override
    public String realmGet$originalFileType() {
        return originalFileType;
    }

    @Override
    public void realmSet$originalFileType(String originalFileType) {
        this.originalFileType = originalFileType;
    }

    @Override
    public String realmGet$originalFileName() {
        return originalFileName;
    }

    @Override
    public void realmSet$originalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    @Override
    public String realmGet$targetGroup() {
        return targetGroup;
    }

    @Override
    public void realmSet$targetGroup(String targetGroup) {
        this.targetGroup = targetGroup;
    }

    @Override
    public int realmGet$targetGroupFilePosition() {
        return targetGroupFilePosition;
    }

    @Override
    public void realmSet$targetGroupFilePosition(int targetGroupFilePosition) {
        this.targetGroupFilePosition = targetGroupFilePosition;
    }

    @Override
    public int realmGet$targetGroupFileCount() {
        return targetGroupFileCount;
    }

    @Override
    public void realmSet$targetGroupFileCount(int targetGroupFileCount) {
        this.targetGroupFileCount = targetGroupFileCount;
    }

    @Override
    public String realmGet$tempFileName() {
        return tempFileName;
    }

    @Override
    public void realmSet$tempFileName(String tempFileName) {
        this.tempFileName = tempFileName;
    }

    @Override
    public boolean realmGet$deleteRealmFromRealmWhenTransferSuccess() {
        return deleteRealmFromRealmWhenTransferSuccess;
    }

    @Override
    public void realmSet$deleteRealmFromRealmWhenTransferSuccess(boolean deleteRealmFromRealmWhenTransferSuccess) {
        this.deleteRealmFromRealmWhenTransferSuccess = deleteRealmFromRealmWhenTransferSuccess;
    }

    @Override
    public long realmGet$transferSuccessTime() {
        return transferSuccessTime;
    }

    @Override
    public void realmSet$transferSuccessTime(long transferSuccessTime) {
        this.transferSuccessTime = transferSuccessTime;
    }

    @Override
    public String realmGet$uploader() {
        return uploader;
    }

    @Override
    public void realmSet$uploader(String uploader) {
        this.uploader = uploader;
    }

    @Override
    public int realmGet$width() {
        return width;
    }

    @Override
    public void realmSet$width(int width) {
        this.width = width;
    }

    @Override
    public int realmGet$height() {
        return height;
    }

    @Override
    public void realmSet$height(int height) {
        this.height = height;
    }

    @Override
    public long realmGet$duration() {
        return duration;
    }

    @Override
    public void realmSet$duration(long duration) {
        this.duration = duration;
    }

    @Override
    public String realmGet$tempFileDir() {
        return tempFileDir;
    }

    @Override
    public void realmSet$tempFileDir(String tempFileDir) {
        this.tempFileDir = tempFileDir;
    }

    @Override
    public boolean realmGet$deleteTempFileFromStorageWhenTransferSuccess() {
        return deleteTempFileFromStorageWhenTransferSuccess;
    }

    @Override
    public void realmSet$deleteTempFileFromStorageWhenTransferSuccess(boolean deleteTempFileFromStorageWhenTransferSuccess) {
        this.deleteTempFileFromStorageWhenTransferSuccess = deleteTempFileFromStorageWhenTransferSuccess;
    }

    @Override
    public long realmGet$transferTryCount() {
        return transferTryCount;
    }

    @Override
    public void realmSet$transferTryCount(long transferTryCount) {
        this.transferTryCount = transferTryCount;
    }

    @Override
    public String realmGet$serverFileName() {
        return serverFileName;
    }

    @Override
    public void realmSet$serverFileName(String serverFileName) {
        this.serverFileName = serverFileName;
    }

    @Override
    public String realmGet$serverBucketDir() {
        return serverBucketDir;
    }

    @Override
    public void realmSet$serverBucketDir(String serverBucketDir) {
        this.serverBucketDir = serverBucketDir;
    }

    @Override
    public String realmGet$awsCognitoIdToken() {
        return awsCognitoIdToken;
    }

    @Override
    public void realmSet$awsCognitoIdToken(String awsCognitoIdToken) {
        this.awsCognitoIdToken = awsCognitoIdToken;
    }

    @Override
    public boolean realmGet$isUsingIdentityId() {
        return isUsingIdentityId;
    }

    @Override
    public void realmSet$isUsingIdentityId(boolean isUsingIdentityId) {
        this.isUsingIdentityId = isUsingIdentityId;
    }
}
