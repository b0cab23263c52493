/*
 * Plain JUnit checks, without the Robolectric runner, of language-code mapping in CnCnUtil and of
 * comment validation in CommentChecker.
 */
package com.bravatix.sv.appcommon.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravatix.sv.appcommon.comment.CommentChecker;

import org.junit.Test;

public class CnCnUtilTest {

    @Test
    public void languageCodesMapInsideAndBackOutside() {
        // forInside turns incoming codes into the app's form: CN-cn becomes zh_CN and tl_PH
        // becomes fil_PH.
        assertEquals("zh_CN", CnCnUtil.forInside("CN-cn"));
        assertEquals("fil_PH", CnCnUtil.forInside("tl_PH"));
        // forOutside gives back the code in the form it arrived in, separator included. cn-CN
        // returns cn-CN, and ko_KR returns ko_KR.
        assertEquals("cn-CN", CnCnUtil.forOutside(CnCnUtil.forInside("cn-CN")));
        assertEquals("tl-PH", CnCnUtil.forOutside(CnCnUtil.forInside("tl-PH")));
        assertEquals("ko_KR", CnCnUtil.forOutside(CnCnUtil.forInside("ko_KR")));
        assertNull(CnCnUtil.forOutside(null));
    }

    @Test
    public void commentsThatAreEmptyOrCarryADynamicLinkAreInvalid() {
        assertTrue(CommentChecker.isInvalid(null));
        assertTrue(CommentChecker.isInvalid(""));
        // The link check ignores case and finds the marker anywhere in a longer text, both as a
        // URL and inside a host name.
        assertTrue(CommentChecker.isInvalid("see HTTPS://DYNLINK/abc"));
        assertTrue(CommentChecker.isInvalid("go to app.dynlink.example/x"));
        assertFalse(CommentChecker.isInvalid("AAPL looks strong"));
    }
}
