/*
 * A read-only ContentProvider for MemberProfilePhotoTest, registered under AUTHORITY, that
 * describes the file in photo and accepts no writes.
 */
package com.bravatix.sv.member;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;

/** The device's media store for the photo test: what it tells of the one picked JPEG (its content is registered with the resolver). */
public class PickedPhotoProvider extends ContentProvider {

    static final String AUTHORITY = "com.bravatix.sv.test.photos";
    /**
     * Set by the test before any query; while it is null, query throws a NullPointerException.
     */
    static File photo;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Whatever the Uri, projection or selection, the cursor holds one row: the temp file's
        // name and its length in bytes.
        MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE });
        cursor.addRow(new Object[] { photo.getName(), photo.length() });
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert gives null, and delete and update report zero rows, so nothing can be written
        // here.
        return null;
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
