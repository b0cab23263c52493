/*
 * Builds a RecyclerView grid of MediaStore images inside a FrameLayout. Both constructors add the
 * grid and its ImageAdapter; initView later queries MediaStore, filters the files by parent folder
 * name, marks one item selected and gives the list to the adapter together with a new
 * GridLayoutManager. getAllDirectories runs the same query to list folder names, so a name it
 * returns can be passed back to initView. Each call queries MediaStore again and checks every file
 * on disk, so the work grows with the number of images.
 */
package com.bravatix.sv.customizedlibraries.galleryphotopicker.GalleryGridViewLayout;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.customizedlibraries.galleryphotopicker.components.gallery.ImageAdapter;
import com.bravatix.sv.customizedlibraries.galleryphotopicker.components.gallery.ImageExtended;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's images (MediaStore), newest first, either all of them or those of one
 * folder.
 */
public class GalleryGridViewLayout extends FrameLayout {

    /** Value of initView's directory argument that shows every folder. */
    private static final String ALL = "ALL";

    /**
     * List the adapter shows; replaced by a new list on every initView.
     */
    public List<ImageExtended> mFiles;
    public RecyclerView galleryGridRecyclerView;
    public ImageAdapter mGalleryAdapter;
    /**
     * Kept so that addMargin can remove the previous decoration before adding a new one.
     */
    private RecyclerView.ItemDecoration marginDecoration;

    public GalleryGridViewLayout(Context context) {
        super(context);
        addGrid(context);
    }

    public GalleryGridViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addGrid(context);
    }

    private void addGrid(Context context) {
        galleryGridRecyclerView = new RecyclerView(context);
        // Fills the frame; no layout manager is set until initView, so the grid lays out nothing
        // before that call.
        galleryGridRecyclerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mGalleryAdapter = new ImageAdapter(context);
        galleryGridRecyclerView.setAdapter(mGalleryAdapter);
        addView(galleryGridRecyclerView);
    }

    /**
     * (Re)loads the grid.
     *
     * @param selectedPosition item shown as selected, the one the caller previews first
     * @param columns          grid columns
     * @param directory        folder name as returned by getAllDirectories, or "ALL"
     * @param cacheSize        off-screen cells kept bound (the callers' meaning of this value is not
     *                         readable from them; it is used as the grid's view cache size)
     */
    public void initView(int selectedPosition, int columns, String directory, int cacheSize) {
        mFiles = new ArrayList<>();
        for (File file : queryImageFiles()) {
            File parent = file.getParentFile();
            // Folders match by last path segment only, so same-named folders in different places
            // are shown together; "ALL" must match exactly, case included.
            if (ALL.equals(directory) || (parent != null && parent.getName().equals(directory))) {
                mFiles.add(new ImageExtended(file, relativePath(file)));
            }
        }
        // A position at or past the end marks nothing, for example 5 in a list of 3 images.
        if (selectedPosition < mFiles.size()) {
            mFiles.get(selectedPosition).setSelected(true);
        }

        // A new layout manager on each call lets the column count change between loads.
        galleryGridRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), columns));
        galleryGridRecyclerView.setItemViewCacheSize(cacheSize);
        mGalleryAdapter.setItems(mFiles);
        // Returns to the top, where the newest image sits, after each reload.
        galleryGridRecyclerView.scrollToPosition(0);
    }

    /**
     * Space in px around every cell. A new call replaces the previous margin, so calling it after
     * each initView does not add up.
     */
    public void addMargin(final int px) {
        if (marginDecoration != null) {
            galleryGridRecyclerView.removeItemDecoration(marginDecoration);
        }
        marginDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each cell gets px on all four sides, so neighbouring cells sit 2*px apart and
                // outer cells px from the grid border.
                outRect.set(px, px, px, px);
            }
        };
        galleryGridRecyclerView.addItemDecoration(marginDecoration);
    }

    /**
     * Names of the folders holding images, in the order of their newest image, each once.
     */
    public ArrayList<String> getAllDirectories() {
        ArrayList<String> directories = new ArrayList<>();
        for (File file : queryImageFiles()) {
            File parent = file.getParentFile();
            // Names compare exactly; as in initView, same-named folders in different places count
            // once.
            if (parent != null && !directories.contains(parent.getName())) {
                directories.add(parent.getName());
            }
        }
        return directories;
    }

    /**
     * Content Uri of an image file: its MediaStore row, added first when the file exists but has
     * none. Null when the file does not exist.
     */
    public static Uri getImageContentUriFromFile(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Looks up rows whose DATA column equals the absolute path; only the first match is used.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(id));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The insert carries only the DATA column; ContentResolver.insert may return null when the
        // provider rejects the row.
        if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return null;
    }

    /**
     * Existing image files known to MediaStore, newest first.
     */
    private List<File> queryImageFiles() {
        List<File> files = new ArrayList<>();
        Cursor cursor = getContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // query can return null, which yields an empty list rather than an exception.
        if (cursor == null) {
            return files;
        }
        try {
            int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataIndex);
                // Rows without a path, or whose file no longer exists on disk, are skipped.
                if (path != null && new File(path).exists()) {
                    files.add(new File(path));
                }
            }
        } finally {
            cursor.close();
        }
        return files;
    }

    private static String relativePath(File file) {
        // The trailing slash keeps the prefix to whole folder names. Example: with root
        // "/storage/emulated/0/", "/storage/emulated/0/DCIM/a.jpg" becomes "DCIM/a.jpg"; a path
        // elsewhere is returned whole.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        String path = file.getAbsolutePath();
        return path.startsWith(root) ? path.substring(root.length()) : path;
    }
}
