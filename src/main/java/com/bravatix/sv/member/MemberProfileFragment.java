/*
 * Shows and edits the signed-in member's profile. reqProfile fetches the Cognito user attributes
 * in the background, and getDetailsHandler copies them into the local MemberRealm record before
 * filling the name, tag id, email, country, birth date, gender and mobile views and loading the
 * profile image. Tapping a field row opens FragmentHolderActivity with the matching change screen
 * under its own request code, and a successful result reloads the profile. A picked photo is
 * copied to a temp file, stored as an AmazonS3FileRealm record and uploaded by
 * AmazonS3FileUploadService, with progress reported back to fileUploadBR. Deleting the photo goes
 * through AmazonS3FileDeleteService, and either path ends by reloading the image through
 * setProfileImage.
 */
package com.bravatix.sv.member;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidbase.constant.PERMISSION;
import androidbase.localize.LocalizeDateTime;
import androidbase.log.LOG;

import androidx.core.app.ActivityCompat;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GetDetailsHandler;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.amazon.cognito.CognitoHelper;
import com.bravatix.sv.appbase.amazon.s3.AmazonS3FileDeleteService;
import com.bravatix.sv.appbase.amazon.s3.AmazonS3FileRealm;
import com.bravatix.sv.appbase.amazon.s3.AmazonS3FileRealmFactory;
import com.bravatix.sv.appbase.amazon.s3.AmazonS3FileTempFileCopier;
import com.bravatix.sv.appbase.amazon.s3.AmazonS3FileUploadBroadcastReceiver;
import com.bravatix.sv.appbase.amazon.s3.AmazonS3FileUploadService;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.view.AutoSetText;
import com.bravatix.sv.appcommon.common.Const;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.myaccount.MyAccountFragment;
import com.bravatix.sv.business.profit.ProfitableManager;
import com.bravatix.sv.business.setting.SettingFragment;
import com.bravatix.sv.customizedlibraries.galleryphotopicker.PhotoPickerActivity;

import io.realm.Realm;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;

import static android.app.Activity.RESULT_OK;

public class MemberProfileFragment extends AppbaseFragment
{
    public static final int REQUEST_CODE = 8893;
    /**
     * The tappable photo area. Its listener is swapped at run time: it gets dummyClick while an
     * upload or delete runs, the picker or the options overlay once the image load reports back,
     * and null after other load failures.
     */
    private LinearLayout mpf_ll_photo_selector;
    public TextView mpf_tv_mobile;
    /**
     * The panel with the photo options. onBackPressed closes it before it finishes the activity.
     */
    private LinearLayout spfpoo_ll_profileImageOptions;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater_I, ViewGroup container, Bundle savedInstanceState)
    {
        // rootView is shared by every handler below, including the asynchronous Cognito, Glide and
        // upload callbacks, so they all write into this inflated tree.
        rootView = inflater_I.inflate(R.layout.member_profile_fragment, null);
        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAB0296, 0);
        // The header's back arrow finishes the host activity, the same as onBackPressed does when
        // the options panel is hidden.
        initHeadDefaultEvent(
            new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    appbaseActivity.finish();
                }
            }
            , null
        );

        mpf_ll_photo_selector = (LinearLayout) rootView.findViewById(R.id.mpf_ll_photo_selector);
        spfpoo_ll_profileImageOptions = (LinearLayout) rootView.findViewById(R.id.mpoo_ll);
        mpf_tv_mobile = (TextView) rootView.findViewById(R.id.mpf_tv_mobile);
        // All six rows share one listener, which chooses the change screen by the id of the
        // clicked view.
        rootView.findViewById(R.id.mpf_ll_name_outer).setOnClickListener(onClick_goChange);
        rootView.findViewById(R.id.mpf_ll_tagid_outer).setOnClickListener(onClick_goChange);
        rootView.findViewById(R.id.mpf_ll_mobile_outer).setOnClickListener(onClick_goChange);
        rootView.findViewById(R.id.mpf_ll_country_outer).setOnClickListener(onClick_goChange);
        rootView.findViewById(R.id.mpf_ll_birth_outer).setOnClickListener(onClick_goChange);
        rootView.findViewById(R.id.mpf_ll_gender_outer).setOnClickListener(onClick_goChange);
        appbaseActivity.deleteCache();


        return rootView;
    }

    /**
     * sd카드 용량을 확인한 뒤 사진 선택 액티비티를 띄운다.
     */
    private void startPhotoPickerActivity()
    {
        // When the remaining space reported by the activity is below 10, an overlay is shown and
        // its only button closes it, so no picker is launched.
        if(appbaseActivity.checkRemainingSpace() < 10L)
        {
            appbaseActivity.showOverlayButtonOne(
                R.string.STAB0622
                , R.string.SUPR0007
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        appbaseActivity.hideOverlayButtonOne();
                    }
                }
            );
        }
        else
        {
            // Request code 2390 is what onActivityResult matches to start an upload. The same
            // number is also used below when camera and storage permissions are requested.
            startActivityForResult(new Intent(appbaseActivity, PhotoPickerActivity.class)
                        .putExtra("MODE", "PHOTOPICK_FROM_GALLERY")
                        .putExtra("QUALITY", 75)
                , 2390
            );
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The profile is requested only once the view is created, because getDetailsHandler writes
        // straight into rootView.
        reqProfile();
    }

    @Override
    public void onActivityResult(int requestCode_I, int resultCode_I, final Intent data)
    {
        super.onActivityResult(requestCode_I, resultCode_I, data);
        // An upload starts only for an OK picker result that carries a content Uri. Every other
        // branch handles a change screen that has returned OK.
        if(RESULT_OK == resultCode_I && 2390 == requestCode_I && data.getData() != null)
        {
            // Blocks further photo taps while the upload runs. A working listener comes back only
            // through setProfileImage's load callbacks.
            mpf_ll_photo_selector.setOnClickListener(appbaseActivity.dummyClick);
            // updateProfile is passed as the first runnable and the network error as the second.
            appbaseActivity.reSiginin_when401(
                new Runnable()
                {

                    @Override
                    public void run()
                    {
                        updateProfile(data.getData());
                    }
                }
                , new Runnable()
                {
                    @Override
                    public void run()
                    {
                        appbaseActivity.showNetworkError();
                    }
                }
            );
        }
        else if (RESULT_OK == resultCode_I && 8813 == requestCode_I)
        {
            // A name change also sets the static MyAccountFragment.forcedRefresh flag, as
            // uploadSuccess does; the other change codes only reload and pass RESULT_OK up to the
            // caller.
            reqProfile();
            appbaseActivity.setResult(RESULT_OK);
            MyAccountFragment.forcedRefresh = true;
        }
        else if (RESULT_OK == resultCode_I && 8833 == requestCode_I)
        {
            reqProfile();
            appbaseActivity.setResult(RESULT_OK);
        }
        else if (RESULT_OK == resultCode_I && 8843 == requestCode_I)
        {
            reqProfile();
            appbaseActivity.setResult(RESULT_OK);
        }
        else if (RESULT_OK == resultCode_I && MemberChangeCountryFragment.REQUEST_CODE == requestCode_I)
        {
            try
            {
                // A country change relaunches HomeActivity with CLEAR_TOP, naming SettingFragment
                // and this fragment as start content, and then clears ProfitableManager. Any
                // exception is logged and the app is restarted.
                appbaseActivity.startActivity(
                    new Intent()
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)   // 다시 새로 띄운다.
                        .setClass(appbaseActivity, HomeActivity.class)
                        .putExtra("REQUEST_PARAM_START_CONTENT", SettingFragment.class.getCanonicalName())
                        .putExtra("REQUEST_PARAM_START_CONTENT_NEW", MemberProfileFragment.class.getCanonicalName())
                );
                ProfitableManager.clear();
            } catch (Exception e) {
                appbaseActivity.logSave(getClass().getCanonicalName() + " " + e.getMessage());
                appbaseActivity.restartApp();
            }
        }
        else if (RESULT_OK == resultCode_I && 8214 == requestCode_I)
        {
            reqProfile();
            appbaseActivity.setResult(RESULT_OK);
        }
        else if (RESULT_OK == resultCode_I && 8211 == requestCode_I)
        {
            reqProfile();
            appbaseActivity.setResult(RESULT_OK);
        }
    }

    /**
     * Removes the queued upload record whose primaryKey equals the file name, deleting its temp
     * file first and then the record inside a transaction. Nothing happens when no record matches,
     * and the Realm instance is closed by try-with-resources.
     */
    private void delete_AmazonS3FileRealm(String fileName)
    {
        try(Realm realm = Realm.getDefaultInstance())
        {
            AmazonS3FileRealm transferFileRealm = realm.where(AmazonS3FileRealm.class).equalTo("primaryKey", fileName).findFirst();
            if(null != transferFileRealm)
            {
                transferFileRealm.getTempFile().delete();
                realm.beginTransaction();
                transferFileRealm.deleteFromRealm();
                realm.commitTransaction();
            }
        }
    }

    /**
     * With reloadAlways true, the view is cleared and the static AppbaseActivity.profileSignature
     * is set to the current time before the image is loaded again. The male and female drawables
     * are passed as defaults. The listener decides what a tap on the photo area does next.
     */
    private void setProfileImage(boolean reloadAlways)
    {
        if(reloadAlways)
        {
            ((ImageView)(rootView.findViewById(R.id.mpf_iv_profile))).setImageResource(0);
            AppbaseActivity.profileSignature = System.currentTimeMillis();
        }

        appbaseActivity.setProfileImage(
            (ImageView)(rootView.findViewById(R.id.mpf_iv_profile))
            , R.drawable.profile_male_520
            , R.drawable.profile_female_520
            , new RequestListener()
            {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource)
                {
                    // Both callbacks hide the loading indicator that reqProfile,
                    // delete_myProfileInS3 or updateProfile showed.
                    hideLoading();
                    // A missing stored image is recognised by the exception class name appearing
                    // in the Glide message text. That case leads straight to the picker, because
                    // there is no photo to delete.
                    if(null != e && e.getMessage().contains(FileNotFoundException.class.getCanonicalName()))
                    {
                        // Marks that the stored profile image was not found.
                        isProfileFileNotFoundException = true;
                        mpf_ll_photo_selector.setOnClickListener(
                            new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    // From API 23, camera, write-storage and read-storage must all
                                    // be granted at run time. Otherwise an overlay explains why,
                                    // and its button requests all three under code 2390. Below 23
                                    // the picker opens directly.
                                    if (android.os.Build.VERSION.SDK_INT >= 23)
                                    {
                                        if (ActivityCompat.checkSelfPermission(appbaseActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                                            &&
                                            ActivityCompat.checkSelfPermission(appbaseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                            &&
                                            ActivityCompat.checkSelfPermission(appbaseActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                        )
                                        {
                                            // The user has granted permission.

                                            startPhotoPickerActivity();
                                        }
                                        else
                                        {
                                            // The app does not have camera and storage permissions.
                                            appbaseActivity.showOverlayButtonOne(
                                                R.string.STAB0675
                                                , R.string.SUIN0007
                                                , new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        appbaseActivity.hideOverlayButtonOne();
                                                        ActivityCompat.requestPermissions(appbaseActivity, new String[]{PERMISSION.CAMERA.name, PERMISSION.READ_EXTERNAL_STORAGE.name, PERMISSION.WRITE_EXTERNAL_STORAGE.name}, 2390);
                                                    }
                                                }
                                            );
                                        }
                                    }
                                    else
                                    {
                                        startPhotoPickerActivity();
                                    }
                                }
                            }
                        );
                    }
                    else
                    {
                        // Any other load failure leaves the photo area with no tap action.
                        mpf_ll_photo_selector.setOnClickListener(null);
                    }
                    // Returning false lets Glide carry on with its default handling of the failure
                    // on the target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource)
                {
                    hideLoading();
                    // Once an image loads, a tap opens the options overlay (new photo or delete)
                    // after the same three-permission check used in the failure path.
                    mpf_ll_photo_selector.setOnClickListener(
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                if (android.os.Build.VERSION.SDK_INT >= 23)
                                {
                                    if (ActivityCompat.checkSelfPermission(appbaseActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                                        &&
                                        ActivityCompat.checkSelfPermission(appbaseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                        &&
                                        ActivityCompat.checkSelfPermission(appbaseActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                    )
                                    {
                                        // The user has granted permission.

                                        showProfileOptionOverlay();
                                    }
                                    else
                                    {
                                        // The app does not have camera and storage permissions.
                                        appbaseActivity.showOverlayButtonOne(
                                            R.string.STAB0675
                                            , R.string.SUIN0007
                                            , new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    appbaseActivity.hideOverlayButtonOne();
                                                    ActivityCompat.requestPermissions(appbaseActivity, new String[]{PERMISSION.CAMERA.name, PERMISSION.READ_EXTERNAL_STORAGE.name, PERMISSION.WRITE_EXTERNAL_STORAGE.name}, 2390);
                                                }
                                            }
                                        );
                                    }
                                }
                                else
                                {
                                    showProfileOptionOverlay();
                                }
                            }
                        }
                    );
                    // Returning false lets Glide set the resource on the ImageView as usual.
                    return false;
                }
            }
        );
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes a visible options panel and keeps the screen open; only a second back
        // finishes the activity.
        if(View.VISIBLE == spfpoo_ll_profileImageOptions.getVisibility())
        {
            spfpoo_ll_profileImageOptions.setVisibility(View.GONE);
            return;
        }
        else
        {
            appbaseActivity.finish();
        }
    }

    /**
     * Resets the activity's shared cognitoUserPool and cognitoUser to the current user, then
     * fetches details asynchronously. The loading indicator stays up until getDetailsHandler fails
     * or the image load reports back.
     */
    private void reqProfile()
    {
        appbaseActivity.showLoading();
        appbaseActivity.cognitoUserPool = CognitoHelper.getCognitoUserPool(appbaseActivity);
        appbaseActivity.cognitoUser = appbaseActivity.cognitoUserPool.getCurrentUser();
        appbaseActivity.cognitoUser.getDetailsInBackground(getDetailsHandler);
    }

    /**
     * Expects "yyyy-MM-dd". For example, "1990-07-15" splits into 1990, 7 and 15, so the Calendar
     * gets year 1990, month 6 (July, zero-based) and day 15, and the view shows the localized YMD
     * text. Null, empty or unparseable input, such as "1990-07" with a missing index, shows the
     * placeholder string instead.
     */
    private void setBirthDate(String birthDate_I)
    {
        AutoSetText mpf_ast_birth = (AutoSetText)rootView.findViewById(R.id.mpf_ast_birth);
        if(null == birthDate_I || "".equals(birthDate_I))
        {
            SRMapper.instance.set(mpf_ast_birth, R.string.SUBT0002);
            return;
        }
        String[] yyyyMMdd = birthDate_I.split("-");
        int year = -1;
        int month = -1;
        int day = -1;
        try
        {
            year = Integer.parseInt(yyyyMMdd[0]);
            // The minus one is needed because Calendar months run from 0 to 11.
            month = Integer.parseInt(yyyyMMdd[1]) - 1;
            day = Integer.parseInt(yyyyMMdd[2]);
        }
        catch (Exception e)
        {
            LOG.e(e);
            SRMapper.instance.set(mpf_ast_birth, R.string.SUBT0002);
            return;
        }
        Calendar birthDate = GregorianCalendar.getInstance();
        // Only the date fields are set, so the time of day keeps the current clock values in the
        // millisecond value.
        birthDate.set(year, month, day);
        mpf_ast_birth.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.YMD, birthDate.getTimeInMillis()));
    }

    /**
     * Only an exact match with Const.GENDER.female's name shows the female label. Null or any
     * other value shows the other label.
     */
    private void setGender(String gender_I)
    {
        AutoSetText mpf_ast_gender = (AutoSetText)rootView.findViewById(R.id.mpf_ast_gender);

        if(Const.GENDER.female.name().equals(gender_I))
        {
            SRMapper.instance.set(mpf_ast_gender, R.string.STAB0075);
        }
        else
        {
            SRMapper.instance.set(mpf_ast_gender, R.string.STAB0074);
        }
    }

    /**
     * Opens the options panel. A tap on the panel background closes it again.
     */
    private void showProfileOptionOverlay()
    {
        spfpoo_ll_profileImageOptions.setVisibility(View.VISIBLE);
        spfpoo_ll_profileImageOptions.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    spfpoo_ll_profileImageOptions.setVisibility(View.GONE);
                }
            }
        );

        // dummyClick makes the inner area handle its own taps, so they do not reach the panel's
        // close listener.
        rootView.findViewById(R.id.mpoo_ll_photo_text).setOnClickListener(appbaseActivity.dummyClick);
        // "New" closes the panel and goes through startPhotoPickerActivity, so the free-space
        // check still applies.
        rootView.findViewById(R.id.mpoo_ll_photo_new).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    spfpoo_ll_profileImageOptions.setVisibility(View.GONE);
                    LOG.d("showProfileOptionOverlay mpoo_ll_photo_new onClick");
                    startPhotoPickerActivity();
                }
            }
        );

        // "Delete" leaves the panel open; delete_myProfileInS3's handler hides it when the request
        // returns.
        rootView.findViewById(R.id.mpoo_ll_photo_delete).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delete_myProfileInS3();
                }
            }
        );
    }

    private void delete_myProfileInS3()
    {
        showLoading(rootView);
        mpf_ll_photo_selector.setOnClickListener(appbaseActivity.dummyClick);
        MemberRealm myRealm = appbaseActivity.getSignedMember();

        final String RESOURCE = "users/profile/";
        String objectKey_I = RESOURCE + myRealm.getUser_code() + "/" + myRealm.getProfileImage_fileName_inS3();

        AmazonS3FileDeleteService.delete(
            appbaseActivity
            , appbaseActivity.getSignedMember().getAwsCognitoIdToken()
            , "file.storage.example"
            , objectKey_I
            , new Handler()
            {
                // The no-argument Handler is bound to the calling thread's looper, so the result
                // is handled there and can touch the views.
                @Override
                public void handleMessage(Message msg)
                {
                    super.handleMessage(msg);
                    hideLoading();
                    // msg.what is compared with HTTP 200. On success the image is reloaded with a
                    // new signature; any other value shows a network error and reloads without
                    // one. The panel is closed in both cases.
                    if (HttpURLConnection.HTTP_OK == msg.what)
                    {
                        setProfileImage(true);
                    }
                    else
                    {
                        appbaseActivity.showNetworkError(rootView);
                        setProfileImage(false);
                    }
                    spfpoo_ll_profileImageOptions.setVisibility(View.GONE);
                }
            }
        );
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        try {
            // The upload receiver is unregistered as the fragment is destroyed; when it is not
            // registered the exception is only logged.
            appbaseActivity.unregisterReceiver(fileUploadBR);
        } catch (Exception e) {
            LOG.w(e);
        }
    }


    /**
     ************* 파일 업로드 *************
     */
    int fileUploadTryCount_byExpire = 0;

    /**
     * Registered in updateProfile for the S3_FILE_TRANSFER_UPLOAD_INTENT_FILTER action. Its
     * callbacks identify the upload by file name, which is also the AmazonS3FileRealm primaryKey.
     * The field fileUploadTryCount_byExpire counts retries across uploads and is reset only by
     * success or by a failure that does not mention expiry.
     */
    private AmazonS3FileUploadBroadcastReceiver fileUploadBR = new AmazonS3FileUploadBroadcastReceiver()
    {
        @Override
        public void uploadInProgress(String FileName_I, int uploadedPerCent_I)
        {
            LOG.d("uploadInProgress : " + FileName_I + " , percent : " + uploadedPerCent_I);
        }

        @Override
        public void uploadUnknown(String FileName_I)
        {
            LOG.d("uploadUnknown : " + FileName_I);
        }

        @Override
        public void uploadFail(String FileName_I, Exception exception)
        {
            LOG.e("uploadFail : " + FileName_I, exception);
            // Only failures whose message contains "expire" are retried; any other failure, or one
            // without a message, falls through to the final cleanup below.
            if(null != exception && null != exception.getMessage() && exception.getMessage().contains("expire"))
            {
                fileUploadTryCount_byExpire ++;
                // The counter is raised before this test, so failures 1 to 5 retry and the sixth
                // gives up. Giving up stops the upload service, shows an error and reloads the
                // current image.
                if(5 < fileUploadTryCount_byExpire)
                {
                    try
                    {
                        appbaseActivity.stopService(new Intent(appbaseActivity, AmazonS3FileUploadService.class));
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    appbaseActivity.showNetworkError(rootView);
                    setProfileImage(false);
                    return;
                }
                else
                {
                    // The queued record is looked up to recover the original image Uri for the
                    // retry.
                    AmazonS3FileRealm transferFileRealm =
                    Realm.getDefaultInstance().where(AmazonS3FileRealm.class)
                    .equalTo("primaryKey", FileName_I)
                    .findFirst();

                    // With no stored record there is nothing to retry from, so the error is shown
                    // and the image reloaded.
                    if(null == transferFileRealm)
                    {
                        appbaseActivity.showNetworkError(rootView);
                        setProfileImage(false);
                        return;
                    }

                    // retry the upload with the same file
                    Uri uri = Uri.parse(transferFileRealm.getUri());
                    // The Uri is read before this call because a Realm object cannot be read after
                    // deleteFromRealm. Removing the old record and its temp file first lets
                    // updateProfile queue a fresh copy.
                    delete_AmazonS3FileRealm(transferFileRealm.getPrimaryKey());
                    // updateProfile registers the receiver again and restarts the service for the
                    // new record.
                    updateProfile(uri);
                    return;
                }
            }

            // Final cleanup for a non-expiry failure: unregister, drop the record and its temp
            // file, show the error, reload the image and reset the counter.
            hideLoading(rootView);
            appbaseActivity.unregisterReceiver(fileUploadBR);
            delete_AmazonS3FileRealm(FileName_I);
            appbaseActivity.showNetworkError(rootView);
            setProfileImage(false);
            fileUploadTryCount_byExpire = 0;
        }

        // On success the service is stopped, the counter reset and the receiver unregistered. The
        // image is then reloaded with a new signature, and MyAccountFragment.forcedRefresh is set.
        @Override
        public void uploadSuccess(String FileName_I)
        {
            LOG.d("uploadSuccess : " + FileName_I);
            try
            {
                appbaseActivity.stopService(new Intent(appbaseActivity, AmazonS3FileUploadService.class));
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            fileUploadTryCount_byExpire = 0;
            appbaseActivity.unregisterReceiver(fileUploadBR);
            setProfileImage(true);
            hideLoading(rootView);

            MyAccountFragment.forcedRefresh = true;
        }
    };

    /**
     * Set by the image-load failure callback when the stored image file is not found.
     */
    boolean isProfileFileNotFoundException;

    /**
     * onSuccess runs after reqProfile. It updates the local member record first and then fills the
     * views from the refreshed signed member and the raw attribute map.
     */
    GetDetailsHandler getDetailsHandler = new GetDetailsHandler()
    {
        @Override
        public void onSuccess(final CognitoUserDetails cognitoUserDetails_I)
        {
            Map<String, String> info = cognitoUserDetails_I.getAttributes().getAttributes();
            // Each attribute key and value is written to the log.
            for(String key : info.keySet())
            {
                LOG.e(key + " : " +  cognitoUserDetails_I.getAttributes().getAttributes().get(key));
            }

            // The transaction is opened before the lookup by email. When no local member matches,
            // the app is restarted and the views are not filled.
            try(Realm realm = Realm.getDefaultInstance())
            {
                realm.beginTransaction();
                MemberRealm myData = realm.where(MemberRealm.class).equalTo("email", info.get("email")).findFirst();
                if (null == myData)
                {
                    appbaseActivity.restartApp();
                    return;
                }
                else
                {
                    // Name, tag id and country are taken from given_name, custom:tag_id and
                    // custom:user_country_code. A missing attribute writes null.
                    myData.setUser_name(info.get("given_name"));
                    myData.setTag_id(info.get("custom:tag_id"));
                    myData.setCountryCode(info.get("custom:user_country_code"));

                    // Gender is written only when the key is present: "female" gives 1 and
                    // anything else gives 0. Without the key, the stored gender is kept.
                    Iterator<String> keys = info.keySet().iterator();
                    while(keys.hasNext())
                    {
                        String key = keys.next();
                        if ("gender".equals(key))
                        {
                            int selectedGender;
                            if ("female".equals(cognitoUserDetails_I.getAttributes().getAttributes().get(key)))
                            {
                                selectedGender = 1;
                            }
                            else
                            {
                                selectedGender = 0;
                            }
                            myData.setGender(selectedGender);
                        }
                    }
                    // After the commit, refreshSignedMember is called before the views below read
                    // getSignedMember.
                    realm.insertOrUpdate(myData);

                    realm.commitTransaction();
                    AppbaseActivity.refreshSignedMember();
                }
            }

            ((TextView) rootView.findViewById(R.id.mpf_tv_name)).setText(appbaseActivity.getSignedMember().getUser_name());
            ((TextView) rootView.findViewById(R.id.mpf_tv_tagid)).setText(appbaseActivity.getSignedMember().getTag_id());
            ((TextView) rootView.findViewById(R.id.mpf_tv_email)).setText(appbaseActivity.getSignedMember().getEmail());
            ((TextView) rootView.findViewById(R.id.mpf_country_name)).setText(appbaseActivity.getCountryName(appbaseActivity.getSignedMember().getCountryCode()));
            // Birth date and gender are taken from the attribute map directly, not from the Realm
            // record.
            setBirthDate(info.get("birthdate"));
            setGender(info.get("gender"));
            String mobile = info.get("custom:phone_number");
            // A null or empty phone number shows the placeholder string in light grey. Otherwise
            // the number is shown in dark text. The mobile row later passes whatever text this
            // view holds to the change screen.
            if(null == mobile || 1 > mobile.length())
            {
                ((TextView) rootView.findViewById(R.id.mpf_tv_mobile)).setTextColor(Color.parseColor("#C7C7C7"));
                SRMapper.instance.set((TextView) rootView.findViewById(R.id.mpf_tv_mobile), R.string.SUMO0001);
            }
            else
            {
                ((TextView) rootView.findViewById(R.id.mpf_tv_mobile)).setTextColor(Color.parseColor("#242424"));
                ((TextView) rootView.findViewById(R.id.mpf_tv_mobile)).setText(mobile);
            }

            // Loads the image without a new signature. Its load callbacks hide the loading
            // indicator that reqProfile showed.
            setProfileImage(false);
            AppbaseActivity.refreshSignedMember();
        }
        // Hides the loading indicator and shows a network error whose button finishes the
        // activity.
        @Override
        public void onFailure(Exception exception)
        {
            LOG.e("detailsHandler onFailure", exception);
            hideLoading(rootView);
            appbaseActivity.showNetworkError(rootView, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    appbaseActivity.finish();
                }
            });
        }
    };

    /**
     * Restarts the app when no member is signed in. Otherwise it builds an upload record from the
     * picked Uri, passing the member's current S3 file name to the factory, and targets the folder
     * users/profile/<user_code>/ that delete_myProfileInS3 also uses.
     */
    private void updateProfile(Uri imageData)
    {
        MemberRealm my = appbaseActivity.getSignedMember();
        if(null == my)
        {
            appbaseActivity.restartApp();
            return;
        }
        showLoading(rootView);
        String resourcePath = "users/profile/";

        AmazonS3FileRealmFactory s3FileRealmFactory = AmazonS3FileRealmFactory.instance;
        AmazonS3FileRealm s3FileRealm = s3FileRealmFactory
                                           .getFileRealm(
                                                appbaseActivity
                                                , imageData
                                                , my.getProfileImage_fileName_inS3()
                                           );

        s3FileRealm.setServerBucketDir(resourcePath + my.getUser_code() + "/");
        s3FileRealm.setUploader(my.getEmail());
        s3FileRealm.setAwsCognitoIdToken(my.getAwsCognitoIdToken());
        s3FileRealm.setPreparedResult("preparedResult");

        LOG.d(s3FileRealm.toString());

        AmazonS3FileTempFileCopier s3temp = new AmazonS3FileTempFileCopier();
        try
        {
            // The picked image is copied to a temp file before anything is stored. On IOException
            // the loading indicator is hidden and no record, receiver or service is set up.
            s3temp.copy(appbaseActivity, s3FileRealm);
        }
        catch (IOException e)
        {
            LOG.e(e);
            hideLoading(rootView);
            return;
        }

        // The record is committed, and the receiver registered, before the service starts. This
        // way fileUploadBR's callbacks can find the record by file name in uploadFail.
        try(Realm realm = Realm.getDefaultInstance())
        {
            realm.beginTransaction();
            realm.insertOrUpdate(s3FileRealm);
            realm.commitTransaction();
        }
        // remove
        appbaseActivity.removeBR(fileUploadBR);

        // Registration comes after removeBR on the same receiver. A registration failure is only
        // logged, and the service is started anyway.
        try {
            appbaseActivity.registerReceiver(fileUploadBR, new IntentFilter("S3_FILE_TRANSFER_UPLOAD_INTENT_FILTER"));
        } catch (Exception e) {
            LOG.e(e);
        }
        // start
        appbaseActivity.startService(new Intent(appbaseActivity, AmazonS3FileUploadService.class));
    }


    /**
     * Opens FragmentHolderActivity with the change fragment's class name. The request codes are
     * 8813 for name, 8833 for tag id, 8843 for mobile, MemberChangeCountryFragment.REQUEST_CODE
     * for country, 8214 for birth date and 8211 for gender, each matched in onActivityResult.
     */
    private View.OnClickListener onClick_goChange = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            Intent intent = new Intent(appbaseActivity, FragmentHolderActivity.class);
            if(R.id.mpf_ll_name_outer == view.getId())
            {
                intent.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, MemberChangeNameFragment.class.getCanonicalName());
                startActivityForResult(intent, 8813);
            }
            else if(R.id.mpf_ll_tagid_outer == view.getId())
            {
                intent.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, MemberChangeTagIdFragment.class.getCanonicalName());
                startActivityForResult(intent, 8833);
            }
            else if(R.id.mpf_ll_mobile_outer == view.getId())
            {
                // The mobile screen receives the current text of the mobile view, which is the
                // placeholder when no number is set.
                intent.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, MemberChangeMobileFragment.class.getCanonicalName())
                    .putExtra(
                        "REQUEST_PARAM_CURRENT_MOBILE_NO"
                        , ((TextView) rootView.findViewById(R.id.mpf_tv_mobile)).getText()
                    );

                // From API 23 the mobile screen needs READ_PHONE_STATE. Without it, an overlay's
                // button requests the permission under the same 8843 code, and the screen is not
                // opened on that tap.
                if (android.os.Build.VERSION.SDK_INT >= 23)
                {
                    if (ActivityCompat.checkSelfPermission(appbaseActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
                    {
                        // The user has granted permission.
                        startActivityForResult(intent, 8843);
                    }
                    else
                    {
                        // The app does not have phone state permission.
                        appbaseActivity.showOverlayButtonOne(
                            R.string.STAB0674
                            , R.string.SUIN0007
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    appbaseActivity.hideOverlayButtonOne();
                                    ActivityCompat.requestPermissions(appbaseActivity, new String[]{Manifest.permission.READ_PHONE_STATE}, 8843);
                                }
                            }
                        );
                    }
                }
                else
                {
                    startActivityForResult(intent, 8843);
                }
            }
            else if(R.id.mpf_ll_country_outer == view.getId())
            {
                intent.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, MemberChangeCountryFragment.class.getCanonicalName());
                startActivityForResult(intent, MemberChangeCountryFragment.REQUEST_CODE);
            }
            else if(R.id.mpf_ll_birth_outer == view.getId())
            {
                intent.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, MemberChangeBirthFragment.class.getCanonicalName());
                startActivityForResult(intent, 8214);
            }
            else if(R.id.mpf_ll_gender_outer == view.getId())
            {
                intent.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, MemberChangeGenderFragment.class.getCanonicalName());
                startActivityForResult(intent, 8211);
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // The ad check runs only when the fragment becomes visible to the user.
        if (isVisibleToUser)
        {
            checkAds();
        }
    }

    /**
     * Overridden with an empty body, so becoming visible triggers no ad work in this fragment.
     */
    @Override
    protected void checkAds() {

    }
}
