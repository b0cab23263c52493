/*
 * Lets the user draw a signature in a child drawing pad, saves it as a PNG on external storage,
 * registers that file in the MediaStore and uploads it to Amazon S3 through a background service.
 * The pad is created on the first window focus. screenshot must run before
 * uploadSignatureToAmazonS3, because it sets the file path and content URI that the upload reads.
 * The upload is recorded in Realm, then a broadcast receiver is registered and the service is
 * started; the receiver later unregisters itself, stops the service, clears the pad and reports to
 * the listener. The hosting context must be an AppbaseActivity, since every result path casts to
 * it.
 */
package com.bravatix.sv.customizedlibraries.electronicsignature;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidbase.log.LOG;
import androidbase.unit.UnitConvertor;

import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.amazon.s3.AmazonS3FileRealm;
import com.bravatix.sv.appbase.amazon.s3.AmazonS3FileRealmFactory;
import com.bravatix.sv.appbase.amazon.s3.AmazonS3FileTempFileCopier;
import com.bravatix.sv.appbase.amazon.s3.AmazonS3FileUploadBroadcastReceiver;
import com.bravatix.sv.appbase.amazon.s3.AmazonS3FileUploadService;
import com.bravatix.sv.member.MemberRealm;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SignatureView
        extends LinearLayout
{
    /**
     * Stays null until the first window focus with a non-empty pad size; the upload callbacks call
     * clear() on it, so an upload should start only after the pad exists.
     */
    public DrawLine drawLine = null;
    /**
     * Set by screenshot to the MediaStore row of the saved PNG, or left null if saving failed;
     * uploadSignatureToAmazonS3 refuses to run while it is null.
     */
    Uri signatureUri;
    /**
     * Absolute path of the saved PNG, set by screenshot; it must be set before
     * deleteExistingSignatureImage runs.
     */
    private String signatureImageName;
    /**
     * S3파일 업로드관련
     * 업로드작업의 성공여부 결과를 리스너로 통지 받는다.
     */
    private SignatureFileUploadListener signatureFileUploadListener;
    /**
     * Receives the upload service's broadcasts once uploadSignatureToAmazonS3 registers it;
     * success and failure both unregister it and stop the service, so each upload needs a fresh
     * registration.
     */
    private AmazonS3FileUploadBroadcastReceiver fileUploadBR = new AmazonS3FileUploadBroadcastReceiver()
    {
        @Override
        public void uploadInProgress(String id, int percentage)
        {
            LOG.d("uploadInProgress : " + id + " , percent : " + percentage);
        }

        @Override
        public void uploadUnknown(String id)
        {
            LOG.d("uploadUnknown : " + id);
        }

        @Override
        public void uploadFail(String id, Exception e)
        {
            LOG.e("uploadFail : " + id,e);

            getContext().unregisterReceiver(fileUploadBR);
            getContext().stopService(new Intent(getContext(), AmazonS3FileUploadService.class));

            //realm 에 저장된 작업 파일 삭제
            Realm realm = Realm.getDefaultInstance();
            try
            {
                // The broadcast id is the record's primary key, built from the user code and the
                // time in uploadSignatureToAmazonS3.
                AmazonS3FileRealm file = realm.where(AmazonS3FileRealm.class).equalTo("primaryKey",id).findFirst();
                // Both the temp copy and the Realm record are removed, so a failed upload leaves
                // no pending job behind.
                if (file != null)
                {
                    (file.getTempFile()).delete();

                    realm.beginTransaction();
                    file.deleteFromRealm();
                    realm.commitTransaction();
                }
                realm.close();
            }finally
            {
                if (realm != null)
                    realm.close();
            }

            // Matches by simple class name only, so any exception named NotAuthorizedException
            // with a non-null message takes the re-sign-in path instead of being reported as a
            // failure.
            if(null!= e && null != e.getMessage() && NotAuthorizedException.class.getSimpleName().equals(e.getClass().getSimpleName()) )
            {
                uploadFail_by_NotAuthorizedException(e);
            }else
            {
                ((AppbaseActivity)getContext()).findViewById(R.id.aoes_ll).setVisibility(View.GONE);
                // Hiding the layout and clearing the pad resets the form so the user can sign
                // again.
                drawLine.clear();

                ((AppbaseActivity)getContext()).hideLoading();
                if( signatureFileUploadListener != null)
                    signatureFileUploadListener.fail(e);
            }
        }

        @Override
        public void uploadSuccess(String id)
        {
            LOG.d("uploadSuccess : " + id);
            getContext().unregisterReceiver(fileUploadBR);
            getContext().stopService(new Intent(getContext(), AmazonS3FileUploadService.class));
            ((AppbaseActivity)getContext()).findViewById(R.id.aoes_ll).setVisibility(View.GONE);
            drawLine.clear();

            ((AppbaseActivity)getContext()).hideLoading();
            // The id passed on is the Realm primary key of the finished upload.
            if( signatureFileUploadListener != null)
                signatureFileUploadListener.success(id);
        }
    };

    public SignatureView(Context context)
    {
        super(context);
    }

    public SignatureView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SignatureView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public SignatureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        // Only a focus gain while drawLine is still null builds the pad, so later focus changes
        // skip this block.
        if (hasWindowFocus && drawLine == null)
        {
            LinearLayout l = (LinearLayout) findViewById(R.id.aoes_signature_view);
            WindowManager display = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display d = display.getDefaultDisplay();

            Point p = new Point();
            d.getSize(p);

            if (l != null)
            {
                // The pad spans the screen width less 64 dp and a fixed height of 179.5 dp; on a
                // 1080 px wide screen where 64 dp is 192 px, right is 888.
                Rect rect = new Rect(0, 0,
                                     p.x - UnitConvertor.DpToPx(64, getContext()),
                                     UnitConvertor.DpToPx((float) 179.5, getContext()));
                // A zero-size rect skips creation and leaves drawLine null, so the next focus gain
                // tries again.
                if (rect.bottom != 0 && rect.right != 0)
                {
                    drawLine = new DrawLine(getContext(), rect);
                    l.addView(drawLine);
                    drawLine.setLineColor();
                }
            }
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    //전자 서명을 이미지로 저장하기
    public String screenshot(View view)
    {
        // The drawing cache must be on before getDrawingCache returns the rendered bitmap; it is
        // turned off again at the end.
        view.setDrawingCacheEnabled(true);
        view.bringToFront();

        Bitmap screenshot = view.getDrawingCache();
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/BravaTix");
        File saveFile = null;
        // The file name is fixed, so each save overwrites the previous signature; if the folder is
        // missing and cannot be created, saveFile stays null and nothing is written.
        if (file.exists())
        {
            saveFile = new File(file, "signature.png");
            signatureImageName = saveFile.getPath();
        } else
        {
            if (file.mkdir())
            {
                saveFile = new File(file, "signature.png");
                signatureImageName = saveFile.getPath();
            }
        }

        // Reset first, so a failed save leaves no URI and a later upload reports fail(null).
        signatureUri = null;
        if (saveFile != null)
        {
            // The old gallery row for this path is removed before the new row is inserted, which
            // keeps one MediaStore entry per file.
            deleteExistingSignatureImage();

            FileOutputStream fos = null;
            try
            {
                fos = new FileOutputStream(saveFile);
                // For PNG the quality argument has no effect, because the format is lossless.
                screenshot.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                signatureUri = addImageToGallery(getContext().getContentResolver(), "png", new File(signatureImageName));
            } catch (IOException e)
            {
                e.printStackTrace();
                LOG.d(e);
            } finally
            {
                if (fos != null)
                {
                    try
                    {
                        fos.close();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                        LOG.d(e);
                    }
                }
            }
        }

        view.setDrawingCacheEnabled(false);
        // The returned path does not show whether the write succeeded; signatureUri shows that.
        // Null is returned only when no folder was available.
        return saveFile != null ? saveFile.getPath() : null;
    }

    public void deleteExistingSignatureImage()
    {
        // Nothing happens when the file does not exist yet, as on the first save.
        if (new File(signatureImageName).exists())
        {
            File file = new File(signatureImageName);

            // Set up the projection (we only need the ID)
            String[] projection = {MediaStore.Images.Media._ID};

            String[] selectionArgs = {file.getAbsolutePath()};

            Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = getContext().getContentResolver();
            // Looks up the gallery row whose DATA column equals the file's absolute path, which is
            // the value addImageToGallery stores.
            Cursor c = resolver.query(images, projection, MediaStore.Images.Media.DATA + " = ?", selectionArgs, null);

            // Only the first matching row is deleted.
            if (c.moveToFirst())
            {
                int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media._ID);

                long id = c.getLong(columnIndex);

                Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

                resolver.delete(deleteUri, null, null);
            }

            c.close();
        }
    }

    /**
     * Inserts a MediaStore row that points at an existing file and returns its content URI. The
     * extension builds the MIME type, so "png" gives image/png, and both date columns get the
     * current time in milliseconds.
     */
    public Uri addImageToGallery(ContentResolver cr, String extension, File file)
    {
        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.DESCRIPTION, "");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + extension);
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATA, file.toString());

        return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public void uploadSignatureToAmazonS3()
    {
        // With no saved image, the listener gets fail(null) and nothing is queued.
        if (signatureUri == null)
        {
            if( signatureFileUploadListener != null)
                signatureFileUploadListener.fail(null);
            return;
        }
        MemberRealm signedMember = ((AppbaseActivity) getContext()).getSignedMember();

        // The primary key and the server file name each take the first 10 digits of the current
        // millisecond count, which for a 13-digit value is the whole seconds.
        AmazonS3FileRealm amazonS3FileRealm = AmazonS3FileRealmFactory.instance
                .getFileRealm(getContext(), signatureUri, signedMember.getProfileImage_fileName_inS3())
                .setPrimaryKey(signedMember.getUser_code() + "_" + String.valueOf(System.currentTimeMillis()).substring(0, 10))
                .setServerBucketDir("users/signature/" + signedMember.getUuid())
                .setServerFileName(signedMember.getUser_code() + "_" + String.valueOf(System.currentTimeMillis()).substring(0, 10))
                .setUploader(signedMember.getEmail())
                .setAwsCognitoIdToken(signedMember.getAwsCognitoIdToken())
                .setPreparedResult("preparedResult")
                .setUsingIdentityId(true);
        try
        {
            // Copies the image into a temp file described by the record before the record is
            // saved; a copy error is only printed, and the upload still proceeds.
            new AmazonS3FileTempFileCopier().copy(getContext(), amazonS3FileRealm);
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        Realm realm = Realm.getDefaultInstance();
        try
        {
            realm.beginTransaction();
            // insertOrUpdate replaces any record with the same primary key, and the record is
            // committed before the service is started.
            realm.insertOrUpdate(amazonS3FileRealm);
            realm.commitTransaction();
            realm.close();
        } finally
        {
            if (realm != null)
                realm.close();
        }

        try
        {
            // Unregistering first avoids a double registration while an earlier upload is still
            // pending; when none is registered, the thrown exception is caught and ignored.
            getContext().unregisterReceiver(fileUploadBR);
        }catch (Exception e)
        {e.printStackTrace();}
        // This action string must match the one the upload service broadcasts.
        getContext().registerReceiver(fileUploadBR, new IntentFilter("S3_FILE_TRANSFER_UPLOAD_INTENT_FILTER"));
        getContext().startService(new Intent(getContext(), AmazonS3FileUploadService.class));
        ((AppbaseActivity) getContext()).showLoading();
    }

    /**
     * Asks the activity to sign in again. The first runnable reruns the whole upload, which reads
     * the signed member afresh; the second reports the original error.
     */
    private void uploadFail_by_NotAuthorizedException(final Exception e)
    {
        ((AppbaseActivity) getContext()).reSiginin_when401(new Runnable()
        {
            @Override
            public void run()
            {
                uploadSignatureToAmazonS3();
            }
        }, new Runnable()
        {
            @Override
            public void run()
            {
                signatureFileUploadListener.fail(e);
            }
        });
    }

    /**
     * The listener must be set before uploading to receive results; without one, success and
     * ordinary failures are only logged.
     */
    public void setSignatureFileUploadListener(SignatureFileUploadListener signatureFileUploadListener)
    {
        this.signatureFileUploadListener = signatureFileUploadListener;
    }

    /**
     * fail receives null when there was no saved image and the exception otherwise; success
     * receives the upload's primary key.
     */
    public interface SignatureFileUploadListener
    {
        void fail(Exception e);
        void success(String id);
    }
}
