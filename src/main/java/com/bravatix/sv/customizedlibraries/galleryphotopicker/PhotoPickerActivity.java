/*
 * Hosts a two-tab picker inside a view pager, with camera at index 0 and gallery at index 1, and
 * hands the chosen image back to the caller as a MediaStore content Uri through setResult.
 * onCreate binds the views, initViews builds the fragments and tab headers, and onResume picks the
 * starting tab from the MODE extra. The next button snapshots the current tab's preview view into
 * a fixed JPEG under external storage. It then replaces any earlier MediaStore row for that path,
 * registers the new file and finishes. A nested thread offers a GIF path that passes small gallery
 * GIFs through and re-encodes large ones smaller, using the JPEG snapshot when that fails.
 */
package com.bravatix.sv.customizedlibraries.galleryphotopicker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidbase.log.LOG;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.view.AutoSetText;
import com.bravatix.sv.customizedlibraries.galleryphotopicker.GalleryGridViewLayout.GalleryGridViewLayout;
import com.bravatix.sv.customizedlibraries.galleryphotopicker.commons.adapters.ViewPagerAdapter;
import com.bravatix.sv.customizedlibraries.galleryphotopicker.commons.models.enums.SourceType;
import com.bravatix.sv.customizedlibraries.galleryphotopicker.commons.ui.CustomViewPager;
import com.bravatix.sv.customizedlibraries.galleryphotopicker.components.gallery.GalleryPickerFragment;
import com.bravatix.sv.customizedlibraries.galleryphotopicker.components.photo.CapturePhotoFragment;
import com.waynejo.androidndkgif.GifEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;

import pl.droidsonroids.gif.GifDrawable;

/**
 * A wrapper to select an image from gallery or camera.
 */
public class PhotoPickerActivity extends AppbaseActivity {

    /**
     * Request code a caller can use when starting this activity for a result; nothing in this
     * class reads it.
     */
    public static final int REQUEST_CODE = 2390;
    /**
     * Intent extra key whose string value, PHOTOPICK_FROM_GALLERY or PHOTOPICK_FROM_CAMERA, picks
     * the tab that onResume shows; any other value, or none, opens the camera tab.
     */
    public static final String MODE = "MODE";
    public static final String PHOTOPICK_FROM_GALLERY = "PHOTOPICK_FROM_GALLERY";
    public static final String PHOTOPICK_FROM_CAMERA = "PHOTOPICK_FROM_CAMERA";
    /**
     * Intent extra key for the int JPEG quality used in screenshot; when it is absent the image is
     * written at quality 100.
     */
    public static final String QUALITY = "QUALITY";

    public LinearLayout spinnerItemList;
    public TabLayout mMainTabLayout;
    public CustomViewPager mMainViewPager;
    public TextView goToFilter;
    public LinearLayout goToNextLayout;
    public LinearLayout toolbarImageLayout;
    public ImageView toolbarImage;
    public RelativeLayout spinnerLayout;
    public AutoSetText spinnerText;
    public ImageView spinnerButton;

    private HashSet<SourceType> mSourceTypeSet = new HashSet<>();
    /**
     * Pager fragments in tab order, camera then gallery; getListFragment replaces this list, and
     * initViews casts its entries by that index.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    CapturePhotoFragment capturePhotoFragment;
    GalleryPickerFragment galleryPickerFragment;
    View customCameraTabView, customGalleryTabView;
    AutoSetText tabViewTextCamera, tabViewTextGallery;
    /**
     * Longest side, in pixels, of a re-encoded GIF, used by getResizedWidth and getResizedHeight.
     */
    int maxSize = 200;

    /**
     * Output file path shared by deleteExistingProfileImage, the JPEG save and the GIF thread; it
     * must be set before deleteExistingProfileImage runs.
     */
    String croppedImageName;

    /**
     * View whose drawing cache becomes the saved JPEG, chosen by the current tab.
     */
    View screenShotView;

    private void initViews() {

        // getListFragment runs here first because it also adds the two tabs, so getTabAt(0) and
        // getTabAt(1) below find them.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), getListFragment());

        mMainViewPager.setAdapter(adapter);

        // This listener and the page-change listener keep tabs and pager in sync both ways: a
        // tapped tab moves the pager, and a swipe moves the tab indicator.
        mMainTabLayout.addOnTabSelectedListener(getViewPagerOnTabSelectedListener());

        mMainViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mMainTabLayout));


        // Inflated with a null parent because TabLayout attaches them below as custom tab views.
        customCameraTabView = LayoutInflater.from(this).inflate(R.layout.photopicker_tablayout_custom_view_camera, null);
        customGalleryTabView = LayoutInflater.from(this).inflate(R.layout.photopicker_tablayout_custom_view_gallery, null);
        tabViewTextCamera = (AutoSetText) customCameraTabView.findViewById(R.id.tabViewTextCamera);
        tabViewTextGallery = (AutoSetText) customGalleryTabView.findViewById(R.id.tabViewTextGallery);

        mMainTabLayout.getTabAt(0).setCustomView(customCameraTabView);
        SRMapper.instance.set(tabViewTextCamera, R.string.STAB0327);

        mMainTabLayout.getTabAt(1).setCustomView(customGalleryTabView);
        SRMapper.instance.set(tabViewTextGallery, R.string.STAB0328);

        // These casts rely on getListFragment adding the camera fragment first and the gallery
        // fragment second.
        capturePhotoFragment = (CapturePhotoFragment) fragments.get(0);
        galleryPickerFragment = (GalleryPickerFragment) fragments.get(1);
        spinnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (View.VISIBLE == spinnerItemList.getVisibility()) {
                    spinnerItemList.setVisibility(View.GONE);
                } else {
                    spinnerItemList.setVisibility(View.VISIBLE);
                }
            }
        });
        toolbarImage.setImageResource(R.drawable.cancel_g);
    }

    private TabLayout.ViewPagerOnTabSelectedListener getViewPagerOnTabSelectedListener() {
        return new TabLayout.ViewPagerOnTabSelectedListener(mMainViewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);


                // Position 1 is the gallery tab. The next button shows only when the gallery has
                // files, and a photo taken on the camera tab triggers a single gallery initialize,
                // after which the flag is cleared so it does not run again.
                if (1 == tab.getPosition()) {
                    toolbarImage.setImageResource(R.drawable.cancel_g);
                    if (null != galleryPickerFragment.galleryGridViewLayout.mFiles && 0 < galleryPickerFragment.galleryGridViewLayout.mFiles.size()) {
                        goToNextLayout.setVisibility(View.VISIBLE);
                    }
                    spinnerLayout.setVisibility(View.VISIBLE);
                    tabViewTextGallery.setTextColor(Color.parseColor("#242424"));
                    tabViewTextCamera.setTextColor(Color.parseColor("#989898"));
                    if (true == capturePhotoFragment.isPhotoTaken) {
                        galleryPickerFragment.initialize();
                        capturePhotoFragment.isPhotoTaken = false;
                    }
                    toolbarImageLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                } else {
                    // Camera tab: frameSetting reruns only while the captured-photo view is not
                    // showing, so a taken photo stays on screen; the next button, spinner and its
                    // list are hidden.
                    if (null != capturePhotoFragment && null != capturePhotoFragment.mCameraPhotoView
                            && View.VISIBLE != capturePhotoFragment.mCameraPhotoView.getVisibility()) {
                        capturePhotoFragment.frameSetting();
                    }

                    goToNextLayout.setVisibility(View.GONE);
                    spinnerLayout.setVisibility(View.GONE);
                    spinnerItemList.setVisibility(View.GONE);
                    tabViewTextGallery.setTextColor(Color.parseColor("#989898"));
                    tabViewTextCamera.setTextColor(Color.parseColor("#242424"));
                }

            }
        };
    }

    private ArrayList<Fragment> getListFragment() {

        fragments = new ArrayList<>();
        fragments.add(CapturePhotoFragment.newInstance());
        mMainTabLayout.addTab(mMainTabLayout.newTab());

        fragments.add(GalleryPickerFragment.newInstance());
        mMainTabLayout.addTab(mMainTabLayout.newTab());

        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // A failure to lock portrait is ignored, so the screen still opens in its current
            // orientation.
            this.setRequestedOrientation(ActivityInfo. SCREEN_ORIENTATION_PORTRAIT );
        }
        catch (IllegalStateException e) {
            // ignored
        }

        setContentView(R.layout.photopicker_main_view);

        // Views are bound before initViews, which uses them.
        spinnerLayout = (RelativeLayout) findViewById(R.id.spinnerLayout);
        spinnerText = (AutoSetText) findViewById(R.id.spinnerText);
        spinnerButton = (ImageView) findViewById(R.id.spinnerButton);
        spinnerItemList = (LinearLayout) findViewById(R.id.spinnerItemList);
        mMainTabLayout = (TabLayout) findViewById(R.id.mMainTabLayout);
        mMainViewPager = (CustomViewPager) findViewById(R.id.mMainViewPager);
        toolbarImageLayout = (LinearLayout) findViewById(R.id.toolbarImageLayout);
        toolbarImage = (ImageView) findViewById(R.id.toolbarImage);
        goToNextLayout = (LinearLayout) findViewById(R.id.goToNextLayout);
        goToFilter = (TextView) findViewById(R.id.goToFilter);

        mSourceTypeSet.add(SourceType.Gallery);
        mSourceTypeSet.add(SourceType.Photo);


        initViews();


        // Closing finishes without calling setResult, so the caller receives the default canceled
        // result.
        toolbarImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        goToNextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saving runs on the UI thread between showLoading and hideLoading; on success
                // saveProfileImageFromPhoto has already called finish.
                showLoading();
                saveScreenshotToFile();
                hideLoading();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        try {
            // A missing extras bundle or MODE value throws here, since a switch on a null string
            // throws, and the catch falls back to the camera tab.
            String mode = getIntent().getExtras().getString(MODE);

            switch (mode) {
                case PHOTOPICK_FROM_GALLERY:
                    mMainViewPager.setCurrentItem(1);
                    break;
                case PHOTOPICK_FROM_CAMERA:
                    mMainViewPager.setCurrentItem(0);
                    break;
                default:
                    mMainViewPager.setCurrentItem(0);
            }
        }
        catch (Exception e) {
            mMainViewPager.setCurrentItem(0);
        }

        // Label colors are also set here because setCurrentItem may not fire the tab listener; the
        // first color marks the selected tab and the second the other.
        if (1 == mMainViewPager.getCurrentItem()) {
            tabViewTextGallery.setTextColor(Color.parseColor("#242424"));
            tabViewTextCamera.setTextColor(Color.parseColor("#989898"));
        } else {
            tabViewTextGallery.setTextColor(Color.parseColor("#989898"));
            tabViewTextCamera.setTextColor(Color.parseColor("#242424"));
        }
    }

    @Override
    public void permissionResult_false(int requestCode) {

    }

    @Override
    public void permissionResult_true(int requestCode) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Writes the view's drawing cache to profileImage_cropped.jpg in a photoapp folder under
     * external storage and returns its path; the fixed name means each call overwrites the last
     * image.
     */
    public String screenshot(View view)  {
        view.setDrawingCacheEnabled(true);
        Bitmap bm = view.getDrawingCache();

        OutputStream fout = null;
        File photoFile = null;

        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/photoapp");

        if (folder.exists()) {
            photoFile = new File(folder, "profileImage_cropped.jpg");
        }
        else {
            // If mkdir fails, photoFile stays null and no file is written.
            if(folder.mkdir()){
                photoFile = new File(folder, "profileImage_cropped.jpg");
            }
        }

        if (null != photoFile) {
            try {
                fout = new FileOutputStream(photoFile);


                try {
                    Bundle bundle = getIntent().getExtras();
                    // A missing QUALITY extra gives -1, which Bitmap.compress rejects with an
                    // IllegalArgumentException, and a missing extras bundle also throws; either
                    // way the catch writes at quality 100.
                    int quality = bundle.getInt(QUALITY, -1);
                    bm.compress(Bitmap.CompressFormat.JPEG, quality, fout);
                } catch (Exception e) {
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                }

                fout.close();
                LOG.d(photoFile.getPath());
                view.setDrawingCacheEnabled(false);
            } catch (IOException e) {
                e.printStackTrace();
                view.setDrawingCacheEnabled(false);
                // The IOException is rethrown unchecked after the cache is released;
                // saveProfileImageFromPhoto catches it and the activity stays open.
                throw new RuntimeException(e);
            }   finally {
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        view.setDrawingCacheEnabled(false);
        return photoFile.getPath();
    }

    /**
     * Finds the MediaStore row whose DATA column equals croppedImageName and deletes it through
     * its content Uri, so re-saving the same path leaves no stale gallery entry; only the first
     * match is removed, and nothing happens when the file does not exist.
     */
    public void deleteExistingProfileImage() {
        if (new File(croppedImageName).exists()) {
            ContentResolver mContentResolver = PhotoPickerActivity.this.getContentResolver();

            File file = new File(croppedImageName);
            String[] projection = {MediaStore.Images.Media._ID};

            // Match on the file path
            String selection = MediaStore.Images.Media.DATA + " = ?";
            String[] selectionArgs = {file.getAbsolutePath()};

            Cursor query = mContentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

            if (query.moveToFirst()) {
                long id = query.getLong(query.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                mContentResolver.delete(deleteUri, null, null);
            }
            query.close();
        }
    }

    /**
     * Registers a file already on disk in MediaStore, with title and display name taken from the
     * file name and a MIME type of "image/" plus suffix, so "jpeg" gives image/jpeg; the returned
     * content Uri is what the caller receives.
     */
    public Uri addImageToGallery(final ContentResolver cr, String suffix,File file) {

        final ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.DESCRIPTION, "");
        String mimeType = "image/" + suffix;
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.ImageColumns.DATA, file.toString());

        return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }


    public void saveScreenshotToFile() {
        saveProfileImageFromPhoto();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, for example by going to the background, ends the picker instead of
        // keeping it to resume later.
        finish();
    }

    /**
     * Counts up from 1 to the smallest divisor that brings fileLength to 1024000 or less. For
     * 3,000,000 bytes, 2 gives 1,500,000 and 3 gives 1,000,000, so it returns 3; a length at or
     * below the limit, including 0, returns 1.
     */
    private int getDivider(int fileLength) {
        int divider = 1;
        while ((fileLength / divider) > 1024000 ) {
            divider++;
        }
        return divider;
    }

    /**
     * Makes the longer side maxSize and keeps the aspect ratio with integer division; for 400 by
     * 800 the width is 400*200/800 = 100, and equal sides give 200.
     */
    private int getResizedWidth(int width, int height) {
        return (width > height) ? maxSize : (width * maxSize / height);
    }

    /**
     * Counterpart of getResizedWidth; for 800 by 400 the width is 200 and the height 400*200/800 =
     * 100.
     */
    private int getResizedHeight(int width, int height) {
        return (width > height) ? (height * maxSize / width) : maxSize;
    }


    private void saveProfileImageFromPhoto() {
        // Index 1 is the gallery tab, whose preview view is captured; otherwise the camera's
        // taken-photo view is used.
        if (1 == mMainViewPager.getCurrentItem()) {
            screenShotView = galleryPickerFragment.mPreview;
        } else {
            screenShotView = capturePhotoFragment.mCameraTakenView;
        }

        // Set to the fixed output path first so deleteExistingProfileImage can drop the MediaStore
        // row from an earlier save before the file is rewritten.
        croppedImageName =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/photoapp/profileImage_cropped.jpg";

        try {
            deleteExistingProfileImage();

             croppedImageName = screenshot(screenShotView);

            // The new JPEG is registered and its content Uri returned with RESULT_OK; any
            // exception along the way is only logged, and the activity stays open without a
            // result.
            Uri uri =addImageToGallery(PhotoPickerActivity.this.getContentResolver(), "jpeg", new File(croppedImageName));

            Intent intent = new Intent();
            intent.setData(uri);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            LOG.e(e);
        }
    }

   /**
    * GIF save path, run as a thread: it reads galleryPickerFragment.targetFile and sets the result
    * itself.
    */
   private class saveProfileImageFromGIF extends Thread {

        @Override
        public void run() {
            int fileLength =  (int) galleryPickerFragment.targetFile.length();

            // Files under 300 KiB, 307200 bytes, are returned unchanged through their existing
            // content Uri.
            if(fileLength < 300 * 1024) {
                Uri uri = GalleryGridViewLayout.getImageContentUriFromFile(PhotoPickerActivity.this, galleryPickerFragment.targetFile);
                Intent intent = new Intent();
                intent.setData(uri);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {

                try {
                    GifDrawable src = new GifDrawable(galleryPickerFragment.targetFile);
                    LOG.d("GIF frame numbers : " + src.getNumberOfFrames());
                    LOG.d("GIF duration : " + src.getDuration());
                    LOG.d("GIF frame delay : " + src.getDuration() / src.getNumberOfFrames());

                    // Larger files are re-encoded with fewer frames at maxSize dimensions. Each
                    // kept frame gets the average delay times divider, so 3000 ms over 30 frames
                    // with divider 3 gives 300 ms per kept frame.
                    int divider = getDivider(fileLength);

                    LOG.d("divider : " + divider);
                    LOG.d("GIF frame numbers after converted " + src.getNumberOfFrames() / divider);
                    LOG.d("GIF frame delay after converted: " + src.getDuration() / src.getNumberOfFrames() * divider);


                    // The GIF output has its own fixed path, and its old MediaStore row is removed
                    // before encoding.
                    croppedImageName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/photoapp/profileGIF_resized.gif";

                    deleteExistingProfileImage();

                    GifEncoder gifEncoder = new GifEncoder();
                    int width = getResizedWidth(src.getIntrinsicWidth(), src.getIntrinsicHeight());
                    int height = getResizedHeight(src.getIntrinsicWidth(), src.getIntrinsicHeight());
                    gifEncoder.init(width, height, croppedImageName, GifEncoder.EncodingType.ENCODING_TYPE_NORMAL_LOW_MEMORY);

                    // keep every divider-th frame to shrink the file
                    for (int i = 0; i < src.getNumberOfFrames(); i++) {

                        // With divider 3, (i + 1) % 3 is 1 for i = 0, 3, 6, and so on, so those
                        // frames are kept.
                        if (1 == (i + 1) % divider) {

                            Bitmap scaled = src.seekToFrameAndGet(i);
                            // Each kept frame is scaled to the target size, and the scaled copy is
                            // recycled after encoding.
                            scaled = Bitmap.createScaledBitmap(scaled, width, height, false);
                            gifEncoder.encodeFrame(scaled, src.getDuration() / src.getNumberOfFrames() * divider);
                            scaled.recycle();
                        }
                    }

                    // Source and encoder are both released before the output file is checked.
                    src.recycle();
                    gifEncoder.close();



                    if (new File(croppedImageName).exists()) {

                        // An output under 300 bytes is not used; the JPEG snapshot path runs
                        // instead.
                        if (new File(croppedImageName).length() < 300) {
                            saveProfileImageFromPhoto();

                        } else {
                            Uri uri = addImageToGallery(PhotoPickerActivity.this.getContentResolver(), "gif", new File(croppedImageName));
                            Intent intent = new Intent();
                            intent.setData(uri);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }

                } catch (Exception e) {
                    // Any failure while decoding or encoding also falls back to the JPEG snapshot.
                    saveProfileImageFromPhoto();
                    LOG.e(e);
                }

            }
        }
    }
}
