/*
 * Shows the single account remembered on this device and offers four choices. The account is
 * looked up in the local Realm store by the email passed in the launching Intent. onCreate reads
 * the stored member, fills a greeting and a round profile image, and restarts the app if no record
 * matches. Signing in with this account reads the stored password and hands it to the sign-in
 * screen for automatic sign-in. Deleting first removes every stored record with that email. Every
 * choice except sign-up also finishes this screen.
 */
package com.bravatix.sv.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidbase.log.LOG;
import androidbase.text.Spannabler;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appcommon.common.Const;

import io.realm.Realm;
import io.realm.RealmResults;

public class MemberSigninWithOneAccountActivity extends AppbaseActivity {
    /**
     * Intent extra key holding the email of the remembered account; onCreate and both account
     * handlers read it again from getIntent() instead of keeping it in a field.
     */
    public static final String REQUEST_PARAM_REQ_AUTO_SIGNIN_EMAIL = "REQUEST_PARAM_REQ_AUTO_SIGNIN_EMAIL";


    @Override // OnCreate
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_signin_with_one_account_activity);

        findViewById(R.id.mswoaa_ast_loginAs)                        .setOnClickListener(onClick_goSignWithThisAccount);
        findViewById(R.id.mswoaa_ast_deleteAccount_inDevice) .setOnClickListener(onClick_deleteAccount_inDevice);
        findViewById(R.id.mswoaa_ast_goSign)                             .setOnClickListener(onClick_goSign);
        findViewById(R.id.mswoaa_ast_goSignup)                       .setOnClickListener(onClick_goSignup);

        // 02. 내부 DB 에서 이메일지 뽑기
        final String email = getIntent().getStringExtra(REQUEST_PARAM_REQ_AUTO_SIGNIN_EMAIL);
        MemberRealm memberRealm = null;
        // The Realm is closed when this block ends, so a found object is copied out with
        // copyFromRealm; a managed object could not be read after the close.
        try(Realm realm = Realm.getDefaultInstance()) {
            memberRealm = realm.where(MemberRealm.class).equalTo("email", email).findFirst();
            if(memberRealm != null) {
                memberRealm = realm.copyFromRealm(memberRealm);
            }
        } catch (Exception e) {
            LOG.e(e);
        }

        // A missing record, a failed query and a null email all end here, and setup stops so no
        // view is filled from a null member.
        if(memberRealm == null) {
            restartApp();
            return;
        }

        // 03. Ui showValue
        final String msg = SRMapper.instance.getStringValue(this, R.string.SULI0009).replace("_value_", memberRealm.getUser_name());
        Spannabler.instance.set( findViewById(R.id.mswoaa_ast_loginAs), msg );


        // 04. 프로필 띄우기
        int defaultProfileImage = 0;
        // Only the male code picks the male placeholder; any other gender value gets the female
        // one.
        if(Const.GENDER.male.NO == memberRealm.getGender()) {
            defaultProfileImage = R.drawable.profile_male_400;
        } else {
            defaultProfileImage = R.drawable.profile_female_400;
        }
        String profileImage_urlAddress = memberRealm.getProfileImage_urlAddress();
        Glide
            .with(this)
            .load(profileImage_urlAddress)
            .apply(
                    RequestOptions.circleCropTransform()
                                 .placeholder(defaultProfileImage)
                                    .error(defaultProfileImage)
                   .signature(new MediaStoreSignature("image/jpeg", System.currentTimeMillis(), 0))
                            )
              .into((ImageView) findViewById(R.id.mswoaa_iv_profile));

    }


    private View.OnClickListener onClick_deleteAccount_inDevice = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClick_deleteAccount_inDevice(v);
        }
    };

    /**
     * Clears the stored account, then opens the plain sign-in screen with no extras and closes
     * this one, so Back cannot return to the removed account.
     */
    public void onClick_deleteAccount_inDevice(View v) {
        final String prev_email = getIntent().getStringExtra(REQUEST_PARAM_REQ_AUTO_SIGNIN_EMAIL);
        deleteAccount_inThisApp(prev_email);
        startActivity(new Intent(this, MemberSigninActivity.class));
        finish();
    }

    private void deleteAccount_inThisApp(String email) {
        // 01. 내부 저장소에서 제거
        try(Realm realm = Realm.getDefaultInstance()) {
            // All matching rows are deleted in one transaction, so duplicate entries for the same
            // email go together; any error is only logged and the caller still moves on to
            // sign-in.
            realm.beginTransaction();
            RealmResults<MemberRealm> find = realm.where(MemberRealm.class).equalTo("email", email).findAll();
            for (MemberRealm item : find) {
                item.deleteFromRealm();
            }
            realm.commitTransaction();
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    private View.OnClickListener onClick_goSignWithThisAccount = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClick_goSignWithThisAccount(v);
        }
    };

    /**
     * Reads the saved password for the email and passes the auto-sign-in flag, email and password
     * under literal extra keys, which must match the names the sign-in screen reads. If the lookup
     * throws, the error is only logged and the empty default password is sent.
     */
    public void onClick_goSignWithThisAccount(View v) {
        final String prev_email = getIntent().getStringExtra(REQUEST_PARAM_REQ_AUTO_SIGNIN_EMAIL);
        String password = "";
        try(Realm realm = Realm.getDefaultInstance()) {
            password = realm.where(MemberRealm.class).equalTo("email", prev_email).findFirst().getPassword();
        } catch (Exception e) {
            LOG.e(e);
        }

        startActivity(
                new Intent(this, MemberSigninActivity.class)
                        .putExtra("REQUEST_PARAM_REQ_AUTO_SIGNIN", true)
                        .putExtra("REQUEST_PARAM_REQ_AUTO_SIGNIN_EMAIL", prev_email)
                        .putExtra("REQUEST_PARAM_REQ_AUTO_SIGNIN_PW", password)
        );
        finish();
    }

    private View.OnClickListener onClick_goSign = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClick_goSign(v);
        }
    };
    public void onClick_goSign(View v) {
        startActivity(new Intent(this, MemberSigninActivity.class));
        finish();
    }
    private View.OnClickListener onClick_goSignup = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClick_goSignup(v);
        }
    };
    /**
     * Unlike the other actions, sign-up leaves this screen open, so returning from sign-up comes
     * back here.
     */
    public void onClick_goSignup(View v) {
        startActivity(new Intent(this, MemberSignupActivity.class));
    }



    /**
     * Permission callbacks required by the base activity; both are left empty on this screen.
     */
    @Override
    public void permissionResult_true(int requestCode) { }

    @Override
    public void permissionResult_false(int requestCode) { }
}
