/*
 * Shows two accounts remembered on this device, whose emails arrive in the launching Intent. From
 * here the user can sign in with either one, remove one from the device, or go to plain sign-in or
 * sign-up. onCreate tags each row with its email, labels it with the stored user name or else the
 * email, and loads both profile images from the local Realm store. Later handlers read the email
 * back from the tapped view's tag rather than from the Intent. Removing an account deletes its
 * stored rows and replaces this screen with the one-account screen for the other email.
 */
package com.bravatix.sv.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidbase.log.LOG;
import androidbase.text.Spannabler;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appcommon.common.Const;

import io.realm.Realm;
import io.realm.RealmResults;

public class MemberSigninWithTwoAccountActivity extends AppbaseActivity {

    /**
     * Intent extra keys for the first and second account's email; onCreate copies these values
     * into the row views' tags.
     */
    public static final String REQUEST_PARAM_REQ_AUTO_SIGNIN_EMAIL_0 = "REQUEST_PARAM_REQ_AUTO_SIGNIN_EMAIL_0";
    public static final String REQUEST_PARAM_REQ_AUTO_SIGNIN_EMAIL_1 = "REQUEST_PARAM_REQ_AUTO_SIGNIN_EMAIL_1";


    @Override // OnCreate
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_signin_with_two_account_activity);
        final String email_0 = getIntent().getStringExtra(REQUEST_PARAM_REQ_AUTO_SIGNIN_EMAIL_0);
        final String email_1 = getIntent().getStringExtra(REQUEST_PARAM_REQ_AUTO_SIGNIN_EMAIL_1);

        // The email is set as tag on both the inner row and its outer container. The outer click
        // signs in by reading its own tag, while the inner click opens the menu whose delete
        // action reads the inner view's tag.
        findViewById(R.id.mswtaa_ll_email0).setTag(email_0);
        findViewById(R.id.mswtaa_ll_email0_outer).setTag(email_0);
        findViewById(R.id.mswtaa_ll_email0_outer).setOnClickListener(onClick_goSignWithThisAccount);
        findViewById(R.id.mswtaa_ll_email0).setOnClickListener(onClick_showMore);
        String try_user_name_0 = null;
        // If no record matches, findFirst returns null and the getUser_name call throws; the
        // exception is logged and the name stays null, so the row shows the email instead.
        try (Realm realm = Realm.getDefaultInstance()) {
             try_user_name_0 = realm.where(MemberRealm.class).equalTo("email", email_0).findFirst().getUser_name();
        } catch (Exception e) {
            LOG.e(e);
        }
        if(try_user_name_0 == null) Spannabler.instance.set( findViewById(R.id.mswtaa_ast_email0), email_0 );
        else Spannabler.instance.set( findViewById(R.id.mswtaa_ast_email0), try_user_name_0 );


        findViewById(R.id.mswtaa_ll_email1).setTag(email_1);
        findViewById(R.id.mswtaa_ll_email1_outer).setTag(email_1);
        findViewById(R.id.mswtaa_ll_email1_outer).setOnClickListener(onClick_goSignWithThisAccount);
        findViewById(R.id.mswtaa_ll_email1).setOnClickListener(onClick_showMore);
        String try_user_name_1 = null;
        try (Realm realm = Realm.getDefaultInstance()) {
            try_user_name_1 = realm.where(MemberRealm.class).equalTo("email", email_1).findFirst().getUser_name();
        } catch (Exception e) {
            LOG.e(e);
        }
        if(try_user_name_1 == null) Spannabler.instance.set( findViewById(R.id.mswtaa_ast_email1), email_1 );
        else Spannabler.instance.set( findViewById(R.id.mswtaa_ast_email1), try_user_name_1 );



        // 05. 프로필
        try(Realm realm = Realm.getDefaultInstance()) {
            // Both records are read from one Realm and used while it is still open; only the URL
            // string and the gender are taken from them.
            MemberRealm realmItem_0 = realm.where(MemberRealm.class).equalTo("email", email_0).findFirst();
            // Only the male code picks the male placeholder; any other gender value gets the
            // female one.
            int defaultProfileImage_0 = (Const.GENDER.male.NO == realmItem_0.getGender()) ?
                                               R.drawable.profile_male_260 : R.drawable.profile_female_260;
            Glide
                    .with(this)
                    .load(realmItem_0.getProfileImage_urlAddress())
                    .apply(
                            RequestOptions
                                    .circleCropTransform()
                                    .placeholder(defaultProfileImage_0)
                                    .error(defaultProfileImage_0)
                                    .signature(new MediaStoreSignature("image/jpeg", System.currentTimeMillis(), 0))
                          )
                    .into((ImageView) findViewById(R.id.mswtaa_iv_profile0));

            MemberRealm realmItem_1 = realm.where(MemberRealm.class).equalTo("email", email_1).findFirst();
            int defaultProfileImage_1 = (Const.GENDER.male.NO == realmItem_1.getGender()) ?
                                                R.drawable.profile_male_260 : R.drawable.profile_female_260;
            Glide
                    .with(this)
                    .load(realmItem_1.getProfileImage_urlAddress())
                    .apply(
                            RequestOptions
                                    .circleCropTransform()
                                    .placeholder(defaultProfileImage_1)
                                    .error(defaultProfileImage_1)
                                    .signature(new MediaStoreSignature("image/jpeg", System.currentTimeMillis(), 0))
                          )
                    .into((ImageView) findViewById(R.id.mswtaa_iv_profile1));
        }

        // 다른 계정에 로그인 하기 << 버튼 ::
        findViewById(R.id.mswtaa_ast_goSign).setOnClickListener(onClick_goSign);
        findViewById(R.id.mswtaa_ast_goSignup).setOnClickListener(onClick_goSignup);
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

    public void onClick_goSignup(View v) {
        startActivity(new Intent(this, MemberSignupActivity.class));
    }


    private View.OnClickListener onClick_goSignWithThisAccount = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClick_goSignWithThisAccount(v);
        }
    };

    /**
     * The email comes from the tapped view's tag, set in onCreate. Unlike the one-account screen,
     * a failed password lookup here restarts the app instead of sending an empty password.
     */
    public void onClick_goSignWithThisAccount(View v) {
        final String prev_email = (String)v.getTag();

        String password = "";
        try(Realm realm = Realm.getDefaultInstance()) {
            password = realm.where(MemberRealm.class).equalTo("email", prev_email).findFirst().getPassword();
        } catch (Exception e) {
            LOG.e(e);
            restartApp();
            return;
        }

        // The literal extra keys must match the names the sign-in screen reads.
        startActivity(
                new Intent(this, MemberSigninActivity.class)
                        .putExtra("REQUEST_PARAM_REQ_AUTO_SIGNIN", true)
                        .putExtra("REQUEST_PARAM_REQ_AUTO_SIGNIN_EMAIL", prev_email)
                        .putExtra("REQUEST_PARAM_REQ_AUTO_SIGNIN_PW", password)
        );
        finish();
    }


    private View.OnClickListener onClick_showMore = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClick_showMore(v);
        }
    };

    /**
     * Opens an overlay menu placed over the tapped row. One overlay serves both rows: each call
     * replaces the delete listener, so the most recently tapped row decides which account is
     * removed.
     */
    public void onClick_showMore(final View view) {
        // Tapping the overlay backdrop hides it again without deleting anything.
        findViewById(R.id.mswtamo_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.mswtamo_fl).setVisibility(View.GONE);
            }
        });

        findViewById(R.id.mswtamo_fl).setVisibility(View.VISIBLE);
        int[] intArr = new int[2];
        ((View)view.getParent()).getLocationInWindow(intArr);

        LinearLayout mswtamo_ll_cardViewOuter = (LinearLayout) findViewById(R.id.mswtamo_ll_cardViewOuter);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mswtamo_ll_cardViewOuter.getLayoutParams();
        lp.height = ((View)view.getParent()).getHeight();
        // getLocationInWindow gives the y in window coordinates, and the status bar height is
        // subtracted for the card's top margin. For example, a row at window y 500 with a 60-pixel
        // bar gives a margin of 440.
        lp.setMargins(0, intArr[1]-getStatusBarHeight_pixel(), 0,0);
        mswtamo_ll_cardViewOuter.setLayoutParams(lp);

        findViewById(R.id.mswtamo_tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is read from the inner row captured when the menu opened, not from the
                // delete button.
                String view_tagEmail =  (String)view.getTag();
                deleteAccount_inThisApp(view_tagEmail); // 해당 계정 제거함

                final String prev_email_0 = (String)findViewById(R.id.mswtaa_ll_email0).getTag();
                final String prev_email_1 = (String)findViewById(R.id.mswtaa_ll_email1).getTag();

                Intent intent = new Intent(MemberSigninWithTwoAccountActivity.this, MemberSigninWithOneAccountActivity.class);
                // Whichever email was not removed is passed on; for example, deleting the second
                // row's email sends the first row's email to the one-account screen.
                if(view_tagEmail.equals(prev_email_0)) {
                    intent.putExtra(MemberSigninWithOneAccountActivity.REQUEST_PARAM_REQ_AUTO_SIGNIN_EMAIL, prev_email_1);
                }else {
                    intent.putExtra(MemberSigninWithOneAccountActivity.REQUEST_PARAM_REQ_AUTO_SIGNIN_EMAIL, prev_email_0);
                }

                startActivity(intent);
                finish();

            }
        });
    }

    /**
     * Queries the matching rows, then deletes them all in one write transaction. No exception is
     * caught here, so a failure reaches the delete click handler before the screen switch.
     */
    private void deleteAccount_inThisApp(String email) {
        try(Realm realm = Realm.getDefaultInstance()) {
            RealmResults<MemberRealm> result = realm.where(MemberRealm.class).equalTo("email", email).findAll();

            realm.beginTransaction();
            result.deleteAllFromRealm();
            realm.commitTransaction();
        }
    }



    /**
     * Permission callbacks required by the base activity; both are left empty on this screen.
     */
    @Override
    public void permissionResult_true(int requestCode) {
    }

    @Override
    public void permissionResult_false(int requestCode) {
    }


}
