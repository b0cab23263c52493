package com.bravatix.sv.appbase.amazon;

import android.os.Environment;

import java.io.File;

/**
 * Amazon 서비스 관련 상수 저장용 클래스
 * 
 */
public class AmazonConstant {
    /** CERTIFY_POOL */
    public static final String CERTIFY_POOL = "YOUR_CERTIFY_POOL_ID";
    /** S3_BUCKET_NAME */
    public static final String S3_BUCKET_NAME = "storage.example";
    /** S3_BUCKET_DIR */
    public static final String S3_BUCKET_DIR = "contents/";
    /** S3_TEMP_FILE_DIR */
    public static final String S3_TEMP_FILE_DIR = Environment.getExternalStorageDirectory()
        .getAbsolutePath() + File.separator + "sampleapp" + File.separator + "uploadFile";
    /** S3_FILE_TRANSFER_DOWNLOAD_INTENT_FILTER */
    public static final String S3_FILE_TRANSFER_DOWNLOAD_INTENT_FILTER =
        "S3_FILE_TRANSFER_DOWNLOAD_INTENT_FILTER";
    /** S3_FILE_TRANSFER_UPLOAD_INTENT_FILTER */
    public static final String S3_FILE_TRANSFER_UPLOAD_INTENT_FILTER = "S3_FILE_TRANSFER_UPLOAD_INTENT_FILTER";
    /** S3_ENDPOINT */
    public static final String S3_ENDPOINT = "s3.us-east-1.amazonaws.com";
}
