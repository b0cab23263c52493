/*
 * Unit checks of two static helpers. Api.convertURL maps a request URL to an integer log code, and
 * Api.getJson decodes a token payload. The plain Application in @Config keeps the app's own
 * Application class out of the run.
 */
package com.bravatix.sv.appbase.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiTest {

    @Test
    public void convertURL_mapsTheLastSegmentOrTheWholeUrlToItsLogCode() {
        // The full URL and the bare upper-case segment give the same 44. So the lookup uses the
        // last path segment and ignores case.
        assertEquals(44, Api.convertURL(Api.getMainDomain() + "/user/getUserInfo"));
        assertEquals(44, Api.convertURL("GETUSERINFO"));
        // A URL ending in '/' leaves an empty last segment and maps to 65, not to 44.
        assertEquals(65, Api.convertURL(Api.getMainDomain() + "/user/"));
        // a numeric last segment: the whole url is searched, the first key found wins
        assertEquals(101, Api.convertURL(Api.getCdnDomain() + "/3600/common/getLanguageListV2/3"));
        assertEquals(110, Api.convertURL("/rank/comment/setCommentReport/12/1/2"));
        assertEquals(112, Api.convertURL("/rank/comment/setCommentReply/12/2"));
        assertEquals(113, Api.convertURL("/rank/comment/setCommentGood/12/2"));
        // When no key matches, the result is 133. A null URL gives 0 instead.
        assertEquals(133, Api.convertURL(Api.getMainDomain() + "/unknown/7"));
        assertEquals(0, Api.convertURL(null));
    }

    @Test
    public void getJson_decodesTheUrlSafeBase64OfATokenPayload() throws Exception {
        // {"sub":"a?b>"} encodes with '_' and '-' in the URL-safe alphabet
        String payload = "eyJzdWIiOiJhP2I-In0";
        // The payload holds '-' and is 19 characters long, not a multiple of 4. Decoding it shows
        // getJson uses the URL-safe alphabet and accepts input without padding.
        assertEquals("{\"sub\":\"a?b>\"}", Api.getJson(payload));
    }
}
