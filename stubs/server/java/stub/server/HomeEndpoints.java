// Part of the backend stand-in (a game's server): the Home area. The agreement popup's answers, the profit claims of the
// side menu (each pays the member the coins of a claimable item of Backend.Member.profits once, else 406) and the
// pattern captcha the server asks for before claims (pattern_sts, recaptcha_cnt, recaptcha_mode per member).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class HomeEndpoints {

    /** The claim paths (PUT MAIN/cash/...) and the point_type_no each pays; mega takes it from the body (212-215). */
    static final Map<String, Integer> CLAIMS = new TreeMap<>(Map.of(
            "putUserCashStepMine", 201,
            "putUserCashBonusPopupMine", 204,
            "putUserCashWiseSayingMine", 209,
            "putUserCashInfinityMine", 210,
            "putUserCashConnectedAppsMine", 217,
            "putUserCashConnectedPopupMine", 218,
            "putUserCashMediaMegaMine", 0));

    private static Backend backend;
    /** username -> agreement_notice -> agreement_btn_no answered. */
    private static final Map<String, Map<Integer, Integer>> agreements = new HashMap<>();
    /** username -> {pattern_sts, recaptcha_cnt, recaptcha_mode}. */
    private static final Map<String, int[]> captcha = new HashMap<>();

    private HomeEndpoints() {
    }

    static void register(StubServer s, Backend b) {
        backend = b;
        s.api("PUT", StubServer.MAIN + "/user/setAgreement", true, HomeEndpoints::setAgreement);
        for (String path : CLAIMS.keySet()) {
            s.api("PUT", StubServer.MAIN + "/cash/" + path, true, c -> claim(c, path));
        }
    }

    // ------------------------------------------------------------------ endpoints

    static Backend.Reply setAgreement(Backend.Call c) {
        int notice = number(c.field("agreement_notice"));
        int button = number(c.field("agreement_btn_no"));
        if (0 != button && 1 != button) {
            throw new Backend.BadRequest(406, "agreement_btn_no is 1 or 0");
        }
        agreements.computeIfAbsent(c.username, k -> new TreeMap<>()).put(notice, button);
        return Backend.Reply.ok();
    }

    /** Pays a claimable item once: the coins go to the balance and the item is no longer claimable. */
    static Backend.Reply claim(Backend.Call c, String path) {
        int type = CLAIMS.get(path);
        if (0 == type) {
            type = number(c.field("point_type_no"));
            if (212 > type || 215 < type) {
                throw new Backend.BadRequest(406, "point_type_no is 212 to 215");
            }
        }
        long[] item = c.member.profits.get(type);
        if (null == item || 1 != item[0]) {
            return Backend.Reply.error(406, "Not available", "This profit is not available now.");
        }
        long coins = item[1];
        item[0] = 0;
        c.member.balance += coins;
        int[] asked = captchaOf(c.username);
        JsonObject json = new JsonObject();
        json.addProperty("vank_coin", coins);
        json.addProperty("recaptcha_cnt", asked[1]);
        json.addProperty("recaptcha_mode", asked[2]);
        json.addProperty("pattern_sts", asked[0]);
        json.addProperty("timestamp_now", System.currentTimeMillis());
        JsonArray values = new JsonArray();
        c.member.profits.forEach((no, state) -> {
            JsonObject value = Backend.obj("point_type_no", no, "sts", state[0]);
            value.addProperty("vank_coin", state[1]);
            values.add(value);
        });
        json.add("values", values);
        return Backend.Reply.ok(json);
    }

    // ------------------------------------------------------------------ read by Backend's Home start-up endpoints

    /** Whether the member has answered this agreement notice. */
    static boolean answered(String username, JsonObject agreementInfo) {
        JsonElement notice = null == agreementInfo ? null : agreementInfo.get("agreement_notice");
        return null != notice && agreements.getOrDefault(username, Map.of()).containsKey(notice.getAsInt());
    }

    /** {pattern_sts, recaptcha_cnt, recaptcha_mode} of the member; none asked: {0, 0, 0}. */
    static int[] captchaOf(String username) {
        return captcha.getOrDefault(username, new int[] { 0, 0, 0 });
    }

    // ------------------------------------------------------------------ test hooks

    /** Asks the member for the pattern captcha before claims (on), with this many tries and ad mode (1 = rectangle). */
    public static void askCaptcha(String username, boolean on, int tries, int mode) {
        synchronized (backend) {
            captcha.put(username, new int[] { on ? 1 : 0, tries, mode });
        }
    }

    /** agreement_notice -> agreement_btn_no the member sent. */
    public static Map<Integer, Integer> agreementAnswers(String username) {
        synchronized (backend) {
            return new TreeMap<>(agreements.getOrDefault(username, Map.of()));
        }
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new Backend.BadRequest("Not a number: " + text);
        }
    }
}
