/*
 * Checks that CryptLib's simple encryption turns a backup text into something different and back
 * under the same key.
 */
package androidbase.crypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptLibTest {

    @Test
    public void backupTextRoundTripsUnderItsKeyAndNotUnderAnother() throws Exception {
        CryptLib crypt = new CryptLib();
        String backup = "[{\"ymd\":\"20261214\",\"steps\":4321,\"memo\":\"걷기\"}]";
        String cipher = crypt.encryptSimple(backup, "member-uuid-1");
        // The ciphertext must differ from the input, which rules out a pass-through
        // implementation.
        assertNotEquals(backup, cipher);
        assertEquals(backup, crypt.decryptSimple(cipher, "member-uuid-1"));
        try {
            // The wrong key may either throw or yield other text. assertNotEquals throws an
            // AssertionError, which this catch of Exception does not catch, so decrypting back to
            // the original still fails the test.
            assertNotEquals(backup, crypt.decryptSimple(cipher, "member-uuid-2"));
        } catch (Exception expected) {
            // a wrong key fails, as the backup restorers expect (they catch it)
        }
    }
}
