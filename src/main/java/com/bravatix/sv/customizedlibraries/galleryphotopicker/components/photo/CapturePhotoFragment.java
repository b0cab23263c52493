/*
 * Runs the in-app camera screen of the photo picker: it previews through a CameraView, captures a
 * frame, crops it to a square, writes it as a JPEG under external storage and registers it in
 * MediaStore. A capture goes from the CameraView callback to BitmapToFileOnPictureTaken, which
 * saves the file and posts to ImageLoadingHandler; that handler loads the file into the PhotoView
 * with Glide. frameSetting flips the screen between live preview and review of the taken photo,
 * and it also rewires the host activity's toolbar button. The shared fields savedFile,
 * isPhotoTaken and the view references carry state between these steps.
 */
package com.bravatix.sv.customizedlibraries.galleryphotopicker.components.photo;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidbase.log.LOG;
import androidbase.unit.UnitConvertor;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.toast.TOAST;
import com.bravatix.sv.customizedlibraries.galleryphotopicker.PhotoPickerActivity;
import com.bravatix.sv.customizedlibraries.galleryphotopicker.commons.cameraview.CameraView;
import com.bravatix.sv.customizedlibraries.galleryphotopicker.commons.ui.TransparentCircleView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import uk.co.senab.photoview.PhotoView;

public class CapturePhotoFragment extends Fragment {
    public static final String TAG = "CapturePhotoFragment";
    /**
     * Not used by the folder path in saveBitmapToFile, which builds its own lowercase "/bravatix"
     * path.
     */
    public static final String BravaTix = "/BravaTix";
    // flash off, flash on
    private static final int[] FLASH_OPTIONS = {
            0,
            2
    };
    /**
     * Indexed in step with FLASH_OPTIONS, so index 0 is the off icon and index 1 is the on icon.
     */
    private static final int[] FLASH_ICONS = {
            R.drawable.flash_icon_off,
            R.drawable.flash_icon_on
    };

    /**
     * Index into FLASH_OPTIONS and FLASH_ICONS, advanced only by onChangeFlashState; the flash
     * button listener in onCreateView sets the flash directly and leaves this index as it was.
     */
    private int mCurrentFlash;

    public static final Interpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    public static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    public CameraView mCameraPhotoView;
    public boolean isPhotoTaken;
    public PhotoView mCameraTakenView;
    PhotoPickerActivity mainActivity;
    LinearLayout mContainerBtn;
    ImageView mBtnTakePhoto;
    View mShutter;
    ImageView mFlashPhoto;
    ImageView mSwitchCamera;
    FrameLayout mCameraTakenLayout;
    File savedFile;
    String fileName;
    String takenTime;
    ImageView line5_logo;
    TransparentCircleView transparentCircleView;

    private Handler mBackgroundHandler;

    private CameraView.Callback mCallback
            = new CameraView.Callback() {

        @Override
        public void onCameraOpened(CameraView cameraView) {
            Log.d(TAG, "onCameraOpened");
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            Log.d(TAG, "onCameraClosed");
        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            // data only decides success here; the image that gets saved is taken from the preview
            // below.
            if (data != null) {
                mShutter.setVisibility(View.VISIBLE);
                // The dimmed shutter covers the preview while the file is written; it is hidden
                // again only once Glide has shown the saved photo.
                mShutter.setAlpha(0.4f);

                // Assumes the CameraView's first child is a TextureView; any other view type would
                // throw ClassCastException here.
                Bitmap bitmap = ((TextureView) mCameraPhotoView.getChildAt(0)).getBitmap();

                // Buttons stay disabled until ImageLoadingHandler restarts the camera, which
                // blocks a second capture while saving.
                enableCameraButtons(false);

                mCameraTakenView.setVisibility(View.VISIBLE);
                new BitmapToFileOnPictureTaken(bitmap).start();

                mCameraPhotoView.stop();
            } else {
                TOAST.show("Capture failed");
            }
        }

    };

    /**
     * Exceptions from takePicture, for example when the camera is not open, are logged instead of
     * being passed on.
     */
    void onTakePhotoClick() {
        try {
            mCameraPhotoView.takePicture();
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    void onSwitchCamera() {
        if (mCameraPhotoView != null) {
            int facing = mCameraPhotoView.getFacing();
            // 1 is the front camera, 0 the back camera
            mCameraPhotoView.setFacing(facing == 1 ?
                    0 : 1);

            // The flash button is hidden for the front camera (facing 1) and shown again for the
            // back camera.
            if (1 == mCameraPhotoView.getFacing()) {
                mFlashPhoto.setVisibility(View.GONE);
            } else {
                mFlashPhoto.setVisibility(View.VISIBLE);
            }
        }
    }

    void onChangeFlashState() {
        if (mCameraPhotoView != null) {
            // Cycles through the options modulo their count, so with two entries index 0 goes to 1
            // and 1 wraps back to 0, giving flash value 0, then 2, then 0.
            mCurrentFlash = (mCurrentFlash + 1) % FLASH_OPTIONS.length;
            mFlashPhoto.setImageResource(FLASH_ICONS[mCurrentFlash]);
            mCameraPhotoView.setFlash(FLASH_OPTIONS[mCurrentFlash]);
        }
    }

    public static CapturePhotoFragment newInstance() {
        return new CapturePhotoFragment();
    }

    private void initViews() {
        if (mCameraPhotoView != null) {
            // The screen always opens on the front camera; onResume sets this again each time.
            mCameraPhotoView.setFacing(1);
            mCameraPhotoView.addCallback(mCallback);
        }

        // These overlays belong to review mode only, so they start hidden until frameSetting shows
        // them.
        transparentCircleView.setVisibility(View.GONE);
        line5_logo.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The runtime permission check runs from API 23 on; on lower versions the camera is
        // started without checking. When permission is missing, the host activity is closed
        // instead.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // If the fragment was left in review mode, frameSetting switches back to preview
                // before the camera starts.
                if (mCameraPhotoView.getVisibility() != View.VISIBLE) frameSetting();
                mCameraPhotoView.start();
                enableCameraButtons(true);
                mCameraPhotoView.setFacing(1);
                // Hidden because facing was just set to the front camera, which gets no flash
                // control.
                mFlashPhoto.setVisibility(View.GONE);

            } else if (!mainActivity.isFinishing()) {
                mainActivity.finish();
            }
        } else {
            if (mCameraPhotoView.getVisibility() != View.VISIBLE) frameSetting();
            mCameraPhotoView.start();
            enableCameraButtons(true);
            mCameraPhotoView.setFacing(1);
            mFlashPhoto.setVisibility(View.GONE);

        }
    }

    @Override
    public void onPause() {
        // The camera is released before the fragment pauses, and buttons are disabled so no
        // capture is triggered on a stopped camera.
        mCameraPhotoView.stop();
        enableCameraButtons(false);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mBackgroundHandler != null) {
            // quitSafely lets messages that are already due finish before the looper stops; the
            // field is then cleared so it is not quit twice.
            mBackgroundHandler.getLooper().quitSafely();
            mBackgroundHandler = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.photopicker_capture_photo_view, container, false);

        mContainerBtn = (LinearLayout) rootView.findViewById(R.id.mContainerBtn);
        mCameraPhotoView = (CameraView) rootView.findViewById(R.id.mCameraPhotoView);
        mBtnTakePhoto = (ImageView) rootView.findViewById(R.id.mBtnTakePhoto);
        mShutter = (View) rootView.findViewById(R.id.mShutter);
        mFlashPhoto = (ImageView) rootView.findViewById(R.id.mFlashPhoto);
        mSwitchCamera = (ImageView) rootView.findViewById(R.id.mSwitchCamera);
        mCameraTakenLayout = (FrameLayout) rootView.findViewById(R.id.mCameraTakenLayout);
        mCameraTakenView = (PhotoView) rootView.findViewById(R.id.mCameraTakenView);
        line5_logo = (ImageView) rootView.findViewById(R.id.line5_logo);
        transparentCircleView = (TransparentCircleView) rootView.findViewById(R.id.transparentCircleView);


        mainActivity = (PhotoPickerActivity) getActivity();

        mBtnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button doubles as reset: in review mode the preview is hidden, so a tap
                // re-enables the buttons and returns to preview instead of capturing.
                if (mCameraPhotoView.getVisibility() == View.VISIBLE) {
                    onTakePhotoClick();
                } else {
                    enableCameraButtons(true);
                    frameSetting();
                }
            }
        });

        mSwitchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSwitchCamera();

            }
        });

        mFlashPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles between flash value 2 (on) and 0 (off); any other current value counts
                // as off and is switched to on.
                if (2 != mCameraPhotoView.getFlash()) {
                    mCameraPhotoView.setFlash(2);
                    mFlashPhoto.setImageResource(FLASH_ICONS[1]);
                } else {
                    mCameraPhotoView.setFlash(0);
                    mFlashPhoto.setImageResource(FLASH_ICONS[0]);
                }
            }
        });


        DisplayMetrics displayMetrics = mainActivity.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams layoutParams = mShutter.getLayoutParams();
        // Sets the shutter overlay's height to the screen width, so it covers a square matching
        // the square crop saved on capture.
        layoutParams.height = displayMetrics.widthPixels;
        mShutter.setLayoutParams(layoutParams);

        // An empty listener makes the overlay consume taps so they do not reach the views beneath
        // it while saving.
        mShutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // to lock the click event.
            }
        });

        // Posted so it runs after layout, when mContainerBtn has a real height; before layout
        // getHeight returns 0.
        mContainerBtn.post(new Runnable() {
            public void run() {
                // The shutter button size is 3/5 of the container height, clamped between 40dp and
                // 80dp; for example a 200px container gives 120px, which at density 2 (80px to
                // 160px) is kept as is.
                int height = mContainerBtn.getHeight() * 3 / 5;

                if (UnitConvertor.DpToPx(80f, getActivity()) < height) {

                    mBtnTakePhoto.getLayoutParams().width = UnitConvertor.DpToPx(80f, getActivity());
                    mBtnTakePhoto.getLayoutParams().height = UnitConvertor.DpToPx(80f, getActivity());
                } else if (UnitConvertor.DpToPx(40f, getActivity()) > height) {
                    mBtnTakePhoto.getLayoutParams().width = UnitConvertor.DpToPx(40f, getActivity());
                    mBtnTakePhoto.getLayoutParams().height = UnitConvertor.DpToPx(40f, getActivity());

                } else {
                    mBtnTakePhoto.getLayoutParams().width = height;
                    mBtnTakePhoto.getLayoutParams().height = height;
                }
            }
        });

        initViews();

        return rootView;
    }

    /**
     * The constructor itself crops, saves, registers and posts the message; start() is called on
     * the object afterwards.
     */
    public class BitmapToFileOnPictureTaken extends Thread {
        public BitmapToFileOnPictureTaken(Bitmap bitmap) {

            // The crop keeps the top-left square of the frame, with a side equal to the shorter
            // dimension: a 1080x1920 frame gives a 1080x1080 bitmap from rows 0 to 1079.
            int shortLen = bitmap.getWidth() < bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight();
            Bitmap cutedBitmap = Bitmap.createBitmap(bitmap,
                    0,
                    0,
                    shortLen,
                    shortLen);

            // The source frame is recycled once the crop exists, so it must not be used after this
            // line.
            bitmap.recycle();

            savedFile = saveBitmapToFile(cutedBitmap);
            // Set even when saving failed and savedFile is null.
            isPhotoTaken = true;
            if (savedFile != null) {
                addImageToGallery(mainActivity.getContentResolver(), "jpeg", savedFile);
            }

            mCameraPhotoView.stop();
            enableCameraButtons(false);

            // The handler decides whether to show the saved image or just restart the camera,
            // depending on whether the file exists.
            ImageLoadingHandler.sendMessage(ImageLoadingHandler.obtainMessage());
        }

    }

    /**
     * Created with no explicit Looper, so it delivers on the looper of the thread that constructs
     * the fragment.
     */
    Handler ImageLoadingHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (savedFile != null && savedFile.exists()) {

                Glide.with(getContext())
                        .load(Uri.fromFile(savedFile))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                // Returning false lets Glide handle the failure its default way;
                                // the camera is not restarted on this path.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // The preview is still visible at this point, so frameSetting
                                // switches the screen into review mode.
                                frameSetting();

                                mShutter.setVisibility(View.GONE);
                                mCameraPhotoView.start();
                                enableCameraButtons(true);

                                // Returning false lets Glide put the drawable into
                                // mCameraTakenView as usual.
                                return false;
                            }
                        })
                        .into(mCameraTakenView);
            } else {
                // With no saved file there is nothing to show, so the camera restarts at once and
                // the screen stays in preview mode.
                mCameraPhotoView.start();
                enableCameraButtons(true);
            }

            return false;

        }
    });

    public File saveBitmapToFile(Bitmap bmp) {

        // The name uses whole seconds since the epoch, so two captures within the same second get
        // the same name, and FileOutputStream overwrites the earlier file.
        takenTime = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));

        OutputStream outStream = null;
        File file;

        File folder = new File(
                Environment.getExternalStorageDirectory().getAbsolutePath(),
                "/bravatix");

        fileName = "BravaTix_" + takenTime + ".jpg";

        if (folder.exists()) {
            file = new File(folder, fileName);
        } else {
            // mkdir creates only the last path level, and on failure the method returns null with
            // nothing written.
            if (folder.mkdir()) {
                file = new File(folder, fileName);
            } else {
                file = null;
            }
        }

        if (file != null) {
            try {
                outStream = new FileOutputStream(file);
                // Quality 100 is the highest JPEG quality setting.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.close();

                LOG.d(file.getPath());
            } catch (IOException e) {
                // After an IOException the file object is still returned, so a non-null result
                // does not prove the write succeeded.
                e.printStackTrace();

            } finally {

                // Closing here covers the case where compress throws before the close in the try
                // block.
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return file;
    }

    /**
     * Adds a MediaStore row that points at the file's absolute path through DATA, and returns the
     * new row's content Uri, which may be null if the insert fails.
     */
    public Uri addImageToGallery(ContentResolver content, String extension, File file) {

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.DESCRIPTION, "");
        // The caller passes "jpeg", which gives the MIME type image/jpeg.
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + extension);
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATA, file.toString());


        Uri url = content.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);


        return url;
    }



    /**
     * Toggles on the preview's visibility: when the preview is visible it switches to review mode,
     * otherwise back to live preview. Each call also resets the flash to 0 and replaces the
     * toolbar button's click behaviour.
     */
    public void frameSetting() {
        if (mCameraPhotoView.getVisibility() == View.VISIBLE) {
            mCameraPhotoView.setVisibility(View.GONE);
            mSwitchCamera.setVisibility(View.GONE);
            mFlashPhoto.setVisibility(View.GONE);
            mCameraTakenView.setVisibility(View.VISIBLE);
            mainActivity.goToNextLayout.setVisibility(View.VISIBLE);
            mainActivity.toolbarImage.setImageResource(R.drawable.arrow_back_bk);
            line5_logo.setVisibility(View.VISIBLE);
            transparentCircleView.setVisibility(View.VISIBLE);
            mBtnTakePhoto.setImageResource(R.drawable.shutter_reset_button);
            mFlashPhoto.setImageResource(FLASH_ICONS[0]);
            mCameraPhotoView.setFlash(0);

            // In review mode the toolbar arrow acts as back and returns to preview by calling this
            // method again.
            mainActivity.toolbarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    frameSetting();

                }
            });

        } else {
            mCameraPhotoView.setVisibility(View.VISIBLE);
            mSwitchCamera.setVisibility(View.VISIBLE);
            mFlashPhoto.setVisibility(View.VISIBLE);
            mCameraTakenView.setVisibility(View.GONE);
            mainActivity.goToNextLayout.setVisibility(View.GONE);
            mainActivity.toolbarImage.setImageResource(R.drawable.cancel_g);
            line5_logo.setVisibility(View.GONE);
            transparentCircleView.setVisibility(View.GONE);
            mBtnTakePhoto.setImageResource(R.drawable.shutter_button);
            mFlashPhoto.setImageResource(FLASH_ICONS[0]);
            mCameraPhotoView.setFlash(0);

            // Same rule as onSwitchCamera: the flash button is hidden when the front camera
            // (facing 1) is active.
            if (1 == mCameraPhotoView.getFacing()) {
                mFlashPhoto.setVisibility(View.GONE);
            } else {
                mFlashPhoto.setVisibility(View.VISIBLE);
            }

            mainActivity.toolbarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In preview mode the toolbar cancel icon closes the whole picker activity.
                    getActivity().finish();

                }
            });
            // Clears the previous capture so that review mode does not show a stale image.
            mCameraTakenView.setImageDrawable(null);

        }
    }


    /**
     * Enables or disables capture, camera switch and flash together, so none of them can act while
     * the camera is stopped or saving.
     */
    private void enableCameraButtons(boolean isEnable) {
        mBtnTakePhoto.setEnabled(isEnable);
        mSwitchCamera.setEnabled(isEnable);
        mFlashPhoto.setEnabled(isEnable);
    }

}
