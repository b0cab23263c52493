// Part of the backend stand-in: the member area's endpoints (mobile number, profile photo address, extra language).
package stub.server;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserStore;
import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The member area's endpoints besides those Backend serves (sign-up, name, tag id, gender, attributes): the mobile
 * number with its SMS code, the profile photo's read address, and (a test's own call) one more language.
 */
public final class MemberEndpoints {

    /** The bucket the app writes the profile photo to (AmazonS3FileRealmFactory's), and the names it reads and deletes it by. */
    static final String PHOTO_BUCKET = "assets.example";
    static final String[] PHOTO_BUCKET_NAMES = { "file.app.example", "file.storage.example" };
    private static final SecureRandom RANDOM = new SecureRandom();
    /** username -> {phone number, dial code, the code the SMS carried} of a number not yet confirmed. */
    private static final Map<String, String[]> pendingPhones = new HashMap<>();
    private static Backend backend;

    private MemberEndpoints() {
    }

    static void register(StubServer s, Backend b) {
        backend = b;
        s.api("PUT", StubServer.MAIN + "/user/setPhoneNumber", true, MemberEndpoints::setPhoneNumber);
        s.api("PUT", StubServer.MAIN + "/user/verifyUserPhoneNumber", true, MemberEndpoints::verifyPhoneNumber);
        s.file("GET", "/s3/{bucket}/users/profile/{code}/{name}", MemberEndpoints::profilePhoto);
        aliasPhotoBuckets();
    }

    /** The code the last SMS to this member's new number carried (stands in for the phone), or null. */
    public static synchronized String sentCode(String username) {
        String[] pending = pendingPhones.get(username);
        return null == pending ? null : pending[2];
    }

    /**
     * A test's own call: the server offers one more language (after the others), whose pack is the app's strings with
     * these texts in place of theirs.
     */
    public static void addLanguage(String locale, String nativeName, Map<String, String> texts) {
        synchronized (backend) {
            if (backend.languages.stream().noneMatch(language -> language.locale.equals(locale))) {
                LinkedHashMap<String, String> strings = Catalog.appStrings();
                strings.putAll(texts);
                backend.languages.add(new Backend.Language(locale, nativeName, backend.languages.size() + 1, strings));
            }
        }
    }

    /** Keeps the number and "sends" a new 6-digit code to it. */
    private static Backend.Reply setPhoneNumber(Backend.Call c) {
        String phone = c.field("phone_number");
        if (!phone.matches("\\+[0-9]{6,15}")) {
            throw new Backend.BadRequest(406, "A phone number is + and 6 to 15 digits");
        }
        synchronized (MemberEndpoints.class) {
            pendingPhones.put(c.username, new String[] { phone, c.field("custom:user_info"), String.format("%06d", RANDOM.nextInt(1000000)) });
        }
        return Backend.Reply.ok();
    }

    /** The right code makes the number the member's (custom:phone_number); a wrong one is 403 CodeMismatchException. */
    private static Backend.Reply verifyPhoneNumber(Backend.Call c) {
        String code = c.field("code");
        String[] pending;
        synchronized (MemberEndpoints.class) {
            pending = pendingPhones.get(c.username);
            if (null == pending || !pending[2].equals(code)) {
                return Backend.Reply.error(403, "Code mismatch", "CodeMismatchException");
            }
            pendingPhones.remove(c.username);
        }
        CognitoUserStore.setAttribute(c.username, "custom:phone_number", pending[0]);
        CognitoUserStore.setAttribute(c.username, "custom:user_info", pending[1]);
        return Backend.Reply.ok();
    }

    /** The photo's read address (MemberRealm.getProfileImage_urlAddress): the JPEG the S3 stand-in holds, or 404. */
    private static Backend.Reply profilePhoto(Backend.Call c) {
        File file = AmazonS3Client.objectFile(c.param("bucket"), "users/profile/" + c.param("code") + "/" + c.param("name"));
        try {
            // Every object found here is served as image/jpeg, whatever was stored, unlike S3,
            // which answers with the Content-Type the object was uploaded with.
            return file.isFile() ? new Backend.Reply(200, Files.readAllBytes(file.toPath()), "image/jpeg")
                    : Backend.Reply.error(404, "Not found", "The specified key does not exist.");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The app writes the photo to assets.example, reads it at file.app.example and deletes it from file.storage.example:
     * in the S3 stand-in's folder those names are links to one bucket, so the three meet as on the real service.
     */
    private static void aliasPhotoBuckets() {
        File bucket = AmazonS3Client.objectFile(PHOTO_BUCKET, "");
        try {
            Files.createDirectories(bucket.toPath());
            for (String name : PHOTO_BUCKET_NAMES) {
                File alias = AmazonS3Client.objectFile(name, "");
                if (!alias.exists() && !Files.isSymbolicLink(alias.toPath())) {
                    Files.createSymbolicLink(alias.toPath(), bucket.toPath().toAbsolutePath());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot link the photo buckets in the S3 stand-in", e);
        }
    }
}
