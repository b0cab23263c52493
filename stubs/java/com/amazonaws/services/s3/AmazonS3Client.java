// Stand-in for the AWS S3 client: objects are files under one local folder, <dir>/<bucket>/<key>, where
// dir is the system property "stub.s3.dir" (default <java.io.tmpdir>/stub-s3). getObject of a missing key
// throws AmazonServiceException (404, "NoSuchKey", "The specified key does not exist."); deleteObject
// removes the file and succeeds for a missing key too. Region and endpoint are accepted and not used.
package com.amazonaws.services.s3;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.AWSSessionCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.amazonaws.services.s3.model.S3Object;

import java.io.File;

public class AmazonS3Client implements AmazonS3 {

    public AmazonS3Client(AWSSessionCredentials credentials) {
        if (null == credentials) {
            throw new IllegalArgumentException("Credentials must not be null.");
        }
    }

    /**
     * setRegion and setEndpoint do nothing in this stub, unlike the SDK client, where they choose
     * the host that requests are sent to.
     */
    @Override
    public void setRegion(Region region) {
    }

    @Override
    public void setEndpoint(String endpoint) {
    }

    /**
     * This stub only checks that the object's file exists and never reads it, unlike the SDK,
     * whose returned object carries the content stream.
     */
    @Override
    public S3Object getObject(String bucketName, String key) {
        if (!objectFile(bucketName, key).isFile()) {
            throw noSuchKey();
        }
        return new S3Object(bucketName, key);
    }

    @Override
    public void deleteObject(DeleteObjectRequest deleteObjectRequest) {
        objectFile(deleteObjectRequest.getBucketName(), deleteObjectRequest.getKey()).delete();
    }

    /** The local file that holds an object. */
    public static File objectFile(String bucketName, String key) {
        String fallback = new File(System.getProperty("java.io.tmpdir"), "stub-s3").getPath();
        return new File(new File(System.getProperty("stub.s3.dir", fallback), bucketName), key);
    }

    /** The error S3 answers for a missing key. */
    public static AmazonServiceException noSuchKey() {
        return new AmazonServiceException("The specified key does not exist.", 404, "NoSuchKey", "Amazon S3");
    }
}
