/*
 * A minimal content provider that the tax-form test registers under the media authority. insert
 * records the file path the app saves, and query reports that one file by name and size. The
 * static file is shared with the test, which serves its bytes for ADDED.
 */
package com.bravatix.sv.business.exchange;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;

/** The device's media store for the signature test: keeps the one image the app adds and tells of it. */
public class DeviceMediaStore extends ContentProvider {

    /**
     * Every insert returns this same URI and the test serves one stream for it, so only one image
     * at a time is supported.
     */
    static final Uri ADDED = Uri.parse("content://media/external/images/media/1");
    static File file;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The path comes from the DATA column; a later insert replaces the earlier file.
        file = new File(values.getAsString(MediaStore.Images.Media.DATA));
        return ADDED;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE });
        // The cursor stays empty until an insert has named a file that exists.
        if (null != file && file.isFile()) {
            cursor.addRow(new Object[] { 1, file.getName(), file.length() });
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
