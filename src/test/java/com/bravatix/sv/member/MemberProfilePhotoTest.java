/*
 * Runs one signed-in member's photo path under Robolectric. A temporary JPEG plays the picked
 * file: PickedPhotoProvider gives its metadata and a resolver supplier gives its bytes. The
 * profile fragment receives the file's Uri as an activity result, and started services upload it.
 * The local file holding the S3 object is then compared byte for byte, and checked gone after the
 * delete tap. Every wait goes through AppHost.runUntil with a lambda that returns true once its
 * condition holds and null before.
 */
package com.bravatix.sv.member;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.amazonaws.services.s3.AmazonS3Client;
import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appcommon.realm.GetSignedMember;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.customizedlibraries.galleryphotopicker.PhotoPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * A member without a photo taps it and gets the picker; the photo the picker hands back is uploaded to the S3
 * stand-in and shown in the profile; the options overlay then deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberProfilePhotoTest {

    @Test
    public void thePickedPhotoIsUploadedShownAndDeleted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A blank 64×48 RGB image saved as JPEG; its name and length feed the provider's query,
        // and its bytes are the reference for the final comparison.
        PickedPhotoProvider.photo = File.createTempFile("picked", ".jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", PickedPhotoProvider.photo);
        Robolectric.setupContentProvider(PickedPhotoProvider.class, PickedPhotoProvider.AUTHORITY);
        // a device with 1 GB free on its storage (the picker needs 10 MB)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 18, 1 << 18, 1 << 18);

        HomeActivity home = MemberHost.home("photo1", "photo1@example.com", "Secret-123");
        FragmentHolderActivity profile = MemberHost.fromSettings(home, R.id.sf_rl_profile_setting);
        MemberHost.textOtherThan(profile, R.id.mpf_tv_name, "");
        // The file in which the AmazonS3Client used here keeps the object in bucket
        // assets.example, under users/profile/photo1/ plus the signed-in member's image file name;
        // the upload wait polls for it and the last assertion expects it removed.
        File object = AmazonS3Client.objectFile("assets.example", "users/profile/photo1/"
                + GetSignedMember.getMemberSignedIn().getProfileImage_fileName_inS3());

        // no photo yet: a tap opens the picker on its gallery tab
        assertNotNull(AppHost.runUntil(() -> profile.findViewById(R.id.mpf_ll_photo_selector).hasOnClickListeners() ? true : null));
        profile.findViewById(R.id.mpf_ll_photo_selector).performClick();
        Intent pick = MemberHost.next(profile, PhotoPickerActivity.class).intent;
        assertEquals("PHOTOPICK_FROM_GALLERY", pick.getStringExtra(PhotoPickerActivity.MODE));
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        assertFalse(picker.isFinishing());

        // the picker's result: the cropped photo's content Uri
        Uri picked = Uri.parse("content://" + PickedPhotoProvider.AUTHORITY + "/1");
        // The provider answers only the metadata query, while the Uri's bytes come from this
        // supplier, which opens a new stream on the temp file at each call; a checked exception
        // cannot leave the lambda, so a missing file becomes an AssertionError.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(picked, () -> {
            try {
                return new FileInputStream(PickedPhotoProvider.photo);
            } catch (FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        Fragment fragment = profile.getSupportFragmentManager().getFragments().get(0);
        // Request code 2390, RESULT_OK and the picked Uri go straight to the holder's first
        // fragment, in place of the picker finishing and returning them.
        fragment.onActivityResult(2390, Activity.RESULT_OK, new Intent().setData(picked));
        // Each round runs the services the app has started, then checks for the object file, so
        // the loop ends once the upload has written it.
        assertNotNull(AppHost.runUntil(() -> {
            try {
                AppHost.runStartedServices();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            return object.isFile() ? true : null;
        }));
        assertArrayEquals(Files.readAllBytes(PickedPhotoProvider.photo.toPath()), Files.readAllBytes(object.toPath()));

        // shown: the profile loads it from the read address, and a tap offers the options
        assertNotNull(AppHost.runUntil(() -> null != ((ImageView) profile.findViewById(R.id.mpf_iv_profile)).getDrawable() ? true : null));
        // The tap is repeated every round, so a click made before the selector reacts to the shown
        // photo is simply retried until the options overlay turns visible.
        assertNotNull(AppHost.runUntil(() -> {
            profile.findViewById(R.id.mpf_ll_photo_selector).performClick();
            return View.VISIBLE == profile.findViewById(R.id.mpoo_ll).getVisibility() ? true : null;
        }));
        // Delete from the overlay; the test then waits for the overlay to hide before checking
        // that the object file is gone.
        profile.findViewById(R.id.mpoo_ll_photo_delete).performClick();
        assertNotNull(AppHost.runUntil(() -> View.GONE == profile.findViewById(R.id.mpoo_ll).getVisibility() ? true : null));
        assertFalse(object.exists());
    }
}
