/*
 * Tests the language screen from the settings tab. A Korean pack is added on the server side, the
 * member picks it and confirms, and the app restarts through IntroBlankActivity. The member's
 * locale must then be saved both on the server and locally, and the strings must come from the new
 * pack. A finally block downloads English again so later tests start in it. A second test forces
 * the language list request to fail and checks that confirm still closes the screen.
 */
package com.bravatix.sv.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.language.LanguageService;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appcommon.dt.SupportedLanguageDT;
import com.bravatix.sv.appcommon.realm.GetSignedMember;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.intro.IntroBlankActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stub.server.MemberEndpoints;
import stub.server.StubServer;

/** Another language from the settings tab: the list, the pack download, the member's locale, the restart. */
@RunWith(RobolectricTestRunner.class)
public class MemberLanguageFragmentTest {

    @Test
    public void aChosenLanguageIsDownloadedSavedAndTheAppRestartsInIt() throws Exception {
        // Starts the backend before the language is added to it.
        AppHost.backend();
        MemberEndpoints.addLanguage("ko-KR", "한국어", Map.of("STAB0296", "프로필", "SULA0001", "언어"));
        // Reset before the screen opens in both tests, so the list the screen shows comes from the
        // request made here.
        LanguageService.languageList_reqTime = -1;
        try {
            HomeActivity home = MemberHost.home("lang1", "lang1@example.com", "Secret-123");
            FragmentHolderActivity screen = MemberHost.fromSettings(home, R.id.sf_rl_language_change);
            RecyclerView list = screen.findViewById(R.id.mlf_rv);
            // Waits until the Korean row, found by its native name, has been laid out.
            View korean = AppHost.runUntil(() -> row(list, "한국어"));
            // English starts as the checked language.
            assertEquals(View.VISIBLE, row(list, "English").findViewById(R.id.mli_iv_check).getVisibility());

            korean.findViewById(R.id.mli_rl_language).performClick();
            screen.findViewById(R.id.ahd_ll_right_btn).performClick();
            // The restart shows up as a started IntroBlankActivity.
            assertNotNull(MemberHost.next(screen, IntroBlankActivity.class));
            // Polls the users file until the locale attribute reads ko-KR. Checked exceptions are
            // rethrown as AssertionError because the lambda cannot throw them.
            assertEquals("ko-KR", AppHost.runUntil(() -> {
                try {
                    return "ko-KR".equals(MemberHost.attribute("lang1", "locale")) ? "ko-KR" : null;
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }));
            assertEquals("ko-KR", GetSignedMember.getMemberSignedIn().getLocale());
            // The mapper now returns the value from the downloaded pack.
            assertEquals("프로필", SRMapper.instance.getStringValue(screen, R.string.STAB0296));
        } finally {
            // the device goes back to English for the next tests
            SupportedLanguageDT english = LanguageService.languageList.stream().filter(l -> "en-US".equals(l.LOCALE)).findFirst().get();
            AtomicInteger done = new AtomicInteger();
            // The download reports through the handler. Message.what is stored, so any non-zero
            // value ends the wait, and it must equal DOWNLOAD_COMPLETE.
            Robolectric.setupService(LanguageService.class).downloadStringResource(english, new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message message) {
                    done.set(message.what);
                }
            });
            assertEquals(LanguageService.DOWNLOAD_COMPLETE, (int) AppHost.runUntil(() -> 0 == done.get() ? null : done.get()));
        }
    }

    /**
     * Null when no laid-out row shows that name, which makes runUntil keep waiting.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.mli_tv_native_language_name)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void doneClosesTheScreenWhenTheListFailsToCome() throws Exception {
        StubServer server = AppHost.backend();
        HomeActivity home = MemberHost.home("lang2", "lang2@example.com", "Secret-123");
        // The next request to the list path answers 500.
        server.forceNextStatus("/common/getLanguageListV2/", 500);
        LanguageService.languageList_reqTime = -1;
        FragmentHolderActivity screen = MemberHost.fromSettings(home, R.id.sf_rl_language_change);
        // Waits until the log holds that list request ending in 500, so the failure has arrived
        // before confirm is tapped.
        assertNotNull(AppHost.runUntil(() -> server.requestLog().stream().anyMatch(l -> l.contains("getLanguageListV2") && l.endsWith("500")) ? true : null));
        screen.findViewById(R.id.ahd_ll_right_btn).performClick();
        // Checked right after the tap, with no wait, so the screen must finish at once.
        assertTrue(screen.isFinishing());
    }
}
