/*
 * Wraps one android.hardware.Camera and a TextureView child that shows its preview. The preview
 * needs both an open camera and an available surface, which can arrive in either order, so start
 * and the surface listener both call startPreview, and it does nothing until both exist. Facing
 * and flash live in fields that survive close and reopen: setFacing reopens the camera on the new
 * side, and start applies the flash again. Registered callbacks hear of every open, close and
 * picture, in the order they were added.
 */
package com.bravatix.sv.customizedlibraries.galleryphotopicker.commons.cameraview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidbase.log.LOG;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera preview on android.hardware.Camera. Child 0 is the TextureView showing the preview.
 * Facing: 0 back, 1 front (Camera.CameraInfo values). Flash: 0 off, 1 on, 2 torch, 3 auto.
 */
@SuppressWarnings("deprecation")
public class CameraView extends FrameLayout {

    /**
     * Indexed by the flash field, so the order here defines the codes 0 to 3.
     */
    private static final String[] FLASH_MODES = {
            Camera.Parameters.FLASH_MODE_OFF,
            Camera.Parameters.FLASH_MODE_ON,
            Camera.Parameters.FLASH_MODE_TORCH,
            Camera.Parameters.FLASH_MODE_AUTO
    };

    private final TextureView textureView;
    /**
     * Notified in the order callbacks were added.
     */
    private final List<Callback> callbacks = new ArrayList<>();
    /**
     * Null whenever no camera is open; start and stop use it as the open flag.
     */
    private Camera camera;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Kept while closed and applied by applyFlash on the next start.
     */
    private int flash = 0;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                startPreview();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // The preview scales with the view; nothing to redo.
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the surface texture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                // Frames are read on demand through getBitmap().
            }
        });
        // Index 0 puts the preview under any children added after construction.
        addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Opens the camera of the current facing; the preview starts once the TextureView has its
     * surface.
     */
    public void start() {
        // A second start while open does nothing, so callbacks fire once per open.
        if (camera != null) {
            return;
        }
        int cameraId = findCameraId(facing);
        if (cameraId < 0) {
            LOG.w("no camera facing " + facing);
            return;
        }
        // Camera.open throws a RuntimeException when the camera cannot be opened, for example
        // while another app holds it.
        camera = Camera.open(cameraId);
        // Uses the display rotation at open time; a later rotation is only picked up on the next
        // start.
        camera.setDisplayOrientation(displayOrientation(cameraId));
        applyFlash();
        // Starts at once if the surface already exists; otherwise onSurfaceTextureAvailable starts
        // it.
        startPreview();
        for (Callback callback : callbacks) {
            callback.onCameraOpened(this);
        }
    }

    public void stop() {
        if (camera == null) {
            return;
        }
        // Release frees the device; the field is nulled so that start can open again.
        camera.stopPreview();
        camera.release();
        camera = null;
        for (Callback callback : callbacks) {
            callback.onCameraClosed(this);
        }
    }

    /**
     * Takes a JPEG; the callbacks get its bytes. The preview goes on afterwards unless a callback
     * stopped the camera.
     */
    public void takePicture() {
        if (camera == null) {
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera pictureCamera) {
                for (Callback callback : callbacks) {
                    callback.onPictureTaken(CameraView.this, data);
                }
                // If a callback called stop, or stop then start, the field no longer holds
                // pictureCamera, and the released camera gets no preview restart.
                if (camera == pictureCamera) {
                    pictureCamera.startPreview();
                }
            }
        });
    }

    public int getFacing() {
        return facing;
    }

    /**
     * Switches camera; an open camera is reopened on the new side.
     */
    public void setFacing(int facing) {
        if (this.facing == facing) {
            return;
        }
        this.facing = facing;
        // While closed only the field changes; the next start opens the new side.
        if (camera != null) {
            stop();
            start();
        }
    }

    public int getFlash() {
        return flash;
    }

    public void setFlash(int flash) {
        this.flash = flash;
        // Takes effect at once on an open camera, otherwise at the next start.
        applyFlash();
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    private void startPreview() {
        // Whichever comes last, start or the surface becoming available, does the work.
        if (camera == null || !textureView.isAvailable()) {
            return;
        }
        try {
            camera.setPreviewTexture(textureView.getSurfaceTexture());
            camera.startPreview();
        } catch (IOException e) {
            LOG.e(e);
        }
    }

    /**
     * Sets the flash mode on the open camera when that camera supports it (front cameras often
     * have none).
     */
    private void applyFlash() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> supported = parameters.getSupportedFlashModes();
        // The requested mode stays in the field when unsupported, so a reopen on a side that
        // supports it applies it.
        String mode = FLASH_MODES[flash];
        if (supported != null && supported.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    private static int findCameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Returns the first camera with that facing; for example, id 1 on a device whose id 0
        // faces back and id 1 faces front.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Rotation that shows the preview upright for the current display rotation (the formula of
     * Camera.setDisplayOrientation's documentation).
     */
    private int displayOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: front sensor 270, display 90: (270+90)%360 is 0, 360-0 is 360, and the
            // final %360 gives 0; the subtraction from 360 undoes the mirroring of front previews.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Example: back sensor 90, display 90 gives (90-90+360)%360 = 0, and display 0 gives 90;
        // adding 360 keeps the value from going negative.
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * Camera events.
     */
    public abstract static class Callback {
        /**
         * Called by start after orientation, flash and preview are set.
         */
        public abstract void onCameraOpened(CameraView cameraView);

        public abstract void onCameraClosed(CameraView cameraView);

        /**
         * Receives the JPEG bytes, before the preview is restarted.
         */
        public abstract void onPictureTaken(CameraView cameraView, byte[] data);
    }
}
