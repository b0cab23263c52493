/*
 * Runs the settings screen, which opens child screens, keeps three profile-visibility switches in
 * sync with the signed member's extra attributes, signs the user out with optional backups,
 * deletes the account and composes a support mail. Each switch change sends the whole
 * extra-attributes object by PUT. On success the new text is written into the signed-in
 * MemberRealm row and the switches are rebuilt from it, with their listeners detached while they
 * are set from code. Sign-out runs in a fixed order: queue and upload the schedule backup, then
 * PUT the step backup, then clear local data and restart the app. Broadcast receivers for the
 * uploads are removed before each attempt and in onDestroy.
 */
package com.bravatix.sv.business.setting;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidbase.constant.PERMISSION;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.network.NetworkConnectChecker;
import androidbase.view.OnClickChecker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.amazon.cognito.CognitoHelper;
import com.bravatix.sv.appbase.amazon.s3.AmazonS3FileRealm;
import com.bravatix.sv.appbase.amazon.s3.AmazonS3FileUploadBroadcastReceiver;
import com.bravatix.sv.appbase.amazon.s3.AmazonS3FileUploadService;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.application.App;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.log.LogPrint;
import com.bravatix.sv.appbase.service.AppbaseService;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appbase.toast.TOAST;
import com.bravatix.sv.appcommon.gdpr.GDPRFormActivity;
import com.bravatix.sv.appcommon.gdpr.cmpconsenttool.CMPConsentToolActivity;
import com.bravatix.sv.appcommon.gdpr.cmpconsenttool.callbacks.OnCloseCallback;
import com.bravatix.sv.appcommon.gdpr.cmpconsenttool.model.CMPSettings;
import com.bravatix.sv.appcommon.gdpr.cmpconsenttool.model.SubjectToGdpr;
import com.bravatix.sv.appcommon.gdpr.cmpconsenttool.storage.CMPStorage;
import com.bravatix.sv.appcommon.realm.LogRealm;
import com.bravatix.sv.business.announce.AnnounceSettingFragment;
import com.bravatix.sv.business.lockscreen.LockScreenService;
import com.bravatix.sv.business.lockscreen.StepRealm;
import com.bravatix.sv.business.privacypolicy.PrivacyPolicyFragment;
import com.bravatix.sv.business.schedule.ScheduleMigration;
import com.bravatix.sv.business.schedule.ScheduleRealm;
import com.bravatix.sv.business.support.SupportFragment;
import com.bravatix.sv.business.terms.TermsFragment;
import com.bravatix.sv.member.MemberChangePasswordFragment;
import com.bravatix.sv.member.MemberLanguageFragment;
import com.bravatix.sv.member.MemberProfileFragment;
import com.bravatix.sv.member.MemberRealm;
import com.bravatix.sv.member.MemberSignoutHelper;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

/**
 * Works through the rootView and appbaseActivity fields inherited from AppbaseFragment; every
 * handler below assumes both are set, so none of them may run before onCreateView and
 * onActivityCreated.
 */
public class SettingFragment extends AppbaseFragment {

    /**
     * Request code passed to ActivityCompat.requestPermissions when the support-mail row finds a
     * storage permission missing.
     */
    public static final int REQUEST_CODE = 18915;

    /**
     * Switches for the "po", "no" and "to" flags; their listeners read each other's checked state,
     * so all three must be assigned before any listener is attached.
     */
    private Switch sf_s_public_name;
    private Switch sf_s_public_profile;
    private Switch sf_s_public_tagid;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so it is not attached here; the returned view is
        // kept in rootView, which every lookup in this class goes through.
        rootView = inflater.inflate(R.layout.setting_fragment, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The listener fields below are assigned by field initializers, which run when the
        // fragment is constructed, so none of them is null when they are attached here.
        rootView.findViewById(R.id.sf_rl_profile_setting).setOnClickListener(onClick_profile_setting);
        rootView.findViewById(R.id.sf_rl_password_change).setOnClickListener(onClick_password_change);
        rootView.findViewById(R.id.sf_rl_language_change).setOnClickListener(onClick_language_change);
        rootView.findViewById(R.id.sf_rl_push_alarm).setOnClickListener(onClick_pushAlarm);
        rootView.findViewById(R.id.sf_rl_custom_center).setOnClickListener(onClick_custom_center);
        rootView.findViewById(R.id.sf_rl_inquiry).setOnClickListener(onClick_inquiry);
        rootView.findViewById(R.id.sf_rl_privacy_policy).setOnClickListener(onClick_privacy_policy);
        rootView.findViewById(R.id.sf_rl_agreement).setOnClickListener(onClick_terms);
        rootView.findViewById(R.id.sf_rl_license).setOnClickListener(onClick_license);
        rootView.findViewById(R.id.sf_rl_signout).setOnClickListener(onClick_signout);
        rootView.findViewById(R.id.sf_rl_member_leave).setOnClickListener(onClick_member_leave);

        // These lookups must come before initPublicProperties at the end of this method, which
        // calls setChecked and setOnCheckedChangeListener on all three switches.
        sf_s_public_profile = rootView.findViewById(R.id.sf_s_public_profile);
        sf_s_public_name = rootView.findViewById(R.id.sf_s_public_name);
        sf_s_public_tagid = rootView.findViewById(R.id.sf_s_public_tagid);

        // The introduce and support rows only record a LogPrint event; the introduce row also
        // calls printCheck after recording.
        rootView.findViewById(R.id.sf_rl_introduce).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogPrint.setIntroduce_onClick();
                        LogPrint.printCheck();
                    }
                });
        rootView.findViewById(R.id.sf_rl_support).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogPrint.setSupport_onClick();
                    }
                });

        // Reads the signed member's extra attributes; if "po" is missing the resulting exception
        // is not caught anywhere on this path.
        initPublicProperties();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checked on each resume, so the GDPR row can appear after the stored location flag
        // changes; nothing in this class hides the row again once it is shown.
        if (SP.instance.get_isinEEAorUnknownLocation(appbaseActivity)) {
            rootView.findViewById(R.id.sf_rl_gdpr).setOnClickListener(onclick_gdpr);
            rootView.findViewById(R.id.sf_rl_gdpr).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Master switch: turning it on or off sets both child switches to the same value and sends all
     * three flags in one request.
     */
    private CompoundButton.OnCheckedChangeListener publicProfileChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            appbaseActivity.showLoading();

            // The child listeners are removed first so the setChecked calls below do not fire
            // their own requests; they are attached again only when initPublicProperties runs,
            // after a 200 response or from the retry button.
            sf_s_public_name.setOnCheckedChangeListener(null);
            sf_s_public_tagid.setOnCheckedChangeListener(null);

            // Only the name row becomes visible when the profile is public; the tag-id row is set
            // to GONE in both branches.
            if (isChecked) {
                sf_s_public_name.setChecked(true);
                sf_s_public_tagid.setChecked(true);

                rootView.findViewById(R.id.sf_rl_public_name).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.sf_rl_public_tagid).setVisibility(View.GONE);

            } else {
                sf_s_public_name.setChecked(false);
                sf_s_public_tagid.setChecked(false);

                rootView.findViewById(R.id.sf_rl_public_name).setVisibility(View.GONE);
                rootView.findViewById(R.id.sf_rl_public_tagid).setVisibility(View.GONE);
            }

            // "pm", "pp" and "pe" are copied from the stored attributes so that the PUT, which
            // replaces the whole object, keeps them. Each key is read in its own try block, so a
            // missing key falls back to its default on its own.
            JsonObject jo = appbaseActivity.getSignedMember().getExtraAttributes_asJsonObject();
            String pm = null;
            // A missing "pm" makes jo.get return null, and getAsJsonObject then throws; the catch
            // leaves pm null so the default object literal is sent instead.
            try {
                pm = jo.get("pm").getAsJsonObject().toString();
            } catch (Exception e) {
                LOG.d(e);
            }
            int pp = 1;
            try {
                pp = jo.get("pp").getAsInt();
            } catch (Exception e) {
                LOG.d(e);
            }
            int pe = 1;
            try {
                pe = jo.get("pe").getAsInt();
            } catch (Exception e) {
                LOG.d(e);
            }
            // Example: stored {"po":1,"no":1,"to":0,"pp":2} with the switch turned off sends
            // {"po":0,"no":0,"to":0,"pm":{"pm1":1,"pm2":{}},"pp":2,"pe":1}, because "pm" and "pe"
            // were missing and took their defaults.
            req_setExtraAttributes(
                    "{\"po\":" + (isChecked ? 1 : 0) +
                            ",\"no\":" + (isChecked ? 1 : 0) +
                            ",\"to\":" + (isChecked ? 1 : 0) +
                            ",\"pm\":" + (pm == null ? "{\"pm1\":1,\"pm2\":{}}" : pm) +
                            ",\"pp\":" + pp +
                            ",\"pe\":" + pe + "}");
        }
    };

    /**
     * Name switch: sends its own new value together with the current profile and tag-id states,
     * unless that would leave both child switches off.
     */
    private CompoundButton.OnCheckedChangeListener publicNameChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // When both children would be off, the profile switch is turned off instead. This
            // fires publicProfileChangeListener, which sends all flags as 0, and this method
            // returns without a request of its own. If the profile switch is already off,
            // setChecked(false) changes nothing and no listener fires.
            if (!isChecked && !sf_s_public_tagid.isChecked()) {
                sf_s_public_profile.setChecked(false);
                return;
            }

            JsonObject jo = appbaseActivity.getSignedMember().getExtraAttributes_asJsonObject();
            String pm = null;
            try {
                pm = jo.get("pm").getAsJsonObject().toString();
            } catch (Exception e) {
                LOG.d(e);
            }
            int pp = 1;
            try {
                pp = jo.get("pp").getAsInt();
            } catch (Exception e) {
                LOG.e(e);
            }
            int pe = 1;
            try {
                pe = jo.get("pe").getAsInt();
            } catch (Exception e) {
                LOG.e(e);
            }
            // The profile and tag-id flags come from the switches as they are now, for example
            // profile on, name turned on, tag-id off gives "po":1,"no":1,"to":0.
            req_setExtraAttributes(
                    "{\"po\":" + (sf_s_public_profile.isChecked() ? 1 : 0) +
                            ",\"no\":" + (isChecked ? 1 : 0) +
                            ",\"to\":" + (sf_s_public_tagid.isChecked() ? 1 : 0) +
                            ",\"pm\":" + (pm == null ? "{\"pm1\":1,\"pm2\":{}}" : pm) +
                            ",\"pp\":" + pp +
                            ",\"pe\":" + pe + "}");
        }
    };

    /**
     * Mirrors the name listener with the roles of the two child switches swapped: it sends its own
     * value and the current name state.
     */
    private CompoundButton.OnCheckedChangeListener publicTagIdChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // The last child switch to be turned off hands over to the profile switch, as in the
            // name listener.
            if (!isChecked && !sf_s_public_name.isChecked()) {
                sf_s_public_profile.setChecked(false);
                return;
            }

            JsonObject jo = appbaseActivity.getSignedMember().getExtraAttributes_asJsonObject();
            String pm = null;
            try {
                pm = jo.get("pm").getAsJsonObject().toString();
            } catch (Exception e) {
                LOG.d(e);
            }
            int pp = 1;
            try {
                pp = jo.get("pp").getAsInt();
            } catch (Exception e) {
                LOG.e(e);
            }
            int pe = 1;
            try {
                pe = jo.get("pe").getAsInt();
            } catch (Exception e) {
                LOG.e(e);
            }
            req_setExtraAttributes(
                    "{\"po\":" + (sf_s_public_profile.isChecked() ? 1 : 0) +
                            ",\"no\":" + (sf_s_public_name.isChecked() ? 1 : 0) +
                            ",\"to\":" + (isChecked ? 1 : 0) +
                            ",\"pm\":" + (pm == null ? "{\"pm1\":1,\"pm2\":{}}" : pm) +
                            ",\"pp\":" + pp +
                            ",\"pe\":" + pe + "}");
        }
    };

    /**
     * Rebuilds the three switches and the two child rows from the signed member's stored extra
     * attributes. It runs at start-up, after a successful save and from the retry button after a
     * failed one.
     */
    private void initPublicProperties() {
        // All listeners are detached first so the setChecked calls below only change the display
        // and send nothing to the server.
        sf_s_public_profile.setOnCheckedChangeListener(null);
        sf_s_public_name.setOnCheckedChangeListener(null);
        sf_s_public_tagid.setOnCheckedChangeListener(null);

        JsonObject jo = appbaseActivity.getSignedMember().getExtraAttributes_asJsonObject();

        // Requires "po" to be present and readable as an int; when it equals 1, "no" and "to" must
        // be present as well.
        if (1 == jo.get("po").getAsInt()) {
            rootView.findViewById(R.id.sf_rl_public_name).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.sf_rl_public_tagid).setVisibility(View.GONE);

            sf_s_public_profile.setChecked(true);

            // "no" and "to" are only read when "po" is 1; otherwise both children are forced off
            // whatever the stored values are.
            if (1 == jo.get("no").getAsInt()) {
                sf_s_public_name.setChecked(true);
            } else {
                sf_s_public_name.setChecked(false);
            }
            if (1 == jo.get("to").getAsInt()) {
                sf_s_public_tagid.setChecked(true);
            } else {
                sf_s_public_tagid.setChecked(false);
            }

        } else {
            // A private profile hides both child rows, so the child switches cannot be changed
            // while the master switch is off.
            rootView.findViewById(R.id.sf_rl_public_name).setVisibility(View.GONE);
            rootView.findViewById(R.id.sf_rl_public_tagid).setVisibility(View.GONE);

            sf_s_public_profile.setChecked(false);
            sf_s_public_name.setChecked(false);
            sf_s_public_tagid.setChecked(false);
        }

        // Listeners are attached last, so only changes made by the user after this point trigger
        // requests.
        sf_s_public_profile.setOnCheckedChangeListener(publicProfileChangeListener);
        sf_s_public_name.setOnCheckedChangeListener(publicNameChangeListener);
        sf_s_public_tagid.setOnCheckedChangeListener(publicTagIdChangeListener);
    }

    /**
     * Sends _extraAttrs, which must be the text of a JSON object, as the member's whole
     * extra-attributes value. On a 200 response the same text is stored locally.
     */
    public void req_setExtraAttributes(final String _extraAttrs) {
        appbaseActivity.showLoading();

        LOG.d("req_setExtraAttributes _extraAttrs : " + _extraAttrs);
        // The text is wrapped as {"extra_attributes": ...} and parsed; malformed input throws
        // here, before any request is made.
        final JsonObject submit = new JsonParser().parse("{\"extra_attributes\":" + _extraAttrs + "}").getAsJsonObject();
        Network.request
                .byPut(new Netback() {
                           @Override
                           public boolean handleMessage(Message msg) {

                               // The callback does nothing once the activity is gone or finishing,
                               // so the views it would touch are not used.
                               if (null == appbaseActivity || appbaseActivity.isFinishing()) {
                                   return false;
                               }

                               super.handleMessage(msg);

                               appbaseActivity.hideLoading();

                               // On a failed status the switches keep whatever the user set, and
                               // the overlay's retry button reruns initPublicProperties, which
                               // puts them back to the stored attributes and reattaches the
                               // listeners.
                               if (200 != getStatusCode()) {
                                   // 이전 화면 정보를 그대로 놔두고 알려주기
                                   appbaseActivity.showNetworkError(rootView.findViewById(R.id.sf_fl),
                                           new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {
                                                   appbaseActivity.hideOverlayButtonOne(rootView.findViewById(R.id.sf_fl));
                                                   initPublicProperties();
                                               }
                                           });
                               }

                               return false;
                           }

                           @Override
                           public void res100s(JsonObject jo, JsonArray ja) {
                           }

                           @Override
                           public void res200s(JsonObject jo, JsonArray ja) {

                               Realm realm = null;
                               try {
                                   realm = Realm.getDefaultInstance();
                                   realm.beginTransaction();
                                   // Only the row flagged as signed in is updated; if there is
                                   // none, the open transaction is committed empty and the app
                                   // restarts instead of saving.
                                   MemberRealm memberRealm = realm.where(MemberRealm.class)
                                           .equalTo("signin", true)
                                           .findFirst();

                                   if (null == memberRealm) {
                                       // no signed-in member stored: restart the app
                                       if (null != realm) {
                                           realm.commitTransaction();
                                           realm.close();
                                       }
                                       appbaseActivity.restartApp();
                                       return;
                                   }

                                   // The exact string that was sent is stored, so the local copy
                                   // and the server hold the same text.
                                   memberRealm.setExtraAttributes(_extraAttrs);
                                   realm.insertOrUpdate(memberRealm);
                                   realm.commitTransaction();
                               } finally {
                                   if (null != realm) {
                                       realm.close();
                                       realm = null;
                                   }
                               }
                               // refreshSignedMember runs before initPublicProperties, which reads
                               // its state back through getSignedMember.
                               AppbaseActivity.refreshSignedMember();

                               initPublicProperties();
                           }

                           @Override
                           public void res300s(JsonObject jo, JsonArray ja) {
                           }

                           @Override
                           public void res400s(JsonObject jo, JsonArray ja) {
                           }

                           @Override
                           public void res401(JsonObject jo, JsonArray ja) {
                               // On a 401 the member is signed in again, and the first Runnable
                               // repeats the request with the same payload; if that fails the
                               // second one shows a network error.
                               appbaseActivity.reSiginin_when401(
                                       new Runnable() {
                                           @Override
                                           public void run() {
                                               req_setExtraAttributes(_extraAttrs);
                                           }
                                       },
                                       new Runnable() {
                                           @Override
                                           public void run() {
                                               appbaseActivity.showNetworkError();
                                           }
                                       });
                           }

                           @Override
                           public void res406(JsonObject jo, JsonArray ja) {
                           }

                           @Override
                           public void res499(JsonObject jo, JsonArray ja) {

                               appbaseActivity.showForcedSignout_499Dialog();
                           }

                           @Override
                           public void res503(JsonObject jo, JsonArray ja) { // server is under structure
                               appbaseActivity.res503_serverUnderstructure(jo, ja);
                           }

                           @Override
                           public void res505(JsonObject jo, JsonArray ja) { // we need forced update
                               appbaseActivity.res505_forcedUpdate(jo, ja);
                           }

                           @Override
                           public void res500s(JsonObject jo, JsonArray ja) {
                           }
                       }, Api.getMainDomain() + "/user/extra/attributes",
                        new StringBuilder(submit.toString()))
                .setHeader("Authorization",
                        appbaseActivity.getAuthorization())
                .start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The signed member is refreshed after every result, whatever its code, because any of the
        // child screens may have changed the stored member.
        AppbaseService.refreshSignedMember();
        AppbaseActivity.refreshSignedMember();
        // 8893 comes from the profile screen, 9082 from the push-alarm screen and 2981 from the
        // GDPR form; each branch acts only on RESULT_OK.
        if (8893 == requestCode && Activity.RESULT_OK == resultCode) {
            LOG.d("SettingFragment MemberProfileFragment changed");
        } else if (9082 == requestCode && Activity.RESULT_OK == resultCode) {
            // After the push-alarm screen closes with RESULT_OK, the open-default data is
            // requested again and the push alarm is set up from it.
            appbaseActivity.req_getOpenDefault();
            appbaseActivity.setPushAlarm();
        } else if (2981 == requestCode && Activity.RESULT_OK == resultCode) {
            // The CMP present flag is stored before the consent tool view opens; the close
            // callback does nothing.
            CMPStorage.setCmpPresentValue(App.getInstance(), true);

            CMPConsentToolActivity.openCmpConsentToolView(
                    new CMPSettings(SubjectToGdpr.CMPGDPREnabled,
                            "https://gdpr.sampleapp.example",
                            null
                    ), App.getInstance(), new OnCloseCallback() {
                        @Override
                        public void onWebViewClosed() {
                        }
                    }
            );

        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while an account deletion request is in flight or once the sign-out
        // sheet has been opened.
        if (isRequesting) {
            return;
        }
        if (isSignouting) {
            return;
        }
        appbaseActivity.finish();
    }

    private View.OnClickListener onclick_gdpr = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Unlike most rows, the GDPR row opens its form without the OnClickChecker check.
            startActivityForResult(
                    new Intent(appbaseActivity, GDPRFormActivity.class),
                    2981);

        }
    };
    
    private View.OnClickListener onClick_profile_setting = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Returns early when OnClickChecker.isValid is false; most row listeners below begin
            // with the same check.
            if (!OnClickChecker.isValid()) {
                return;
            }
            // Started for a result with code 8893 so that onActivityResult refreshes the signed
            // member afterwards.
            startActivityForResult(
                    new Intent(appbaseActivity, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT,
                                    MemberProfileFragment.class.getCanonicalName()),
                    8893);
        }
    };

    private View.OnClickListener onClick_password_change = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!OnClickChecker.isValid()) {
                return;
            }
            startActivity(
                    new Intent(appbaseActivity, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT,
                                    MemberChangePasswordFragment.class.getCanonicalName()));
        }
    };

    private View.OnClickListener onClick_language_change = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!OnClickChecker.isValid()) {
                return;
            }
            startActivity(
                    new Intent(appbaseActivity, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT,
                                    MemberLanguageFragment.class.getCanonicalName()));
        }
    };

    private View.OnClickListener onClick_pushAlarm = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!OnClickChecker.isValid()) {
                return;
            }
            // Code 9082 makes onActivityResult reload the open-default data and the push alarm
            // setting on RESULT_OK.
            startActivityForResult(
                    new Intent(appbaseActivity, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT,
                                    AnnounceSettingFragment.class.getCanonicalName()),
                    9082);
        }
    };

    private View.OnClickListener onClick_custom_center = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!OnClickChecker.isValid()) {
                return;
            }
            startActivity(
                    new Intent(appbaseActivity, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT,
                                    SupportFragment.class.getCanonicalName()));
        }
    };

    private View.OnClickListener onClick_inquiry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!OnClickChecker.isValid()) {
                return;
            }
            // Example body: three newlines, then "<user code> [android_57]", then "language : en"
            // and "system version : 30" on their own lines; 57, en and 30 stand for the version
            // code, locale and SDK level of the device.
            String inquiryText =
                    "\n\n\n" + appbaseActivity.getSignedMember().getUser_code() + " [android_" + App.getInstance().getAppVersionCode() + "]" +
                            "\n" + "language : " + Locale.getDefault().getLanguage() +
                            "\n" + "system version : " + Build.VERSION.SDK_INT;
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("plain/text");
            email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@sampleapp.example"});
            // On API 23 and above, if either storage permission is missing, both are requested and
            // this tap ends; the mail is only composed on a later tap once both are granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && ((ActivityCompat.checkSelfPermission(appbaseActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    || (ActivityCompat.checkSelfPermission(appbaseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED))) {
                ActivityCompat.requestPermissions(appbaseActivity,
                        new String[]{PERMISSION.READ_EXTERNAL_STORAGE.name, PERMISSION.WRITE_EXTERNAL_STORAGE.name},
                        REQUEST_CODE);
                return;
            }
            if (Build.VERSION.SDK_INT >= 24) {
                // allow attaching a file:// uri
                try {
                    StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    TOAST.show("File attach is not enabled. Try not to attach a file");
                    return;
                }
            }
            // getErrorLogs returns the folder instead of the file when the log cannot be written,
            // or null, so the attachment is not guaranteed to be the log text.
            email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(getErrorLogs()));
            // Three more newlines are added in front of inquiryText, so the body starts with six
            // blank lines above the user code.
            email.putExtra(Intent.EXTRA_TEXT, "\n\n\n" + inquiryText);
            startActivity(email);
        }
    };

    private View.OnClickListener onClick_privacy_policy = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startActivity(
                    new Intent(appbaseActivity, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT,
                                    PrivacyPolicyFragment.class.getCanonicalName()));
        }
    };

    private View.OnClickListener onClick_terms = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!OnClickChecker.isValid()) {
                return;
            }
            startActivity(
                    new Intent(appbaseActivity, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT,
                                    TermsFragment.class.getCanonicalName()));
        }
    };

    private View.OnClickListener onClick_license = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!OnClickChecker.isValid()) {
                return;
            }
            startActivity(
                    new Intent(appbaseActivity, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT,
                                    OpenSourceFragment.class.getCanonicalName()));
        }
    };

    private boolean isSignouting = false;

    private View.OnClickListener onClick_signout = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!OnClickChecker.isValid()) {
                return;
            }
            // A second tap while the sign-out sheet is showing is ignored, so the sheet's
            // listeners are not set up twice.
            if (View.VISIBLE == appbaseActivity.findViewById(R.id.mso_ll).getVisibility()) {
                return;
            }

            isSignouting = true;

            // The save-sign-in check icon is pre-set from the member's stored preference. If the
            // member already saves sign-in info, the check shows and the outer option row is
            // hidden; otherwise the row is shown so the user can choose.
            if (appbaseActivity.getSignedMember().isSigninInfoSave_whenSignOut()) { // signin 저장 체크 보여주기
                appbaseActivity.findViewById(R.id.mso_iv_saveSigninInfo).setVisibility(View.VISIBLE);
                appbaseActivity.findViewById(R.id.mso_rl_saveSigninInfo_outer).setVisibility(View.GONE);
            } else {
                appbaseActivity.findViewById(R.id.mso_rl_saveSigninInfo_outer).setVisibility(View.VISIBLE);
            }

            // Setting click and touch listeners on the overlay makes it clickable, so taps land on
            // it and not on the settings rows behind it.
            appbaseActivity.findViewById(R.id.mso_ll).setVisibility(View.VISIBLE);
            appbaseActivity.findViewById(R.id.mso_ll).setOnClickListener(appbaseActivity.dummyClick);
            appbaseActivity.findViewById(R.id.mso_ll).setOnTouchListener(appbaseActivity.dummyTouch);

            // signin 저장하기 click
            appbaseActivity.findViewById(R.id.mso_rl_saveSigninInfo).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The check icon's visibility is the only record of this choice;
                            // isSave_signin reads it back when sign-out is confirmed.
                            if (View.VISIBLE == appbaseActivity.findViewById(R.id.mso_iv_saveSigninInfo).getVisibility()) {
                                appbaseActivity.findViewById(R.id.mso_iv_saveSigninInfo).setVisibility(View.GONE);
                            } else {
                                appbaseActivity.findViewById(R.id.mso_iv_saveSigninInfo).setVisibility(View.VISIBLE);
                            }
                        }
                    });
            // pedometer 백업 click
            appbaseActivity.findViewById(R.id.mso_rl_backupStep).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Toggles the step-backup choice, which isSave_step later reads from
                            // the icon's visibility.
                            if (appbaseActivity.findViewById(R.id.mso_iv_backupStep).getVisibility() == View.VISIBLE) {
                                appbaseActivity.findViewById(R.id.mso_iv_backupStep).setVisibility(View.GONE);
                            } else {
                                appbaseActivity.findViewById(R.id.mso_iv_backupStep).setVisibility(View.VISIBLE);
                            }
                        }
                    });
            // alarm (schedule) 백업 click
            appbaseActivity.findViewById(R.id.mso_rl_backupSchedule).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Toggles the schedule-backup choice, which isSave_schedule later
                            // reads from the icon's visibility.
                            if (appbaseActivity.findViewById(R.id.mso_iv_backupSchedule).getVisibility() == View.VISIBLE) {
                                appbaseActivity.findViewById(R.id.mso_iv_backupSchedule).setVisibility(View.GONE);
                            } else {
                                appbaseActivity.findViewById(R.id.mso_iv_backupSchedule).setVisibility(View.VISIBLE);
                            }
                        }
                    });

            // Cancel only hides the sheet; it does not reset isSignouting or the check icons.
            appbaseActivity.findViewById(R.id.mso_ast_cancel).setOnClickListener(signout_cancel);
            appbaseActivity.findViewById(R.id.mso_ast_signout).setOnClickListener(signout_ok);
        }
    };

    private View.OnClickListener signout_cancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!OnClickChecker.isValid()) {
                return;
            }
            appbaseActivity.findViewById(R.id.mso_ll).setVisibility(View.GONE);
        }
    };

    private View.OnClickListener signout_ok = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!OnClickChecker.isValid()) {
                return;
            }

            // The user pool is created lazily on the activity and reused by later sign-outs.
            if (null == appbaseActivity.cognitoUserPool) {
                appbaseActivity.cognitoUserPool = CognitoHelper.getCognitoUserPool(appbaseActivity);
            }

            // Both receivers are removed before a new attempt, so a repeated confirm does not
            // leave a receiver registered twice.
            appbaseActivity.removeBR(signout_upload_scheduleBR);
            appbaseActivity.removeBR(signout_upload_stepBR);

            // Connectivity is checked only when a backup is needed; a sign-out without backup goes
            // ahead offline.
            boolean network = NetworkConnectChecker.instance.isNetworkEnable(appbaseActivity, 0);

            // The schedule backup takes priority. The step backup is started from the schedule
            // upload's success handler, so both run in sequence and never at the same time.
            if (isSave_schedule() && signout_hasList_schedule()) {
                if (!network) {
                    appbaseActivity.findViewById(R.id.mso_ll).setVisibility(View.GONE);
                    appbaseActivity.showNetworkError(rootView.findViewById(R.id.sf_fl),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    appbaseActivity.hideOverlayButtonOne(rootView.findViewById(R.id.sf_fl));
                                }
                            });
                } else {
                    // The backup starts from the first Runnable, after reSiginin_when401 has
                    // signed the member in again; the second Runnable shows a network error over
                    // the whole root view.
                    appbaseActivity.reSiginin_when401(new Runnable() {
                        @Override
                        public void run() {
                            signout_backup_schedule();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            appbaseActivity.showNetworkError(rootView);
                        }
                    });
                }
            } else if (isSave_step() && signout_hasList_step()) {
                // Reached only when the schedule backup is not chosen or there are no schedules;
                // the offline handling is the same as for schedules.
                if (!network) {
                    appbaseActivity.findViewById(R.id.mso_ll).setVisibility(View.GONE);
                    appbaseActivity.showNetworkError(rootView.findViewById(R.id.sf_fl),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    appbaseActivity.hideOverlayButtonOne(rootView.findViewById(R.id.sf_fl));
                                }
                            });
                } else {
                    appbaseActivity.reSiginin_when401(new Runnable() {
                        @Override
                        public void run() {
                            signout_backup_step();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            appbaseActivity.showNetworkError(rootView);
                        }
                    });
                }
            } else {
                // Nothing to back up, or backups not chosen: sign out right away.
                signout();
            }
        }
    };

    /**
     * Reads the sheet's check icon; VISIBLE means sign-in info is kept through the sign-out.
     */
    private boolean isSave_signin() {
        return View.VISIBLE == appbaseActivity.findViewById(R.id.mso_iv_saveSigninInfo).getVisibility();
    }

    private boolean isSave_schedule() {
        return View.VISIBLE == appbaseActivity.findViewById(R.id.mso_iv_backupSchedule).getVisibility();
    }

    private boolean isSave_step() {
        return View.VISIBLE == appbaseActivity.findViewById(R.id.mso_iv_backupStep).getVisibility();
    }

    /**
     * Runs last in every sign-out path. The member is signed out before the step rows are deleted,
     * and the restart comes after both.
     */
    private void signout() {
        // save or delete signin info
        MemberSignoutHelper.signout(appbaseActivity, isSave_signin());
        // clear step records and stop the lock screen service
        deleteAndRestartRealm();
        // restart
        appbaseActivity.restartApp();
    }

    // deletes step records and stops the lock screen service
    private void deleteAndRestartRealm() {
        Realm defaultRealm = null;
        try {
            defaultRealm = getDefaultRealm();
            defaultRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    // Every StepRealm row is removed, whoever recorded it.
                    realm.where(StepRealm.class).findAll().deleteAllFromRealm();
                }
            });
        } finally {
            if (null != defaultRealm) {
                defaultRealm.close();
            }
        }
        // The device holds no member's steps now, so the next sign-in restores them from the server.
        SP.instance.setPedometer_isFirstBackUpID(appbaseActivity, "");
        SP.instance.setLockScreenServiceStartedByCode(appbaseActivity, true);
        appbaseActivity.stopService(new Intent(appbaseActivity, LockScreenService.class));
    }

    /**
     * True if the default Realm holds at least one StepRealm row; the instance is closed in
     * finally on both returns.
     */
    private boolean signout_hasList_step() {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            if (null == realm.where(StepRealm.class).findFirst()) {
                return false;
            } else {
                return true;
            }
        } finally {
            if (null != realm) {
                realm.close();
                realm = null;
            }
        }
    }

    private boolean signout_hasList_schedule() {
        Realm alarmRealm = null;
        try {
            // The schedule store is a separate encrypted Realm file. It has to be opened with the
            // same name and key it was written with, or Realm cannot read it.
            alarmRealm = Realm.getInstance(new RealmConfiguration.Builder()
                    .name("schedule.realm")
                    .encryptionKey(appbaseActivity.getEncryptKey())
                    .build());
            if (null == alarmRealm.where(ScheduleRealm.class).findFirst()) {
                return false;
            } else {
                return true;
            }
        } finally {
            if (null != alarmRealm) {
                alarmRealm.close();
                alarmRealm = null;
            }
        }
    }

    /**
     * Exports the schedules to a file, queues that file for upload under the key "alarm" and
     * starts the upload service. The result arrives through signout_upload_scheduleBR.
     */
    private void signout_backup_schedule() {
        appbaseActivity.showLoading();
        // for up_load
        Uri uri;
        try {
            uri = ScheduleMigration.RealmToJson(appbaseActivity,
                    appbaseActivity.getEncryptKey(),
                    appbaseActivity.getSignedMember().getUuid());
        } catch (Exception e) {
            // If the export throws, restartApp is called and the sign-out is not carried out.
            restartApp();
            return;
        }

        // The primary key "alarm" is the value the schedule receiver compares against, and the
        // success and failure handlers use it to find this row again. With the delete-on-success
        // flag set, the queued row is removed after a successful transfer.
        AmazonS3FileRealm amazonS3FileRealm
                = new AmazonS3FileRealm()
                .setPrimaryKey("alarm")
                .setUri(uri)
                .setServerBucketName("file.bucket.example")
                .setServerBucketDir("users/private/")
                .setServerFileName("alarm")
                .setDeleteRealmFromRealmWhenTransferSuccess(true)
                .setUsingIdentityId(true)
                .setAwsCognitoIdToken(appbaseActivity.getSignedMember().getAwsCognitoIdToken())
                .setTempFileDir(appbaseActivity.getFilesDir().getAbsolutePath())
                .setTempFileName("alarm")
                .setTransferTryCount(0L);

        // The entry is written to the default Realm, from which the upload service is started
        // right after.
        Realm defaultInstance = null;
        try {
            defaultInstance = Realm.getDefaultInstance();
            defaultInstance.beginTransaction();
            defaultInstance.insertOrUpdate(amazonS3FileRealm);
            defaultInstance.commitTransaction();
        } finally {
            if (null != defaultInstance) {
                defaultInstance.close();
            }
        }

        // The receiver is registered before the service starts, so an early broadcast from the
        // service is not missed.
        appbaseActivity.registerReceiver(signout_upload_scheduleBR, new IntentFilter("S3_FILE_TRANSFER_UPLOAD_INTENT_FILTER"));
        appbaseActivity.startService(new Intent(appbaseActivity, AmazonS3FileUploadService.class));
    }

    /**
     * Step backups go straight to the server by PUT through uploadPedometerToDB; that request's
     * own callback signs out on success.
     */
    private void signout_backup_step() {
        appbaseActivity.showLoading();
        uploadPedometerToDB();
    }

    /**
     * Handles upload broadcasts for the schedule file. The same broadcast action can carry other
     * keys, so each handler ignores any key other than "alarm".
     */
    private AmazonS3FileUploadBroadcastReceiver signout_upload_scheduleBR = new AmazonS3FileUploadBroadcastReceiver() {

        @Override
        public void uploadInProgress(String primaryKey, int percentage) {

            if (!"alarm".equals(primaryKey)) {
                return;
            }

            LOG.d("alarm uploadInProgress : " + primaryKey + " , percent : " + percentage);
        }

        @Override
        public void uploadUnknown(String primaryKey) {

            if (!"alarm".equals(primaryKey)) {
                return;
            }

            LOG.d("alarm uploadUnknown : " + primaryKey);
        }

        @Override
        public void uploadFail(String primaryKey, Exception exception) {

            if (!"alarm".equals(primaryKey)) {
                return;
            }

            // On failure the receiver is removed, the queued row and its temp file are deleted and
            // an error overlay is shown. The sign-out sheet stays open, so the user can try again
            // or cancel.
            appbaseActivity.logSave("alarm uploadFail : " + primaryKey + exception.getMessage());

            appbaseActivity.removeBR(signout_upload_scheduleBR);
            appbaseActivity.hideLoading();

            hideLoading();
            afterFail_s3Realm(primaryKey);

            appbaseActivity.showNetworkError(rootView.findViewById(R.id.sf_fl),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appbaseActivity.hideOverlayButtonOne(rootView.findViewById(R.id.sf_fl));
                        }
                    });
        }

        @Override
        public void uploadSuccess(String primaryKey) {
            if (!"alarm".equals(primaryKey)) {
                return;
            }

            LOG.d("alarm uploadSuccess : " + primaryKey);

            appbaseActivity.removeBR(signout_upload_scheduleBR);
            // The queued row and its temp file are removed before moving on to the next step of
            // sign-out.
            afterSuccess_s3Realm(primaryKey);

            // Continues the sign-out chain: step backup if chosen and steps exist, otherwise sign
            // out now.
            if (isSave_step() && signout_hasList_step()) {
                signout_backup_step();
            } else {
                signout();
            }
        }
    };

    /**
     * Counterpart of the schedule receiver for the key "pedometer"; on success it cleans up the
     * queued row and signs out.
     */
    private AmazonS3FileUploadBroadcastReceiver signout_upload_stepBR = new AmazonS3FileUploadBroadcastReceiver() {

        @Override
        public void uploadInProgress(String primaryKey, int percentage) {

            if (!"pedometer".equals(primaryKey)) {
                return;
            }

            LOG.d("pedometer uploadInProgress : " + primaryKey + " , percent : " + percentage);
        }

        @Override
        public void uploadUnknown(String primaryKey) {

            if (!"pedometer".equals(primaryKey)) {
                return;
            }

            LOG.d("pedometer uploadUnknown : " + primaryKey);
        }

        @Override
        public void uploadFail(String primaryKey, Exception exception) {

            if (!"pedometer".equals(primaryKey)) {
                return;
            }

            appbaseActivity.logSave("pedometer uploadFail : " + primaryKey + exception.getMessage());

            appbaseActivity.removeBR(signout_upload_stepBR);
            appbaseActivity.hideLoading();

            hideLoading();
            // Unlike the schedule failure path, the sign-out sheet is closed here before the error
            // overlay is shown.
            appbaseActivity.findViewById(R.id.mso_ll).setVisibility(View.GONE);
            appbaseActivity.showNetworkError(rootView.findViewById(R.id.sf_fl),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appbaseActivity.hideOverlayButtonOne(rootView.findViewById(R.id.sf_fl));
                        }
                    });
        }

        @Override
        public void uploadSuccess(String primaryKey) {

            if (!"pedometer".equals(primaryKey)) {
                return;
            }

            LOG.d("pedometer uploadSuccess : " + primaryKey);

            appbaseActivity.removeBR(signout_upload_stepBR);
            afterSuccess_s3Realm(primaryKey);
            signout();
        }
    };

    /**
     * Removes the queued upload row for primaryKey along with its temp file; if no row matches,
     * nothing happens.
     */
    private void afterFail_s3Realm(String primaryKey) {
        Realm defaultInstance = null;
        try {
            defaultInstance = Realm.getDefaultInstance();
            AmazonS3FileRealm amazonS3FileRealm = defaultInstance.where(AmazonS3FileRealm.class).equalTo("primaryKey", primaryKey).findFirst();
            if (null != amazonS3FileRealm) {
                // The temp file is read from the managed object before deleteFromRealm, since the
                // object can no longer be read once its row is deleted. A failed file delete is
                // only logged and does not stop the row removal.
                if (!amazonS3FileRealm.getTempFile().delete()) {
                    LOG.d("fail delete file : " + primaryKey);
                }
                defaultInstance.beginTransaction();
                amazonS3FileRealm.deleteFromRealm();
                defaultInstance.commitTransaction();
            }
        } finally {
            if (null != defaultInstance) {
                defaultInstance.close();
            }
        }
    }

    /**
     * Same clean-up as afterFail_s3Realm, for a finished upload: the temp file is deleted, then
     * the queued row.
     */
    private void afterSuccess_s3Realm(String primaryKey) {
        Realm defaultInstance = null;
        try {
            defaultInstance = Realm.getDefaultInstance();
            AmazonS3FileRealm amazonS3FileRealm = defaultInstance.where(AmazonS3FileRealm.class).equalTo("primaryKey", primaryKey).findFirst();
            if (null != amazonS3FileRealm) {
                if (!amazonS3FileRealm.getTempFile().delete()) {
                    LOG.d("fail delete file : " + primaryKey);
                }
                defaultInstance.beginTransaction();
                amazonS3FileRealm.deleteFromRealm();
                defaultInstance.commitTransaction();
            }
        } finally {
            if (null != defaultInstance) {
                defaultInstance.close();
            }
        }
    }

    /**
     * Empties the encrypted schedule store and then the step rows in the default Realm. Each Realm
     * is opened, cleared in its own transaction and closed in turn.
     */
    private void delete_ScheduleAndPedometerRealm() {
        Realm realm = null;
        try {
            realm = Realm.getInstance(new RealmConfiguration.Builder().name("schedule.realm").encryptionKey(appbaseActivity.getEncryptKey()).build());
            final RealmResults<ScheduleRealm> results = realm.where(ScheduleRealm.class).findAll();
            LOG.e(" scheduleRealmRealmResults [" + results.size() + "]");
            // The results were queried on this same Realm instance, so they can be deleted inside
            // its transaction; the lambda's realm parameter is that same instance.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    results.deleteAllFromRealm();
                }
            });
        } finally {
            if (null != realm) {
                realm.close();
            }
        }

        realm = null;
        try {
            realm = Realm.getDefaultInstance();
            final RealmResults<StepRealm> stepResults = realm.where(StepRealm.class).findAll();
            LOG.e("StepRealmRealmResults [" + stepResults.size() + "]");
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    stepResults.deleteAllFromRealm();
                }
            });
        } finally {
            if (null != realm) {
                realm.close();
            }
        }
    }

    /**
     * Sets up a two-stage confirmation: the mdco layer asks first and the mdfo layer confirms. The
     * listeners are set again on every tap of the row.
     */
    private View.OnClickListener onClick_member_leave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!OnClickChecker.isValid()) {
                return;
            }
            // A tap on either backdrop, or on either cancel button, hides both layers.
            rootView.findViewById(R.id.mdco_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootView.findViewById(R.id.mdco_ll).setVisibility(View.GONE);
                    rootView.findViewById(R.id.mdfo_ll).setVisibility(View.GONE);
                }
            });

            rootView.findViewById(R.id.mdco_ll_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootView.findViewById(R.id.mdco_ll).setVisibility(View.GONE);
                    rootView.findViewById(R.id.mdfo_ll).setVisibility(View.GONE);
                }
            });

            // The first delete button only moves on to the second layer; no request is made yet.
            rootView.findViewById(R.id.mdco_ll_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootView.findViewById(R.id.mdco_ll).setVisibility(View.GONE);
                    rootView.findViewById(R.id.mdfo_ll).setVisibility(View.VISIBLE);
                }
            });

            rootView.findViewById(R.id.mdfo_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootView.findViewById(R.id.mdco_ll).setVisibility(View.GONE);
                    rootView.findViewById(R.id.mdfo_ll).setVisibility(View.GONE);
                }
            });

            rootView.findViewById(R.id.mdfo_ast_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootView.findViewById(R.id.mdco_ll).setVisibility(View.GONE);
                    rootView.findViewById(R.id.mdfo_ll).setVisibility(View.GONE);
                }
            });

            // Only the second layer's delete button contacts the server.
            rootView.findViewById(R.id.mdfo_ast_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteMyAccount_inServer();
                }
            });

            // The second layer is hidden and the first shown, so each attempt starts at the first
            // question.
            rootView.findViewById(R.id.mdfo_ll).setVisibility(View.GONE);
            rootView.findViewById(R.id.mdco_ll).setVisibility(View.VISIBLE);
        }
    };

    /**
     * Set while the deletion request is in flight; onBackPressed checks it to block leaving the
     * screen.
     */
    private boolean isRequesting = false;

    /**
     * Sends a DELETE for the signed member with the current Authorization header. A 200 response
     * clears local member data and restarts the app.
     */
    private void deleteMyAccount_inServer() {
        isRequesting = true;

        appbaseActivity.showLoading();
        Network.request
                .byDelete(new Netback() {
                              @Override
                              public boolean handleMessage(Message message) {
                                  super.handleMessage(message);
                                  // Any status other than 200 clears isRequesting, hides the
                                  // loading view and shows an error over the root view.
                                  if (200 != getStatusCode()) {
                                      isRequesting = false;
                                      appbaseActivity.hideLoading();
                                      appbaseActivity.showNetworkError(rootView);
                                  }
                                  return false;
                              }

                              @Override
                              public void res100s(JsonObject jo, JsonArray ja) {
                              }

                              @Override
                              public void res200s(JsonObject jo, JsonArray ja) {
                                  // main logic
                                  deleteMyAccount_inServer_success();
                              }

                              @Override
                              public void res300s(JsonObject jo, JsonArray ja) {
                              }

                              @Override
                              public void res400s(JsonObject jo, JsonArray ja) {
                              }

                              @Override
                              public void res401(JsonObject jo, JsonArray ja) {
                                  // On a 401 the request is repeated after re-sign-in, which sets
                                  // isRequesting again; if re-sign-in fails an error is shown.
                                  appbaseActivity.reSiginin_when401(new Runnable() {
                                      @Override
                                      public void run() {
                                          deleteMyAccount_inServer();
                                      }
                                  }, new Runnable() {
                                      @Override
                                      public void run() {
                                          appbaseActivity.showNetworkError(rootView);
                                      }
                                  });
                              }

                              @Override
                              public void res406(JsonObject jo, JsonArray ja) { // show server status message
                                  // A 406 shows the server's own message in place of the generic
                                  // network error.
                                  appbaseActivity.showServerResponse_when406(rootView, jo, ja);
                              }

                              @Override
                              public void res499(JsonObject jo, JsonArray ja) {
                                  appbaseActivity.showForcedSignout_499Dialog();
                              }

                              @Override
                              public void res503(JsonObject jo, JsonArray ja) {  // server is under structure
                                  appbaseActivity.res503_serverUnderstructure(jo, ja);
                              }

                              @Override
                              public void res505(JsonObject jo, JsonArray ja) { // we need forced update
                                  appbaseActivity.res505_forcedUpdate(jo, ja);
                              }

                              @Override
                              public void res500s(JsonObject jo, JsonArray ja) {
                              }
                          }, Api.getMainDomain() + "/user/deactivateSuperVankV2")
                .setHeader("Authorization", appbaseActivity.getAuthorization())
                .start();
    }

    private void deleteMyAccount_inServer_success() {

        // The email is read before MemberSignoutHelper.signout runs, so the lookup below uses the
        // address of the account that was just deleted.
        String email = appbaseActivity.getSignedMember().getEmail();

        MemberSignoutHelper.signout(appbaseActivity, false);

        // With no email the member row cannot be matched and is left in place; the app restarts
        // either way.
        if (null != email) {

            Realm memberRealm = null;
            try {
                memberRealm = Realm.getDefaultInstance();
                memberRealm.beginTransaction();
                MemberRealm member = memberRealm.where(MemberRealm.class).equalTo("email", email).findFirst();
                if (member != null) {
                    member.deleteFromRealm();
                }
                memberRealm.commitTransaction();
            } finally {
                if (null != memberRealm) {
                    memberRealm.close();
                }
            }
        }

        // Restarting last makes the app come back up after the member row has been deleted.
        appbaseActivity.restartApp();
    }

    @Override
    public void setUserVisibleHint (boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);

        // checkAds runs each time the fragment becomes visible to the user; in this class it does
        // nothing.
        if (isVisibleToUser) {
            checkAds();
        }
    }

    @Override
    protected void checkAds (){

    }

    @Override
    public void onDestroy () {
        super.onDestroy();

        // Removing the receivers here keeps upload broadcasts that arrive after this fragment is
        // destroyed from reaching handlers that use rootView.
        appbaseActivity.removeBR(signout_upload_scheduleBR);
        appbaseActivity.removeBR(signout_upload_stepBR);
    }

    /**
     * Copies every StepRealm row into a JSON array and PUTs it as "backup_list". Only a 200
     * response goes on to sign-out, which then deletes those rows locally.
     */
    private void uploadPedometerToDB() {
        // 1. make backup json
        JsonArray pedometerArray = new JsonArray();

        Realm defaultInstance = null;
        try {
            defaultInstance = Realm.getDefaultInstance();
            RealmResults<StepRealm> backupPedometers = defaultInstance.where(StepRealm.class).findAll();
            // With no rows the array stays empty and the request is still sent with
            // "backup_list":[]; the sign-out path only gets here when signout_hasList_step found
            // at least one row.
            if (backupPedometers.size() > 0) {
                for (int i = 0; i < backupPedometers.size(); ++i) {
                    StepRealm pedometer = backupPedometers.get(i);
                    if(null != pedometer) {
                        // Each row becomes {"count":…,"time":…,"dateYmd":…}, built from the row's
                        // getters, so a row with count 1200 adds an item whose "count" is 1200.
                        JsonObject pedometerItem = new JsonObject();

                        pedometerItem.addProperty("count", pedometer.getCount());
                        pedometerItem.addProperty("time", pedometer.getTime());
                        pedometerItem.addProperty("dateYmd", pedometer.getDateYmd());

                        pedometerArray.add(pedometerItem);
                    }
                }
            }
        } finally {
            if (null != defaultInstance) {
                defaultInstance.close();
                defaultInstance = null;
            }
        }
        // 2. upload to DB
        JsonObject submit = new JsonObject();
        // The values are copied into plain JSON while the Realm is open, so the request does not
        // depend on managed objects after the instance is closed in finally.
        submit.add("backup_list", pedometerArray);
        Network.request
                .byPut(new Netback() {
                    @Override
                    public void res100s(JsonObject jsonObject, JsonArray jsonArray) {
                    }

                    @Override
                    public void res200s(JsonObject jsonObject, JsonArray jsonArray) {
                        // Signing out after a successful upload runs deleteAndRestartRealm, so the
                        // step rows are cleared only once the server holds the copy.
                        signout();
                    }

                    @Override
                    public void res300s(JsonObject jsonObject, JsonArray jsonArray) {
                    }

                    @Override
                    public void res400s(JsonObject jsonObject, JsonArray jsonArray) {
                    }

                    @Override
                    public void res401(JsonObject jsonObject, JsonArray jsonArray) {
                    }

                    @Override
                    public void res406(JsonObject jsonObject, JsonArray jsonArray) {

                    }

                    @Override
                    public void res500s(JsonObject jsonObject, JsonArray jsonArray) {
                    }

                    @Override
                    public void res499(JsonObject jsonObject, JsonArray jsonArray) {
                    }

                    @Override
                    public void res503(JsonObject jsonObject, JsonArray jsonArray) {
                    }

                    @Override
                    public void res505(JsonObject jsonObject, JsonArray jsonArray) {
                    }

                    @Override
                    public boolean handleMessage(Message msg) {
                        super.handleMessage(msg);

                        appbaseActivity.hideLoading();

                        // On a failed status the loading view is hidden and an error is shown; the
                        // sign-out sheet stays open and nothing is deleted.
                        if (200 != getStatusCode()) {
                            appbaseActivity.showNetworkError(rootView);
                        }
                        return false;
                    }
                }, Api.getMainDomain() + "/user/putBackupPedometer",
                        new StringBuilder(submit.toString()))
                .setHeader("Authorization",
                    appbaseActivity.getAuthorization())
                .start();
    }

    /**
     * Writes every LogRealm entry to a text file under an app folder on external storage and
     * returns that file. On an IOException it returns the folder, and it returns null if the query
     * yields no results object.
     */
    public File getErrorLogs () {
        Realm realm = null;
        try {
            realm = getDefaultRealm();

            RealmResults<LogRealm> results = realm.where(LogRealm.class).findAll();
            if(null != results) {
                // Example: two entries A and B give "\n\nA\n\nB\n\n"; each entry's toString is
                // followed by a blank line.
                String errorLog = "\n\n";
                for (int i = 0; i < results.size(); ++i) {
                    errorLog += results.get(i).toString() + "\n\n";
                }

                // mkdirs creates the folder if needed, and its result is not checked; a failure
                // there shows up as an IOException when the writer opens.
                String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sampleapp";
                File externalDir = new File(externalPath);
                externalDir.mkdirs();
                try {
                    // The writer is opened with append set to false, so each call replaces the
                    // file with the current log rather than adding to it.
                    BufferedWriter bw = new BufferedWriter(new FileWriter(externalDir + "/errorLog.txt", false));
                    bw.write(errorLog);
                    bw.flush();
                    bw.close();
                    return new File(externalDir.getPath() + "/errorLog.txt");
                } catch (IOException e) {
                    e.printStackTrace();
                    LOG.e(e);
                }
                return externalDir;
            }
            return null;
        } finally {
            // The instance is closed only if it is still open, so the finally block does not close
            // it twice.
            if (null != realm && !realm.isClosed()) {
                realm.close();
            }
        }

    }
}
