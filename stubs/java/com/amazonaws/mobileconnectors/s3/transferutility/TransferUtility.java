// Stand-in for the S3 TransferUtility: upload copies the file to the object's local file and download
// copies it out (see AmazonS3Client.objectFile), on the calling thread; the observer then reports to the
// listener on the main looper. A missing source file or key reports onError + FAILED (a missing key with
// S3's "The specified key does not exist." error).
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private TransferUtility() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * This stub copies the file at once on the calling thread and ignores the metadata argument,
     * unlike the SDK's TransferUtility, which queues the upload, runs it in the background and
     * sends the metadata with the object.
     */
    public TransferObserver upload(String bucketName, String key, File file, ObjectMetadata metadata) {
        Exception error = null;
        long length = 0;
        if (null == file || !file.isFile()) {
            error = new AmazonClientException("Unable to read the file to upload: " + file);
        } else {
            length = file.length();
            error = copy(file, AmazonS3Client.objectFile(bucketName, key));
        }
        return new TransferObserver(NEXT_ID.getAndIncrement(), null, length, error);
    }

    public TransferObserver download(String bucketName, String key, File file, TransferListener listener) {
        File source = AmazonS3Client.objectFile(bucketName, key);
        Exception error;
        long length = 0;
        if (!source.isFile()) {
            error = AmazonS3Client.noSuchKey();
        } else {
            length = source.length();
            error = copy(source, file);
        }
        return new TransferObserver(NEXT_ID.getAndIncrement(), listener, length, error);
    }

    private static Exception copy(File from, File to) {
        try {
            File parent = to.getAbsoluteFile().getParentFile();
            if (null != parent) {
                parent.mkdirs();
            }
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return null;
        } catch (IOException e) {
            return new AmazonClientException("Unable to copy " + from + " to " + to + ": " + e.getMessage(), e);
        }
    }

    public static class Builder {

        private AmazonS3 s3;
        private Context context;

        public Builder s3Client(AmazonS3 s3) {
            this.s3 = s3;
            return this;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public TransferUtility build() {
            if (null == s3 || null == context) {
                throw new IllegalArgumentException("TransferUtility needs an S3 client and a context.");
            }
            // The client and context are only checked, never kept, since transfers here go between
            // local files.
            return new TransferUtility();
        }
    }
}
