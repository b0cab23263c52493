/*
 * Builds an unsaved AmazonS3FileRealm for a content Uri. It asks the ContentResolver for the MIME
 * type, size and display name, then probes images for pixel size and videos for duration and frame
 * size. The three shorter overloads fill in defaults and end in the six-argument method: a lone
 * file goes in group noneTargetGroup as position 1 of 1, and a null or empty key is replaced by
 * one built from the time and a random part. Nothing is written to Realm here, and null means the
 * Uri could not be queried or its first row could not be read.
 */
package com.bravatix.sv.appbase.amazon.s3;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidbase.log.LOG;

import com.bravatix.sv.appbase.amazon.AmazonConstant;

import java.io.InputStream;
import java.util.UUID;

public enum AmazonS3FileRealmFactory {
    instance;

    public AmazonS3FileRealm getFileRealm(Context activity, Uri uri) {
        return getFileRealm(
                activity,
                uri,
                "noneTargetGroup",
                1,
                1
        );
    }

    public AmazonS3FileRealm getFileRealm(Context activity, Uri uri, String key) {
        return getFileRealm(
                activity,
                uri,
                "noneTargetGroup",
                1,
                1,
                key
        );
    }

    public AmazonS3FileRealm getFileRealm(Context activity, Uri uri, String targetGroup, int targetGroupFilePosition, int targetGroupFileCount) {
        return getFileRealm(
                activity,
                uri,
                targetGroup,
                targetGroupFilePosition,
                targetGroupFileCount,
                null);
    }

    /**
     * Probing failures are only logged, so the record is still returned with width, height and
     * duration left at 0.
     */
    public AmazonS3FileRealm getFileRealm(Context activity, Uri uri, String targetGroup, int targetGroupFilePosition, int targetGroupFileCount, String key) {
        Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) { return null; }

        String fileType = null;
        long size = 0;
        String fileName = null;

        try {
            // The result of moveToFirst is not checked; on an empty cursor the column reads below
            // throw, and the catch turns that into a null result after closing the cursor.
            cursor.moveToFirst();

            fileType = activity.getContentResolver().getType(uri);

            // getColumnIndex gives -1 when the provider lacks the column, and reading index -1
            // throws, which also ends in null.
            size = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
            fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));

        } catch(Exception e1) { LOG.e(e1); cursor.close(); return null; }


        // no key given: build a unique one from the current time and a random id part
        if (key == null || "".equals(key)) {
            // The first UUID group is 8 hex digits; for example, a UUID starting 3f2a9c1e gives
            // file_need_user_info_for_anti_dupl_T_3f2a9c1e, where T is the current millisecond
            // count.
            key = "file_need_user_info_for_anti_dupl_" + System.currentTimeMillis() + "_"
                    + UUID.randomUUID().toString().split("-")[0];
        }

        final String theKey = key;
        AmazonS3FileRealm fileRealm = new AmazonS3FileRealm();
        // One key becomes the primary key, the S3 object name and the temp file name; bucket and
        // directory are fixed literals, and the temp directory comes from AmazonConstant.
        fileRealm.setUri(uri).setPrimaryKey(theKey)
                .setServerBucketName("assets.example").setServerBucketDir("contents/").setServerFileName(theKey)
                .setOriginalFileType(fileType).setOriginalFileName(fileName).setOriginalFileSize(size)
                .setTargetGroup(targetGroup).setTargetGroupFilePosition(targetGroupFilePosition).setTargetGroupFileCount(targetGroupFileCount)
                .setTempFileDir(AmazonConstant.S3_TEMP_FILE_DIR).setTempFileName(theKey).setDeleteTempFileFromStorageWhenTransferSuccess(true)
                .setDeleteRealmFromRealmWhenTransferSuccess(true);

        LOG.d("uri : " + uri.toString());

        if (AmazonS3FileType.instance.isImage(fileType)) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes bounds only, so no pixels are allocated and just outWidth and outHeight
                // are filled; both stay -1 when the stream cannot be decoded.
                options.inJustDecodeBounds = true;

                InputStream in = activity.getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(in, null, options);
                if (in != null) { in.close(); }
                fileRealm.setWidth(options.outWidth).setHeight(options.outHeight);
            } catch (Exception e) { LOG.e(e); }
        } else if (AmazonS3FileType.instance.isVideo(fileType)) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(activity, uri);
                // Width and height come from a decoded frame rather than from metadata. A null
                // duration text throws in parseLong before anything is set, and a null frame
                // throws after duration is set, which leaves width and height at 0.
                Bitmap thumbnail = retriever.getFrameAtTime();
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                fileRealm.setDuration(Long.parseLong(time)).setWidth(thumbnail.getWidth()).setHeight(thumbnail.getHeight());
            } catch (Exception e) { LOG.e(e); }
            finally {
                // Runs even after a failure, so the retriever's resources are released on every
                // path.
                try { retriever.release(); } catch (Exception e) { LOG.e(e); }
            }
        }

        // The cursor stays open through the media probing and is closed only here.
        if (!cursor.isClosed()) { cursor.close();; }

        return fileRealm;
    }
}
