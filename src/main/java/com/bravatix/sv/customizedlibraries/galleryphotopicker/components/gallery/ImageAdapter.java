/*
 * Binds a list of ImageExtended items to grid cells, loading each thumbnail through Glide into a
 * 350×350 center-cropped image and dimming selected cells to 40% opacity. The list is set through
 * setItems, and selection changes reach the cells through notifyItemChanged calls made by the
 * caller. getImageContentUri maps a file to its MediaStore image URI, adding a MediaStore row when
 * the file exists but has no entry.
 */
package com.bravatix.sv.customizedlibraries.galleryphotopicker.components.gallery;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bravatix.sv.R;

import java.io.File;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> implements View.OnClickListener {
    private List<ImageExtended> mFiles;
    Context context;
    /**
     * 500 × 0.7 gives a 350-pixel square request, so each cell decodes a small bitmap instead of
     * the full image.
     */
    RequestOptions imageItemOptions = new RequestOptions().override((int) (500 * 0.7), (int) (500 * 0.7)).centerCrop();
    public ImageAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null argument is ignored and the previous list stays in use.
     */
    public void setItems(List<ImageExtended> files) {
        if (null != files) {
            mFiles = files;
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.photopicker_recycler_item, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Selection is shown only through alpha: 1 for normal and 0.4 for selected.
        if(mFiles.get(i).getSelected() == false) {
            viewHolder.mImageView.setAlpha(1f);
        } else {
            viewHolder.mImageView.setAlpha(.4f);
        }

        // Only the item whose path equals this exact string is loaded through its content URI;
        // every other item is loaded straight from its File.
        if(mFiles.get(i).filePath.equals("SampleApp/profileImage_cropped.jpg")) {
            Glide.with(context).load(getImageContentUri(context, mFiles.get(i).file)).apply(imageItemOptions).into(viewHolder.mImageView);
        } else {
            Glide.with(context).load(mFiles.get(i).file).apply(imageItemOptions).into(viewHolder.mImageView);
        }
    }

    @Override
    public int getItemCount() {
        // Before setItems has been given a list the count is 0, so binding never reads a null
        // list.
        if (null != mFiles) {
            return mFiles.size();
        }
        return 0;
    }

    /**
     * Looks up the image's row by its absolute path in the DATA column; a match with _ID 42 gives
     * EXTERNAL_CONTENT_URI with "/42" appended.
     */
    public Uri getImageContentUri(Context context, java.io.File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
        } else {
            // The cursor is closed on both branches before returning.
            if (cursor != null) {
                cursor.close();
            }
            // Without a match, a file that exists gets a new row holding only its path and the new
            // row's URI is returned; a missing file gives null.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;

        public ViewHolder(View view) {
            super(view);
            // The ImageView is found once per holder so binding doesn't search the view tree
            // again.
            mImageView = view.findViewById(R.id.mImageView);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
