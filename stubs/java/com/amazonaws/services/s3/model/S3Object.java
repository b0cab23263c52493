// Stand-in for an S3 object found by getObject: its bucket and key.
package com.amazonaws.services.s3.model;

public class S3Object {

    private final String bucketName;
    private final String key;

    public S3Object(String bucketName, String key) {
        this.bucketName = bucketName;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return "S3Object[key=" + key + ", bucket=" + bucketName + "]";
    }
}
