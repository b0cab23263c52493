// Part of the backend stand-in (a game's server): the schedule, steps and quotes area. Wise sayings per locale (each
// added saying raises the version getDefaultInfo reports), and the step and time mining requests that make the menu's
// step (201) and infinity (210) profits claimable; infinity at most once per 1900 s, else 403.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScheduleEndpoints {

    /** Steps a step-mining request is worth at least, and the coins a 100 steps pay. */
    static final int NEXT_STEP = 300;
    static final long COINS_PER_100_STEPS = 1;
    /** Seconds between two time-mining credits, as the app waits them out. */
    static final long INFINITY_INTERVAL_S = 1900;
    static final long INFINITY_COINS = 5;

    private static Backend backend;
    /** locale ("en-US") -> sayings {key_nm, author, ment, version}. */
    private static final Map<String, List<JsonObject>> sayings = new HashMap<>();
    /** username -> steps credited by step-mining requests. */
    private static final Map<String, Long> stepsMined = new HashMap<>();
    /** username -> epoch second of the last time-mining credit. */
    private static final Map<String, Long> lastInfinity = new HashMap<>();
    /** username -> user_seq. */
    private static final Map<String, Long> seqs = new HashMap<>();

    private ScheduleEndpoints() {
    }

    static void register(StubServer s, Backend b) {
        backend = b;
        if (sayings.isEmpty()) {
            addSaying("en-US", "Well begun is half done.", "Aristotle");
            addSaying("en-US", "The journey of a thousand miles begins with one step.", "Lao Tzu");
        }
        sayings.values().forEach(list -> list.forEach(w -> b.wiseVersion = Math.max(b.wiseVersion, w.get("version").getAsInt())));
        s.api("GET", StubServer.CDN + "/3600/common/getWiseSaying/{locale}/{version}", false, ScheduleEndpoints::wiseSaying);
        s.api("POST", StubServer.MAIN + "/cash/userCashStepRequest", true, ScheduleEndpoints::stepRequest);
        s.api("POST", StubServer.MAIN + "/cash/userCashInfinityMineRequest", true, ScheduleEndpoints::infinityRequest);
    }

    /** A new saying for the locale; the wise version (getDefaultInfo's wise_version_no) becomes its version. */
    public static synchronized int addSaying(String locale, String ment, String author) {
        int version = (null == backend ? 0 : backend.wiseVersion) + 1;
        JsonObject saying = new JsonObject();
        saying.addProperty("key_nm", locale + "-" + version);
        saying.addProperty("author", author);
        saying.addProperty("ment", ment);
        saying.addProperty("version", version);
        sayings.computeIfAbsent(locale, k -> new ArrayList<>()).add(saying);
        if (null != backend) {
            backend.wiseVersion = version;
        }
        return version;
    }

    /** Steps credited to the member by step-mining requests. */
    public static synchronized long stepsMined(String username) {
        return stepsMined.getOrDefault(username, 0L);
    }

    // ------------------------------------------------------------------ endpoints

    /** The locale's sayings newer than the version asked for; version_no_final is the newest of the locale. */
    static synchronized Backend.Reply wiseSaying(Backend.Call c) {
        int after;
        try {
            after = Integer.parseInt(c.param("version"));
        } catch (NumberFormatException e) {
            throw new Backend.BadRequest("The version is a number");
        }
        JsonArray values = new JsonArray();
        int last = 0;
        for (JsonObject saying : sayings.getOrDefault(c.param("locale"), List.of())) {
            int version = saying.get("version").getAsInt();
            last = Math.max(last, version);
            if (version > after) {
                values.add(saying.deepCopy());
            }
        }
        JsonObject json = new JsonObject();
        json.add("values", values);
        json.addProperty("version_no_final", last);
        return Backend.Reply.ok(json);
    }

    /** Credits the steps: the step profit (201) becomes claimable with a coin a 100 steps; the next threshold. */
    static synchronized Backend.Reply stepRequest(Backend.Call c) {
        int steps;
        try {
            steps = c.body.get("step_cnt").getAsInt();
        } catch (RuntimeException e) {
            throw new Backend.BadRequest("The body needs \"step_cnt\"");
        }
        if (0 >= steps) {
            throw new Backend.BadRequest("step_cnt is positive");
        }
        stepsMined.merge(c.username, (long) steps, Long::sum);
        long[] profit = c.member.profits.get(201);
        profit[0] = 1;
        profit[1] += Math.max(1, steps / 100 * COINS_PER_100_STEPS);
        JsonObject json = new JsonObject();
        json.addProperty("next_step", NEXT_STEP);
        return Backend.Reply.ok(json);
    }

    /** The infinity profit (210) becomes claimable once per interval; a request within it is refused with 403. */
    static synchronized Backend.Reply infinityRequest(Backend.Call c) {
        long now = System.currentTimeMillis() / 1000;
        Long last = lastInfinity.get(c.username);
        if (null != last && now - last < INFINITY_INTERVAL_S) {
            return Backend.Reply.error(403, "Too early", "Time mining is not ready yet.");
        }
        lastInfinity.put(c.username, now);
        long[] profit = c.member.profits.get(210);
        profit[0] = 1;
        profit[1] += INFINITY_COINS;
        JsonObject json = new JsonObject();
        json.addProperty("user_seq", seqs.computeIfAbsent(c.username, k -> (long) seqs.size() + 1));
        return Backend.Reply.ok(json);
    }
}
