/*
 * Holds one member's account, profile, body measurements, sign-in flags and cloud credential
 * strings as a single Realm-persisted object keyed by email. Each setter returns the same
 * instance, so values can be chained, e.g. new MemberRealm().setEmail(e).setUser_code(c). Extra
 * attributes are stored as raw JSON text and parsed only when read as an object, with a built-in
 * default used when parsing fails. The profile image address and file name are derived from
 * user_code and the first hyphen-separated segment of uuid.
 */
package com.bravatix.sv.member;

import androidbase.log.LOG;

import com.bravatix.sv.appbase.api.Api;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class MemberRealm extends RealmObject {

    /**
     * Because email is the primary key, a second object with the same email refers to the same
     * stored row instead of adding another one; a null email counts as a single key value too.
     */
    @PrimaryKey
    // to provide a primary key constraint
    private String email;

    /**
     * user_code appears twice in the profile image address: once as a path segment and once as the
     * suffix of the file name.
     */
    private String user_code;

    private String password;

    private String user_name;

    private String locale;

    private String lang;

    /**
     * gender (int) and userGender (String) are separate fields with their own setters; nothing in
     * this class keeps them consistent.
     */
    private int gender;

    private String profile_img;

    /**
     * Only the text before the first hyphen of uuid is used, as the prefix of the profile image
     * file name.
     */
    private String uuid;

    private String device_key;

    private String recom_user_code;

    private int agreement_notice;

    private String tag_id;

    private String countryCode;

    /**
     * Holds JSON object text; read it through getExtraAttributes_asJsonObject to get the default
     * applied when the text cannot be parsed.
     */
    private String extraAttributes;

    private String awsCognitoIdToken;

    private String awsCognitoAccessToken;

    private String awsCognitoRefreshToken;

    private String awsCognitoUserName;

    private String awsAccessKeyId;

    private String awsSecretKey;

    private String awsSessionToken;

    private long signinCount;

    /**
     * signin and signinCount are set independently; no method here increments the count when
     * signin becomes true.
     */
    private boolean signin;

    private String weightUnit;

    private String heightUnit;

    private String userGender;

    private float userHeight;

    private float userWeight;

    private long userSeq;

    private boolean signinInfoSave_whenSignOut;

    /**
     * Still persisted and printed by toString even though its accessors are deprecated.
     */
    private boolean lock;

    /**
     * Fallback JSON object text for extraAttributes; this class does not interpret its keys, it
     * only parses the whole text back into an object.
     */
    public static final String DEFAULT_EXTRA_ATTRIBUTE = "{\"po\":1,\"no\":1,\"to\":1,\"pm\":{\"pm1\":1,\"pm2\":{\"US\":1}},\"pp\":1,\"pe\":1}";

    // empty 생성자는 Realm에서 필요합니다.
    public MemberRealm() {
        // Java already gives a boolean field false, so this line only makes the default explicit.
        signinInfoSave_whenSignOut = false; // default
    }

    public String getUser_code() {
        return user_code;
    }

    public MemberRealm setUser_code(String user_code) {
        this.user_code = user_code;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public MemberRealm setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public MemberRealm setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getUser_name() {
        return user_name;
    }

    public MemberRealm setUser_name(String user_name) {
        this.user_name = user_name;
        return this;
    }

    public String getLocale() {
        return locale;
    }

    public MemberRealm setLocale(String locale) {
        this.locale = locale;
        return this;
    }

    public String getLang() {
        return lang;
    }

    public MemberRealm setLang(String lang) {
        this.lang = lang;
        return this;
    }

    public int getGender() {
        return gender;
    }

    public MemberRealm setGender(int gender) {
        this.gender = gender;
        return this;
    }

    public String getProfile_img() {
        return profile_img;
    }

    public MemberRealm setProfile_img(String profile_img) {
        this.profile_img = profile_img;
        return this;
    }

    public String getUuid() {
        return uuid;
    }

    public MemberRealm setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public String getDevice_key() {
        return device_key;
    }

    public MemberRealm setDevice_key(String device_key) {
        this.device_key = device_key;
        return this;
    }

    public String getRecom_user_code() {
        return recom_user_code;
    }

    public MemberRealm setRecom_user_code(String recom_user_code) {
        this.recom_user_code = recom_user_code;
        return this;
    }

    public int getAgreement_notice() {
        return agreement_notice;
    }

    public MemberRealm setAgreement_notice(int agreement_notice) {
        this.agreement_notice = agreement_notice;
        return this;
    }

    public String getTag_id() {
        return tag_id;
    }

    public MemberRealm setTag_id(String tag_id) {
        this.tag_id = tag_id;
        return this;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public MemberRealm setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    public String getExtraAttributes() {
        return extraAttributes;
    }

    public MemberRealm setExtraAttributes(String extraAttributes) {
        this.extraAttributes = extraAttributes;
        return this;
    }

    /**
     * Parses extraAttributes again on every call and returns a new JsonObject, so edits to the
     * returned object are not stored; write them back with setExtraAttributes(obj.toString()).
     */
    public JsonObject getExtraAttributes_asJsonObject() {
        try {
            JsonElement jsonElement = new JsonParser().parse(extraAttributes);
            return jsonElement.getAsJsonObject();
        } catch (Exception e) {
            LOG.e(e);
            // Overwriting the bad value with the default means later calls parse successfully
            // without logging the same error again; the original text is lost.
            extraAttributes = DEFAULT_EXTRA_ATTRIBUTE;
            // The default is parsed fresh each time, so callers cannot alter the shared constant
            // through the returned object.
            JsonElement jsonElement = new JsonParser().parse(extraAttributes);
            return jsonElement.getAsJsonObject();
        }
    }

    public String getAwsCognitoIdToken() {
        return awsCognitoIdToken;
    }

    public MemberRealm setAwsCognitoIdToken(String awsCognitoIdToken) {
        this.awsCognitoIdToken = awsCognitoIdToken;
        return this;
    }

    public String getAwsCognitoAccessToken() {
        return awsCognitoAccessToken;
    }

    public MemberRealm setAwsCognitoAccessToken(String awsCognitoAccessToken) {
        this.awsCognitoAccessToken = awsCognitoAccessToken;
        return this;
    }

    public String getAwsCognitoRefreshToken() {
        return awsCognitoRefreshToken;
    }

    public MemberRealm setAwsCognitoRefreshToken(String awsCognitoRefreshToken) {
        this.awsCognitoRefreshToken = awsCognitoRefreshToken;
        return this;
    }

    public String getAwsCognitoUserName() {
        return awsCognitoUserName;
    }

    public MemberRealm setAwsCognitoUserName(String awsCognitoUserName) {
        this.awsCognitoUserName = awsCognitoUserName;
        return this;
    }

    public String getAwsAccessKeyId() {
        return awsAccessKeyId;
    }

    public MemberRealm setAwsAccessKeyId(String awsAccessKeyId) {
        this.awsAccessKeyId = awsAccessKeyId;
        return this;
    }

    public String getAwsSecretKey() {
        return awsSecretKey;
    }

    public MemberRealm setAwsSecretKey(String awsSecretKey) {
        this.awsSecretKey = awsSecretKey;
        return this;
    }

    public String getAwsSessionToken() {
        return awsSessionToken;
    }

    public MemberRealm setAwsSessionToken(String awsSessionToken) {
        this.awsSessionToken = awsSessionToken;
        return this;
    }

    public long getSigninCount() {
        return signinCount;
    }

    /**
     * Plain assignment with no check; negative or decreasing counts are stored as given.
     */
    public MemberRealm setSigninCount(long signinCount) {
        this.signinCount = signinCount;
        return this;
    }

    public boolean isSignin() {
        return signin;
    }

    public MemberRealm setSignin(boolean signin) {
        this.signin = signin;
        return this;
    }

    public boolean isSigninInfoSave_whenSignOut() {
        return signinInfoSave_whenSignOut;
    }

    public MemberRealm setSigninInfoSave_whenSignOut(boolean signinInfoSave_whenSignOut) {
        this.signinInfoSave_whenSignOut = signinInfoSave_whenSignOut;
        return this;
    }

    @Override
    public String toString() {
        // Builds one "name : value" entry per field, each preceded by a CRLF. It includes every
        // declared field, lock among them, in an order that differs from the declaration order;
        // null fields print as "null".
        return this.getClass().getCanonicalName()

                + " \r\n email : " + email

                + " \r\n user_code : " + user_code

                + " \r\n password : " + password

                + " \r\n user_name : " + user_name

                + " \r\n locale : " + locale

                + " \r\n lang : " + lang

                + " \r\n gender : " + gender

                + " \r\n profile_img : " + profile_img

                + " \r\n uuid : " + uuid

                + " \r\n device_key : " + device_key

                + " \r\n recom_user_code : " + recom_user_code

                + " \r\n agreement_notice : " + agreement_notice

                + " \r\n tag_id : " + tag_id

                + " \r\n countryCode : " + countryCode

                + " \r\n extraAttributes : " + extraAttributes

                + " \r\n isLock : " + lock

                + " \r\n awsCognitoAccessToken : " + awsCognitoAccessToken

                + " \r\n awsCognitoRefreshToken : " + awsCognitoRefreshToken

                + " \r\n awsCognitoUserName : " + awsCognitoUserName

                + " \r\n awsCognitoIdToken : " + awsCognitoIdToken

                + " \r\n awsAccessKeyId : " + awsAccessKeyId

                + " \r\n awsSecretKey : " + awsSecretKey

                + " \r\n awsSessionToken : " + awsSessionToken

                + " \r\n signinCount : " + signinCount

                + " \r\n signin : " + signin

                + " \r\n weightUnit : " + weightUnit

                + " \r\n heightUnit : " + heightUnit

                + " \r\n userGender : " + userGender

                + " \r\n userHeight : " + userHeight

                + " \r\n userWeight : " + userWeight

                + " \r\n userSeq : " + userSeq

                + " \r\n signinInfoSave_whenSignOut : " + signinInfoSave_whenSignOut;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public MemberRealm setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
        return this;
    }

    public String getHeightUnit() {
        return heightUnit;
    }

    public MemberRealm setHeightUnit(String heightUnit) {
        this.heightUnit = heightUnit;
        return this;
    }

    public String getUserGender() {
        return userGender;
    }

    public MemberRealm setUserGender(String userGender) {
        this.userGender = userGender;
        return this;
    }

    public float getUserHeight() {
        return userHeight;
    }

    public MemberRealm setUserHeight(float userHeight) {
        this.userHeight = userHeight;
        return this;
    }

    public float getUserWeight() {
        return userWeight;
    }

    public MemberRealm setUserWeight(float userWeight) {
        this.userWeight = userWeight;
        return this;
    }

    public long getUserSeq() {
        return userSeq;
    }

    public MemberRealm setUserSeq(long userSeq) {
        this.userSeq = userSeq;
        return this;
    }

    /**
     * Joins a base address, a fixed bucket path, user_code and the S3 file name. For user_code
     * "u1" and uuid "ab12-cd34", the address ends in "/u1/ab12_u1".
     */
    public String getProfileImage_urlAddress() {
        // Setting: Api.BACKEND_PROPERTY points the S3 read address at the backend stand-in as well.
        String s3 = null == System.getProperty(Api.BACKEND_PROPERTY) ? "https://s3.us-east-1.amazonaws.com" : System.getProperty(Api.BACKEND_PROPERTY) + "/s3";
        // When the property is unset, a fixed base address is used; when it is set, its value
        // followed by "/s3" becomes the base, so the property value should not end in a slash.
        return s3 + "/file.app.example/users/profile/"
                + user_code + "/"
                + getProfileImage_fileName_inS3();
    }

    /**
     * Takes the segment before the first hyphen of uuid, then "_" and user_code. Examples: uuid
     * "ab12-cd34" gives "ab12_u1"; a uuid with no hyphen is used whole; a null uuid gives "_u1"; a
     * null user_code gives "ab12_null" through string concatenation.
     */
    public String getProfileImage_fileName_inS3() {
        return (uuid == null ? "" : uuid.split("-")[0])
                + "_"
                + user_code;
    }

    /**
     * Deprecated, but still readable; the field keeps being stored and printed until it is removed
     * from the model.
     */
    @Deprecated
    public boolean isLock() {
        return lock;
    }

    /**
     * Returns this like the other setters, so it can still be used in a chain.
     */
    @Deprecated
    public MemberRealm setLock(boolean lock) {
        this.lock = lock;
        return this;
    }
}
