// Stand-in for the app's backend (a game's server): its state and one method per endpoint the app calls. Members
// (coins, profit list, step backups, push key, review state) are kept in memory, keyed by the Cognito username;
// profile attributes (name, tag id, gender, birthdate, country, locale, zone, extra attributes) live in the Cognito
// stand-in's users file (-Dstub.cognito.users), read from it and written through CognitoUserStore, so the app's
// getDetails sees what the server changed. Also the language packs, the stock list and its versions, and token
// revocations (forced sign-out 499, expired 401). StubServer routes requests here under one lock.
package stub.server;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Backend {

    /** One request as the endpoints see it. */
    static final class Call {
        final String method;
        final String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers;
        JsonObject body = new JsonObject();
        String username;
        Member member;

        Call(String method, String path, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.headers = headers;
        }

        String param(String name) {
            return params.get(name);
        }

        /** A required string field of the JSON body. */
        String field(String name) {
            JsonElement value = body.get(name);
            if (null == value || value.isJsonNull() || !value.isJsonPrimitive()) {
                throw new BadRequest("The body needs \"" + name + "\"");
            }
            return value.getAsString();
        }
    }

    /** A response: status, body bytes, content type. Every API body is JSON. */
    static final class Reply {
        final int status;
        final byte[] body;
        final String type;

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }

        static Reply json(int status, JsonElement json) {
            return new Reply(status, json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
        }

        static Reply ok(JsonElement json) {
            return json(200, json);
        }

        static Reply ok() {
            return ok(obj("result", true));
        }

        static Reply text(String text, String type) {
            return new Reply(200, text.getBytes(StandardCharsets.UTF_8), type);
        }

        /** {"error":{"is_code":false,"title","content","btn","toast"}}, the shape the app's 4xx/5xx handlers read. */
        static Reply error(int status, String title, String content) {
            JsonObject error = new JsonObject();
            error.addProperty("is_code", false);
            error.addProperty("title", title);
            error.addProperty("content", content);
            error.addProperty("btn", "OK");
            error.addProperty("toast", "");
            error.addProperty("message", content);
            return json(status, obj("error", error));
        }
    }

    /** A request the endpoint cannot take (a missing or malformed field): 400 with the error body. */
    static final class BadRequest extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        BadRequest(String message) {
            this(400, message);
        }

        BadRequest(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** What the server keeps for a member besides the Cognito attributes. */
    static final class Member {
        final String username;
        long balance;
        long invested;
        String pushKey;
        String adId;
        boolean reviewPending;
        String reviewStatus;
        /** point_type_no -> {sts, vank_coin} */
        final Map<Integer, long[]> profits = new TreeMap<>();
        /** dateYmd -> {dateYmd, count, time} */
        final Map<Integer, JsonObject> steps = new TreeMap<>();
        /** Open investments, shared by the areas that make and list them: real_stock_code_no -> coins invested. */
        final Map<Integer, Long> holdings = new TreeMap<>();

        Member(String username, long coins) {
            this.username = username;
            this.balance = coins;
            for (int type : PROFIT_TYPES) {
                profits.put(type, new long[] { 0, 0 });
            }
        }

        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("username", username);
            json.addProperty("vank_coin_balance", balance);
            json.addProperty("vank_coin_invest", invested);
            json.addProperty("push_key", pushKey);
            json.addProperty("madid", adId);
            json.addProperty("review_pending", reviewPending);
            json.addProperty("review_status", reviewStatus);
            json.add("profits", profitValues(this));
            JsonArray steps = new JsonArray();
            this.steps.values().forEach(steps::add);
            json.add("steps", steps);
            return json;
        }
    }

    static final class Language {
        final String locale;
        final String name;
        final int vorder;
        int version = 1;
        final LinkedHashMap<String, String> strings;
        final Map<String, Integer> keyVersions = new HashMap<>();

        Language(String locale, String name, int vorder, LinkedHashMap<String, String> strings) {
            this.locale = locale;
            this.name = name;
            this.vorder = vorder;
            this.strings = strings;
        }
    }

    /** ProfitableDT.TYPE numbers: step, time, schedule, bonus, invite, wise, infinity, mega 1-5, connected apps. */
    static final int[] PROFIT_TYPES = { 201, 202, 203, 204, 205, 209, 210, 212, 213, 214, 215, 216, 217, 218 };
    static final long SIGNUP_COINS = 1000;
    static final long INVITER_REWARD = 1000;
    static final long INVITEE_REWARD = 500;
    private static final SecureRandom RANDOM = new SecureRandom();

    final Map<String, Member> members = new HashMap<>();
    final List<Language> languages = new ArrayList<>();
    final List<Catalog.Stock> stocks = Catalog.initialStocks();
    int stockVersion = 1;
    int wiseVersion = 1;
    JsonObject agreement;
    final Set<String> reservedCodes = new HashSet<>();
    final Set<String> reservedTags = new HashSet<>();
    /** Access tokens (jti) seen per username, and revoked ones with the status they now get. */
    final Map<String, Set<String>> seenTokens = new HashMap<>();
    final Map<String, Integer> revokedTokens = new HashMap<>();
    /** username -> {epoch second, status}: tokens issued before that second get the status. */
    final Map<String, long[]> revokedBefore = new HashMap<>();
    /** https://127.0.0.1:PORT of the HTTPS listener, for res_url. */
    String httpsBase;

    Backend() {
        languages.add(new Language("en-US", "English", 1, Catalog.appStrings()));
    }

    // ------------------------------------------------------------------ auth

    /** null if the Authorization header holds a valid access token of a user not revoked; else the error. */
    Reply authorise(Call c) {
        String token = c.headers.get("authorization");
        JsonObject claims = CognitoUserStore.claims(token, "access");
        if (null == claims) {
            boolean none = null == token || token.isEmpty();
            return Reply.error(401, "Unauthorized", none ? "No access token" : "The access token is invalid or expired");
        }
        String username = claims.get("username").getAsString();
        String jti = claims.has("jti") ? claims.get("jti").getAsString() : token;
        Integer revoked = revokedTokens.get(jti);
        long[] before = revokedBefore.get(username);
        if (null == revoked && null != before && claims.get("iat").getAsLong() < before[0]) {
            revoked = (int) before[1];
        }
        if (null != revoked) {
            return 499 == revoked
                    ? Reply.error(499, "Signed out", "This account was signed in on another device.")
                    : Reply.error(revoked, "Unauthorized", "The access token is no longer valid");
        }
        seenTokens.computeIfAbsent(username, k -> new HashSet<>()).add(jti);
        c.username = username;
        c.member = member(username);
        return null;
    }

    /**
     * The member of a Cognito user, made on first use with the sign-up coins; an inviter's user code in
     * custom:user_case (set at sign-up) pays both sides once.
     */
    Member member(String username) {
        Member member = members.get(username);
        if (null != member) {
            return member;
        }
        Map<String, String> attributes = attributesOrNull(username);
        if (null == attributes) {
            throw new IllegalArgumentException("No Cognito user " + username);
        }
        member = new Member(username, SIGNUP_COINS);
        members.put(username, member);
        String inviter = inviterOf(attributes);
        if (null != inviter && !inviter.equals(username) && null != attributesOrNull(inviter)) {
            member.balance += INVITEE_REWARD;
            member(inviter).balance += INVITER_REWARD;
        }
        return member;
    }

    /** Tokens of this user issued up to now answer with this status (401 or 499); a new sign-in gets through. */
    void revoke(String username, int status) {
        for (String jti : seenTokens.getOrDefault(username, Set.of())) {
            revokedTokens.put(jti, status);
        }
        revokedBefore.put(username, new long[] { System.currentTimeMillis() / 1000, status });
    }

    // ------------------------------------------------------------------ start, language, stocks (no auth)

    Reply languageList(Call c) {
        JsonArray values = new JsonArray();
        languages.stream().sorted(Comparator.comparingInt(l -> l.vorder)).forEach(language -> {
            JsonObject item = new JsonObject();
            item.addProperty("locale", language.locale);
            item.addProperty("version_no", language.version);
            item.addProperty("language", language.name);
            item.addProperty("res_url", httpsBase + "/files/language/" + language.locale + "/" + language.version + ".txt");
            item.addProperty("vorder", language.vorder);
            item.addProperty("stock_cnt", stocks.size());
            item.addProperty("version_stock", stockVersion);
            item.addProperty("version_wise", wiseVersion);
            values.add(item);
        });
        return Reply.ok(obj("values", values));
    }

    /** The pack LanguageService reads: one "KEY",,"VALUE" line per string. */
    Reply languageFile(Call c) {
        Language language = language(c.param("locale"));
        StringBuilder text = new StringBuilder();
        language.strings.forEach((key, value) -> text.append('"').append(key).append("\",,\"").append(value).append("\"\n"));
        return Reply.text(text.toString(), "text/plain; charset=UTF-8");
    }

    /** Strings changed after the given version, and the version they bring the app to. */
    Reply languageByVersion(Call c) {
        Language language = language(c.param("locale"));
        int since = number(c.param("version"));
        JsonArray values = new JsonArray();
        language.keyVersions.forEach((key, version) -> {
            if (version > since) {
                values.add(obj("key_nm", key, "ment", language.strings.get(key)));
            }
        });
        JsonObject json = obj("values", values);
        json.addProperty("version_no_final", language.version);
        return Reply.ok(json);
    }

    /** The whole list for the first download: code_no,type,CC,code,"name","name_en","name_trans". */
    Reply stockCsv(Call c) {
        String lang = c.param("lang");
        StringBuilder csv = new StringBuilder();
        for (Catalog.Stock s : stocks) {
            csv.append(s.codeNo).append(',').append(s.type).append(',').append(s.cc).append(',').append(s.code)
                    .append(",\"").append(s.name).append("\",\"").append(s.nameEn).append("\",\"").append(s.nameIn(lang)).append("\"\n");
        }
        return Reply.text(csv.toString(), "text/csv; charset=UTF-8");
    }

    /** Stocks added after the given version. */
    Reply stockListByVersion(Call c) {
        int since = number(c.param("version"));
        String lang = c.param("lang");
        JsonArray values = new JsonArray();
        for (Catalog.Stock s : stocks) {
            if (s.version > since) {
                JsonObject item = new JsonObject();
                item.addProperty("real_stock_code_no", s.codeNo);
                item.addProperty("real_market_type", s.type);
                item.addProperty("real_stock_code", s.code);
                item.addProperty("country_code", s.cc);
                item.addProperty("real_stock_name", s.name);
                item.addProperty("us_stock_nm", s.nameEn);
                item.addProperty("other_stock_nm", s.nameIn(lang));
                values.add(item);
            }
        }
        JsonObject json = obj("values", values);
        json.addProperty("version_no_final", stockVersion);
        return Reply.ok(json);
    }

    /** A top-level array, as CountryOpenListService reads it. */
    Reply countryListOpen(Call c) {
        return Reply.ok(countryValues());
    }

    Reply timeStamp(Call c) {
        return Reply.ok(obj("timestamp_now", System.currentTimeMillis() / 1000));
    }

    // ------------------------------------------------------------------ sign-up (no auth)

    Reply countryByTimezone(Call c) {
        String country = Catalog.countryOfZone(c.param("zone"));
        return Reply.ok(obj("country_code", null == country ? "US" : country));
    }

    Reply term(Call c) {
        JsonObject json = new JsonObject();
        json.add("values_terms", strings(Catalog.TERMS));
        json.add("values_personal", strings(Catalog.PRIVACY));
        return Reply.ok(json);
    }

    /** 200 when no account has the e-mail, 403 when one has. */
    Reply existEmail(Call c) {
        String email = c.param("email");
        for (JsonObject user : users().values()) {
            if (email.equalsIgnoreCase(attr(user, "email"))) {
                return Reply.error(403, "E-mail in use", "An account with this e-mail already exists.");
            }
        }
        return Reply.ok(obj("exist", false));
    }

    /** Hands out a new user code (the Cognito username the app signs up with) and a free tag id. */
    Reply validSignup(Call c) {
        Map<String, JsonObject> users = users();
        String code;
        do {
            code = randomCode("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 7);
        } while (users.containsKey(code) || reservedCodes.contains(code));
        String tag;
        do {
            tag = "user" + randomCode("0123456789", 6);
        } while (reservedTags.contains(tag) || null != tagOwner(users, tag));
        reservedCodes.add(code);
        reservedTags.add(tag);
        return Reply.ok(obj("valid_code", code, "tag_id", tag));
    }

    // ------------------------------------------------------------------ member (auth)

    Reply userInfo(Call c) {
        Member m = c.member;
        Map<String, String> a = attributes(c.username);
        JsonObject json = new JsonObject();
        json.addProperty("vank_coin", m.balance + m.invested);
        json.addProperty("vank_coin_balance", m.balance);
        json.addProperty("vank_coin_invest", m.invested);
        json.addProperty("user_code", c.username);
        json.addProperty("uuid", a.get("sub"));
        json.addProperty("email", a.get("email"));
        json.addProperty("given_name", a.get("given_name"));
        json.addProperty("tag_id", a.get("custom:tag_id"));
        json.addProperty("country_code", a.get("custom:user_country_code"));
        json.addProperty("gender", a.get("gender"));
        json.addProperty("birthdate", a.get("birthdate"));
        json.addProperty("locale", a.get("locale"));
        json.addProperty("zoneinfo", a.get("zoneinfo"));
        json.addProperty("extra_attributes", a.get("custom:extra_attributes"));
        return Reply.ok(json);
    }

    /** What Home asks at start: versions to compare, invite rewards, agreement popup, review request. */
    Reply defaultInfo(Call c) {
        Map<String, String> a = attributes(c.username);
        JsonObject json = new JsonObject();
        json.addProperty("condition_simulate", 0);
        json.addProperty("is_already_recommend", null != inviterOf(a));
        json.addProperty("stock_version_no", stockVersion);
        json.addProperty("stab0460_value_1", INVITER_REWARD);
        json.addProperty("stab0460_value_2", INVITEE_REWARD);
        long[] announce = SettingEndpoints.announceState(c.username);
        json.addProperty("has_new_announce", announce[0] > announce[1]);
        json.addProperty("announce_timestamp", announce[1]);
        json.addProperty("stab0552_value", 100);
        boolean agreementOpen = null != agreement && !HomeEndpoints.answered(c.username, agreement);
        json.addProperty("has_agreement", agreementOpen);
        if (agreementOpen) {
            json.add("agreement_info", agreement.deepCopy());
        }
        json.addProperty("lang_version_no", languageOf(a.get("locale")).version);
        json.addProperty("wise_version_no", wiseVersion);
        json.addProperty("is_rt", c.member.reviewPending);
        return Reply.ok(json);
    }

    Reply cashMineList(Call c) {
        JsonObject json = new JsonObject();
        json.addProperty("ad_url", httpsBase + InvestEndpoints.HOUSE_AD);
        json.addProperty("timestamp_now", System.currentTimeMillis());
        json.add("values", profitValues(c.member));
        json.add("ad_order", LearnEndpoints.adOrder());
        json.addProperty("ad_stock_interstitial_task_min_sec", 60);
        json.addProperty("ad_stock_interstitial_task_click_cycle", 3);
        json.addProperty("ad_interstitial_profit_min_sec", 60);
        json.addProperty("ad_interstitial_profit_click_cycle", 3);
        json.addProperty("ad_interstitial_normal_min_sec", 60);
        json.addProperty("ad_interstitial_normal_click_cycle", 3);
        json.addProperty("recaptcha_cnt", HomeEndpoints.captchaOf(c.username)[1]);
        json.addProperty("connected_apps_cnt", 0);
        json.addProperty("pattern_sts", HomeEndpoints.captchaOf(c.username)[0]);
        return Reply.ok(json);
    }

    /** Markets with the current or next session per country (epoch seconds), for the open/close alarms. */
    Reply openDefault(Call c) {
        JsonArray alarms = new JsonArray();
        for (Catalog.Market market : Catalog.MARKETS) {
            ZonedDateTime[] session = session(market, ZonedDateTime.now(ZoneId.of(market.zone)));
            JsonObject item = obj("country_code", market.cc);
            item.addProperty("sv_stock_date_open", session[0].toEpochSecond());
            item.addProperty("sv_stock_date_close", session[1].toEpochSecond());
            alarms.add(item);
        }
        JsonObject json = new JsonObject();
        json.add("country_values", countryValues());
        json.add("alarm_list", alarms);
        return Reply.ok(json);
    }

    Reply pedometerList(Call c) {
        JsonArray values = new JsonArray();
        c.member.steps.values().forEach(step -> values.add(step.deepCopy()));
        return Reply.ok(values);
    }

    /** Each row replaces the one of its day. */
    Reply putBackupPedometer(Call c) {
        JsonElement list = c.body.get("backup_list");
        if (null == list || !list.isJsonArray()) {
            throw new BadRequest("The body needs \"backup_list\"");
        }
        for (JsonElement element : list.getAsJsonArray()) {
            JsonObject row = element.getAsJsonObject();
            JsonObject step = new JsonObject();
            step.addProperty("dateYmd", row.get("dateYmd").getAsInt());
            step.addProperty("count", row.get("count").getAsInt());
            step.addProperty("time", row.get("time").getAsInt());
            c.member.steps.put(row.get("dateYmd").getAsInt(), step);
        }
        return Reply.ok(obj("count", c.member.steps.size()));
    }

    Reply setReviewStatus(Call c) {
        c.member.reviewStatus = c.field("sts");
        c.member.reviewPending = false;
        return Reply.ok();
    }

    Reply setPushKey(Call c) {
        c.member.pushKey = c.field("push_key");
        return Reply.ok();
    }

    Reply putUserAdid(Call c) {
        c.member.adId = c.field("madid");
        return Reply.ok();
    }

    /** PUT /user/attributes/{name}: zoneinfo, locale, birthdate, userCountryCode. */
    Reply setAttribute(Call c) {
        String name = c.param("name");
        switch (name) {
            case "zoneinfo":
                return saveAttribute(c, "zoneinfo", zone(c.field("zoneinfo")));
            case "locale":
                return saveAttribute(c, "locale", c.field("locale"));
            case "birthdate":
                return saveAttribute(c, "birthdate", date(c.field("birthdate")));
            case "userCountryCode":
                String country = c.field("user_country_code").toUpperCase();
                if (!country.matches("[A-Z]{2}")) {
                    throw new BadRequest(406, "A country code has two letters");
                }
                return saveAttribute(c, "custom:user_country_code", country);
            default:
                return Reply.error(404, "Not found", "No attribute " + name);
        }
    }

    Reply setUserName(Call c) {
        String name = c.field("given_name").trim();
        if (name.isEmpty()) {
            throw new BadRequest(406, "The name is empty");
        }
        return saveAttribute(c, "given_name", name);
    }

    /** 403 when another account has the tag id. */
    Reply setTagId(Call c) {
        String tag = c.field("tag_id").toLowerCase();
        if (!tag.matches("[_a-z0-9]{5,32}")) {
            throw new BadRequest(406, "A tag id has 5 to 32 letters, digits or _");
        }
        String owner = tagOwner(users(), tag);
        if ((null != owner && !owner.equals(c.username)) || (null == owner && reservedTags.contains(tag))) {
            return Reply.error(403, "Tag id in use", "Another member has this tag id.");
        }
        return saveAttribute(c, "custom:tag_id", tag);
    }

    Reply setUserGender(Call c) {
        String gender = c.field("gender");
        if (!gender.equals("male") && !gender.equals("female")) {
            throw new BadRequest(406, "gender is male or female");
        }
        return saveAttribute(c, "gender", gender);
    }

    Reply setExtraAttributes(Call c) {
        JsonElement extra = c.body.get("extra_attributes");
        if (null == extra || !extra.isJsonObject()) {
            throw new BadRequest("The body needs \"extra_attributes\" as an object");
        }
        return saveAttribute(c, "custom:extra_attributes", extra.toString());
    }

    /** Deletes the member here and the user in the Cognito stand-in. */
    Reply deactivate(Call c) {
        members.remove(c.username);
        CognitoUserStore.deleteUser(c.username);
        return Reply.ok();
    }

    // ------------------------------------------------------------------ test hooks (StubServer calls these)

    void setLanguageString(String locale, String key, String value) {
        Language language = language(locale);
        language.version++;
        language.strings.put(key, value);
        language.keyVersions.put(key, language.version);
    }

    int addStock(String cc, String code, String name, String nameEn) {
        int codeNo = stocks.stream().mapToInt(s -> s.codeNo).max().orElse(1000) + 1;
        stockVersion++;
        stocks.add(new Catalog.Stock(codeNo, 1, cc, code, name, nameEn, stockVersion));
        return codeNo;
    }

    // ------------------------------------------------------------------ helpers

    private Reply saveAttribute(Call c, String name, String value) {
        CognitoUserStore.setAttribute(c.username, name, value);
        return Reply.ok();
    }

    private JsonArray countryValues() {
        JsonArray values = new JsonArray();
        for (Catalog.Market market : Catalog.MARKETS) {
            JsonObject item = obj("country_code", market.cc, "key_nm_country", market.countryKey());
            item.addProperty("key_nm_region", market.regionKey);
            item.addProperty("region_order", market.regionOrder);
            item.addProperty("vorder", market.vorder);
            item.addProperty("is_close", 0);
            values.add(item);
        }
        return values;
    }

    /** The session (open, close) that is running now or comes next on a weekday. */
    static ZonedDateTime[] session(Catalog.Market market, ZonedDateTime now) {
        LocalDate day = now.toLocalDate();
        while (true) {
            if (day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY) {
                ZonedDateTime close = day.atTime(market.close).atZone(now.getZone());
                if (close.isAfter(now)) {
                    return new ZonedDateTime[] { day.atTime(market.open).atZone(now.getZone()), close };
                }
            }
            day = day.plusDays(1);
        }
    }

    private static JsonArray profitValues(Member member) {
        JsonArray values = new JsonArray();
        member.profits.forEach((type, state) -> {
            JsonObject item = obj("point_type_no", type);
            item.addProperty("sts", state[0]);
            item.addProperty("vank_coin", state[1]);
            values.add(item);
        });
        return values;
    }

    Language language(String locale) {
        String wanted = locale.replace('_', '-');
        for (Language language : languages) {
            if (language.locale.equalsIgnoreCase(wanted)) {
                return language;
            }
        }
        throw new BadRequest(404, "No language " + locale);
    }

    /** The member's language, else one of the same language code, else the first. */
    private Language languageOf(String locale) {
        String wanted = null == locale ? "" : locale.replace('_', '-');
        for (Language language : languages) {
            if (language.locale.equalsIgnoreCase(wanted)) {
                return language;
            }
        }
        for (Language language : languages) {
            if (language.locale.split("-")[0].equalsIgnoreCase(wanted.split("-")[0])) {
                return language;
            }
        }
        return languages.get(0);
    }

    /** custom:user_case holds the inviter's user code, or "{}" for none. */
    private String inviterOf(Map<String, String> attributes) {
        String code = null == attributes ? null : attributes.get("custom:user_case");
        return null != code && code.matches("[A-Za-z0-9]{6,7}") ? code : null;
    }

    private static String tagOwner(Map<String, JsonObject> users, String tag) {
        for (Map.Entry<String, JsonObject> user : users.entrySet()) {
            if (tag.equalsIgnoreCase(attr(user.getValue(), "custom:tag_id"))) {
                return user.getKey();
            }
        }
        return null;
    }

    /** The users of the Cognito stand-in's file (read only; writes go through CognitoUserStore). */
    private static Map<String, JsonObject> users() {
        String fallback = new File(System.getProperty("java.io.tmpdir"), "stub-cognito-users.json").getPath();
        File file = new File(System.getProperty("stub.cognito.users", fallback));
        Map<String, JsonObject> users = new LinkedHashMap<>();
        try {
            if (file.isFile()) {
                JsonObject store = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                if (store.has("users")) {
                    store.getAsJsonObject("users").entrySet().forEach(e -> users.put(e.getKey(), e.getValue().getAsJsonObject()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the Cognito users file " + file, e);
        }
        return users;
    }

    private static Map<String, String> attributesOrNull(String username) {
        JsonObject user = users().get(username);
        if (null == user) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("sub", user.get("sub").getAsString());
        user.getAsJsonObject("attributes").entrySet()
                .forEach(e -> map.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString()));
        return map;
    }

    static Map<String, String> attributes(String username) {
        Map<String, String> map = attributesOrNull(username);
        return null == map ? new HashMap<>() : map;
    }

    private static String attr(JsonObject user, String name) {
        JsonElement value = user.getAsJsonObject("attributes").get(name);
        return null == value || value.isJsonNull() ? null : value.getAsString();
    }

    private static String randomCode(String alphabet, int length) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return code.toString();
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new BadRequest("Not a number: " + text);
        }
    }

    private static String zone(String id) {
        try {
            return ZoneId.of(id).getId();
        } catch (Exception e) {
            throw new BadRequest(406, "Unknown time zone " + id);
        }
    }

    private static String date(String text) {
        try {
            return LocalDate.parse(text).toString();
        } catch (Exception e) {
            throw new BadRequest(406, "The birthdate is yyyy-MM-dd");
        }
    }

    private static JsonArray strings(List<String> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    /** A JSON object from name, value pairs (values: String, Number, Boolean). */
    static JsonObject obj(Object... pairs) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            String name = (String) pairs[i];
            Object value = pairs[i + 1];
            if (value instanceof JsonElement) {
                json.add(name, (JsonElement) value);
            } else if (value instanceof Number) {
                json.addProperty(name, (Number) value);
            } else if (value instanceof Boolean) {
                json.addProperty(name, (Boolean) value);
            } else {
                json.addProperty(name, null == value ? null : value.toString());
            }
        }
        return json;
    }
}
