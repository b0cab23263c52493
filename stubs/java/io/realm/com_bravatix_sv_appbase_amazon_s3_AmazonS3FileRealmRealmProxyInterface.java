// Stand-in for the interface Realm's annotation processor generates for AmazonS3FileRealm:
// the realmGet$/realmSet$ accessors of its fields, which the model implements itself.
package io.realm;

public interface com_bravatix_sv_appbase_amazon_s3_AmazonS3FileRealmRealmProxyInterface {
    String realmGet$primaryKey();
    void realmSet$primaryKey(String primaryKey);
    String realmGet$uri();
    void realmSet$uri(String uri);
    String realmGet$preparedResult();
    void realmSet$preparedResult(String preparedResult);
    String realmGet$serverBucketName();
    void realmSet$serverBucketName(String serverBucketName);
    long realmGet$originalFileSize();
    void realmSet$originalFileSize(long originalFileSize);
    String realmGet$originalFileType();
    void realmSet$originalFileType(String originalFileType);
    String realmGet$originalFileName();
    void realmSet$originalFileName(String originalFileName);
    String realmGet$targetGroup();
    void realmSet$targetGroup(String targetGroup);
    int realmGet$targetGroupFilePosition();
    void realmSet$targetGroupFilePosition(int targetGroupFilePosition);
    int realmGet$targetGroupFileCount();
    void realmSet$targetGroupFileCount(int targetGroupFileCount);
    String realmGet$tempFileName();
    void realmSet$tempFileName(String tempFileName);
    boolean realmGet$deleteRealmFromRealmWhenTransferSuccess();
    void realmSet$deleteRealmFromRealmWhenTransferSuccess(boolean deleteRealmFromRealmWhenTransferSuccess);
    long realmGet$transferSuccessTime();
    void realmSet$transferSuccessTime(long transferSuccessTime);
    String realmGet$uploader();
    void realmSet$uploader(String uploader);
    int realmGet$width();
    void realmSet$width(int width);
    int realmGet$height();
    void realmSet$height(int height);
    long realmGet$duration();
    void realmSet$duration(long duration);
    String realmGet$tempFileDir();
    void realmSet$tempFileDir(String tempFileDir);
    boolean realmGet$deleteTempFileFromStorageWhenTransferSuccess();
    void realmSet$deleteTempFileFromStorageWhenTransferSuccess(boolean deleteTempFileFromStorageWhenTransferSuccess);
    long realmGet$transferTryCount();
    void realmSet$transferTryCount(long transferTryCount);
    String realmGet$serverFileName();
    void realmSet$serverFileName(String serverFileName);
    String realmGet$serverBucketDir();
    void realmSet$serverBucketDir(String serverBucketDir);
    String realmGet$awsCognitoIdToken();
    void realmSet$awsCognitoIdToken(String awsCognitoIdToken);
    boolean realmGet$isUsingIdentityId();
    void realmSet$isUsingIdentityId(boolean isUsingIdentityId);
}
