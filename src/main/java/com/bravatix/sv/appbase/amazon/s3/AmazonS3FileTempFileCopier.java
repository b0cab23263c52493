/*
 * Copies a record's content Uri into its local temp file, and deletes those temp copies for a list
 * of records. copy creates the temp directory and an empty file if either is missing, then streams
 * bytes from the ContentResolver in 1024-byte chunks. Read and write errors propagate to the
 * caller as IOException. The buffer and stream fields are reassigned on every copy call.
 */
package com.bravatix.sv.appbase.amazon.s3;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class AmazonS3FileTempFileCopier {

    private static final int BUFFER_SIZE = 1024;

    private InputStream is;
    private OutputStream os;
    private byte[] bytes;

    private File tempFileDir;

    public void copy(Context context, AmazonS3FileRealm fileRealm) throws IOException, NullPointerException {
        // A null context or record is rejected up front with NullPointerException before any file
        // is touched.
        if (context == null || fileRealm == null) throw new NullPointerException();

        bytes = new byte[BUFFER_SIZE];

        tempFileDir = new File(fileRealm.getTempFileDir());
        if (!tempFileDir.exists()) {
            tempFileDir.mkdirs();
        }

        if (!fileRealm.getTempFile().exists()) { fileRealm.getTempFile().createNewFile(); }

        is = context.getContentResolver().openInputStream(fileRealm.getUri(null));
        os = new FileOutputStream(fileRealm.getTempFile());

        int ndx = 0;
        // read returns how many bytes it actually filled, which may be fewer than 1024, so only
        // that many are written; -1 marks the end of the stream.
        while ((ndx = is.read(bytes, 0, BUFFER_SIZE)) != -1) { os.write(bytes, 0, ndx); }

        os.flush(); os.close();
        is.close();
    }

    /**
     * A null or empty list does nothing; null entries and files that do not exist are skipped, and
     * the result of delete is not checked.
     */
    public void deleteTempFiles(List<AmazonS3FileRealm> fileRealmList) {
        if (fileRealmList != null && fileRealmList.size() > 0) {
            for (AmazonS3FileRealm fileRealm : fileRealmList) {
                if (fileRealm != null && fileRealm.getTempFile() != null && fileRealm.getTempFile().exists()) {
                    fileRealm.getTempFile().delete();
                }
            }
        }
    }

}
