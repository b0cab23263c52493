/*
 * Signs out every member row still marked signed in, inside one Realm write, then undoes that
 * member's push subscriptions and in-memory state. The Realm work finishes before the static
 * caches are refreshed and the lock screen is notified, so they read the committed rows. Only the
 * static signout is exposed.
 */
package com.bravatix.sv.member;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.amazon.cognito.CognitoHelper;
import com.bravatix.sv.appbase.service.AppbaseService;
import com.bravatix.sv.business.invest.InvestedCountryRealm;
import com.bravatix.sv.business.lockscreen.LockScreenService;
import com.bravatix.sv.business.profit.ProfitableManager;

import io.realm.Realm;

/**
 * Signs the member out on this device. The caller restarts the app afterwards.
 */
public class MemberSignoutHelper {

    /**
     * Marks the signed MemberRealm row signin = false and drops its Cognito tokens (here and in
     * the user pool's cache). With keepSigninInfo the row keeps its password and is flagged
     * signinInfoSave_whenSignOut, so the saved-account screens can sign in again with it; without
     * it the password is cleared too. Then unsubscribes the member's push topics (the profit
     * topics of InvestedCountryRealm and "push_etc", see AppbaseActivity.setPushAlarm) and clears
     * the static member, re-sign-in and profit caches, and tells a running LockScreenService to
     * re-read the member.
     */
    public static void signout(final Context ctx, final boolean keepSigninInfo) {
        // The try-with-resources closes this Realm instance after the topic loop, which still
        // reads from it, so that loop must stay inside the block.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm r) {
                    // Every row with signin true is handled, not just the first, so several stored
                    // sign-ins are all ended. If there are none, the method still unsubscribes and
                    // clears the caches.
                    for (MemberRealm member : r.where(MemberRealm.class).equalTo("signin", true).findAll()) {
                        // The pool's user is looked up by the row's e-mail, so a row with a
                        // changed or missing e-mail signs out a different or unknown pool user.
                        CognitoHelper.getCognitoUserPool(ctx).getUser(member.getEmail()).signOut();

                        member.setSignin(false)
                                .setSigninInfoSave_whenSignOut(keepSigninInfo)
                                .setAwsCognitoAccessToken(null)
                                .setAwsCognitoIdToken(null)
                                .setAwsCognitoRefreshToken(null);
                        // When keepSigninInfo is true the stored password is left as it was. When
                        // it is false, the password goes null together with the tokens.
                        if (!keepSigninInfo) {
                            member.setPassword(null);
                        }
                    }
                }
            });

            // Runs after the transaction has committed and unsubscribes every InvestedCountryRealm
            // push key, whichever member it came from.
            for (InvestedCountryRealm investedCountry : realm.where(InvestedCountryRealm.class).findAll()) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(investedCountry.getPushKey());
            }
        }
        // Outside the Realm block because it needs no database access.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("push_etc");

        // These refreshes come after the commit, so the signed member they reload is already
        // signed out.
        AppbaseActivity.refreshSignedMember();
        AppbaseService.refreshSignedMember();
        AppbaseActivity.initResigninQueue();
        ProfitableManager.clear();
        // setPackage limits the broadcast to receivers in this app.
        ctx.sendBroadcast(new Intent(LockScreenService.STEP_CONNECT_ACTIVITY).setPackage(ctx.getPackageName())
                .putExtra("connectType", LockScreenService.CONNECT_TYPE_REALM_REFRESH));
    }
}
