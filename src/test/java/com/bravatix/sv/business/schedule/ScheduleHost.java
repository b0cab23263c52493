/*
 * Shared helpers for the schedule tests. They read, store and clear rows of the encrypted
 * schedule.realm, scan the directory named by the stub.s3.dir property for uploaded files, and
 * rebuild an intent through a Parcel. They also tap cards in the day list and install a content
 * provider that answers the media store's alarm-tone queries. The Realm helpers open
 * schedule.realm with the same name and key as the app, taking the key either from the screen or
 * from the SettingRealm row, so they see the same rows.
 */
package com.bravatix.sv.business.schedule;

import android.app.Activity;
import android.view.View;
import android.content.Intent;
import android.os.Parcel;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.view.EllipsisTextView;
import com.bravatix.sv.appcommon.realm.SettingRealm;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/** Test help for the schedule area: the stored schedules, the S3 stand-in's files, the day list's cards. */
final class ScheduleHost {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private ScheduleHost() {
    }

    /** The schedule with this description in the member's encrypted schedule store, or null. */
    static ScheduleRealm schedule(Activity screen, String desc) {
        // The key comes from the running screen, since the file cannot be opened with any other
        // key.
        RealmConfiguration config = new RealmConfiguration.Builder().name("schedule.realm")
                .encryptionKey(((AppbaseActivity) screen).getEncryptKey()).build();
        try (Realm realm = Realm.getInstance(config)) {
            ScheduleRealm row = realm.where(ScheduleRealm.class).equalTo("desc", desc).findFirst();
            // copyFromRealm returns a detached copy that stays readable after the Realm closes at
            // the end of the try.
            return null == row ? null : realm.copyFromRealm(row);
        }
    }

    /** Forgets the schedules stored on this device (the store outlives a test's member here), as after a fresh install. */
    static void clearSchedules() {
        byte[] key;
        try (Realm realm = Realm.getDefaultInstance()) {
            // The key is read from a SettingRealm row in the default Realm. The row must already
            // exist, or findFirst returns null and this line throws.
            key = realm.where(SettingRealm.class).equalTo("pkValue", "scheduleEncryptBytes").findFirst().getByteValue();
        }
        try (Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name("schedule.realm").encryptionKey(key).build())) {
            realm.executeTransaction(r -> r.delete(ScheduleRealm.class));
        }
    }

    /** Stores a schedule row in the member's encrypted schedule store, as the create screen saves one. */
    static void store(ScheduleRealm row) {
        byte[] key;
        try (Realm realm = Realm.getDefaultInstance()) {
            key = realm.where(SettingRealm.class).equalTo("pkValue", "scheduleEncryptBytes").findFirst().getByteValue();
        }
        try (Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name("schedule.realm").encryptionKey(key).build())) {
            // copyToRealmOrUpdate replaces a row with the same primary key rather than adding a
            // second one.
            realm.executeTransaction(r -> r.copyToRealmOrUpdate(row));
        }
    }

    /** The S3 stand-in's objects in this bucket whose key ends with the name, with their contents. */
    static Map<Path, String> s3Files(String bucket, String name) {
        Map<Path, String> found = new HashMap<>();
        // Files live under the configured directory in a folder named after the bucket. A missing
        // bucket folder gives an empty map, not an error.
        Path root = new File(System.getProperty("stub.s3.dir"), bucket).toPath();
        if (!Files.exists(root)) {
            return found;
        }
        try (Stream<Path> files = Files.walk(root)) {
            // The cast lets for-each run over the stream, and the try closes the walk when done.
            for (Path p : (Iterable<Path>) files::iterator) {
                // The whole file name must equal name, so "a.json" does not match "xa.json".
                if (Files.isRegularFile(p) && p.getFileName().toString().equals(name)) {
                    found.put(p, new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
                }
            }
        } catch (IOException e) {
            // An IOException becomes an AssertionError, so callers need no throws clause.
            throw new AssertionError(e);
        }
        return found;
    }

    /** An object of the bucket with this name that is new or changed since the snapshot, or null. */
    static File s3Changed(String bucket, String name, Map<Path, String> before) {
        for (Map.Entry<Path, String> now : s3Files(bucket, name).entrySet()) {
            // Empty contents are skipped, and a file missing from the snapshot compares with null
            // and counts as new. For example, if the snapshot maps p to "x" and p now holds "y", p
            // is returned; "x" again or "" would not be.
            if (!now.getValue().isEmpty() && !now.getValue().equals(before.get(now.getKey()))) {
                return now.getKey().toFile();
            }
        }
        return null;
    }

    /** The intent as the other screen gets it on a device: through a parcel (a copy, not the sender's objects). */
    static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // Writing leaves the position at the end, so it must go back to 0 or the read would
            // start past the data.
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            // Recycling in finally returns the parcel even when reading throws.
            parcel.recycle();
        }
    }

    /** Taps the card of the day list that shows this description. */
    static void tapCard(Activity screen, String desc) {
        tapOnCard(screen, desc, R.id.home_alarm_cardview);
    }

    /** Taps the view with this id on the card of the day list that shows this description. */
    static void tapOnCard(Activity screen, String desc, int id) {
        RecyclerView list = screen.findViewById(R.id.home_alarm_list_recyclerView);
        // Only children attached right now are searched, so the card must be laid out on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            EllipsisTextView content = item.findViewById(R.id.si_etv_content);
            // Compares the full text of the EllipsisTextView rather than the shown text, which may
            // be cut short.
            if (null != content && desc.equals(content.fullTextView.getText().toString())) {
                item.findViewById(id).performClick();
                return;
            }
        }
        throw new AssertionError("no card " + desc);
    }

    /** The device's alarm sounds (the media provider's rows): two tones, "Tone 1" and "Tone 2". */
    static void alarmSounds() {
        // Registering under MediaStore.AUTHORITY sends media queries to AlarmTones instead of the
        // platform provider.
        org.robolectric.Robolectric.setupContentProvider(AlarmTones.class, MediaStore.AUTHORITY);
    }

    /** The media provider as far as RingtoneManager asks it: the rows of each projection's columns. */
    public static class AlarmTones extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has exactly the columns of the projection that was asked for.
            MatrixCursor rows = new MatrixCursor(projection);
            // the tones are the device's own ones (the internal volume); none on the external one
            for (int i = 1; i <= 2 && "internal".equals(uri.getPathSegments().get(0)); i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // _ID gets the row number as a long, a quoted projection entry gets its own
                    // text without quotes, and every other column gets "Tone 1" or "Tone 2". For
                    // example, projection {_id, title} on the internal volume gives rows (1, "Tone
                    // 1") and (2, "Tone 2").
                    row[c] = MediaStore.Audio.Media._ID.equals(projection[c]) ? (Object) (long) i
                            : projection[c].startsWith("\"") ? projection[c].replace("\"", "") : (Object) ("Tone " + i);
                }
                rows.addRow(row);
            }
            return rows;
        }

        /**
         * Type lookups and writes do nothing, so nothing is ever stored; only query returns data.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
