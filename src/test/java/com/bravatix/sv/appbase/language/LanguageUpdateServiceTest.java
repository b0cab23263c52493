/*
 * Signs a member in, changes one English string on the backend and opens Home. It waits until Home
 * has started LanguageUpdateService and the text read through SRMapper has changed. The finally
 * block puts the old text back on the backend, so later tests read the original string.
 */
package com.bravatix.sv.appbase.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.stringresource.StringResourceRealm;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.search.SearchStockDownloadByCDNActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import io.realm.Realm;

/** Home finds a newer language version and LanguageUpdateService applies the changed strings. */
@RunWith(RobolectricTestRunner.class)
public class LanguageUpdateServiceTest {

    @Test
    public void homeAppliesTheStringsOfANewerLanguageVersion() throws Exception {
        Intent next = AppHost.signIn("langup1", "langup1@example.com", "Secret-123");
        // Sign-in may first lead to the stock download screen. If so, that screen is run to get
        // the intent for the screen after it.
        if (SearchStockDownloadByCDNActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = AppHost.nextScreen(Robolectric.buildActivity(SearchStockDownloadByCDNActivity.class, next).setup().get());
        }
        // The current text is kept for two uses: to detect the change and to restore it.
        String old = SRMapper.instance.getStringValue(RuntimeEnvironment.getApplication(), R.string.STAB0296);
        AppHost.backend().setLanguageString("en-US", "STAB0296", "Your profile");
        // more than the service's one-minute pause since an earlier run of it in this process
        ReflectionHelpers.setStaticField(LanguageUpdateService.class, "reqLanguageUpdateList_resTime", 0L);
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
            // Polls the services started so far until one of them is LanguageUpdateService. A
            // ClassNotFoundException becomes a test failure.
            assertNotNull(AppHost.runUntil(() -> {
                try {
                    return AppHost.runStartedServices().stream()
                            .anyMatch(i -> LanguageUpdateService.class.getName().equals(i.getComponent().getClassName())) ? true : null;
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }));
            // Returning null while the text still equals the old value keeps runUntil polling. The
            // first different value is the one compared.
            assertEquals("Your profile", AppHost.runUntil(() -> {
                String text = SRMapper.instance.getStringValue(home, R.string.STAB0296);
                return old.equals(text) ? null : text;
            }));
            // only the changed string comes with the newer version
            try (Realm realm = Realm.getDefaultInstance()) {
                StringResourceRealm changed = realm.where(StringResourceRealm.class).equalTo("key", "STAB0296").findFirst();
                StringResourceRealm kept = realm.where(StringResourceRealm.class).equalTo("key", "STAB0297").findFirst();
                // The changed key carries a higher version than an untouched key next to it. This
                // shows that only the changed string was rewritten with the newer version.
                assertTrue(changed.getVersion() > kept.getVersion());
            }
        } finally {
            AppHost.backend().setLanguageString("en-US", "STAB0296", old);
        }
    }
}
