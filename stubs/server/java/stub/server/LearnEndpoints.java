// Part of the backend stand-in (a game's server): the Learn area. The tutorial video list (one row a video, its category
// and texts named by string resources; thumbnails and videos served as files) and the mock investment of the demo
// (each PUT draws the simulated stock's move, up or down, and keeps it per member). Also the server's ad configuration:
// the networks a placement's waterfall tries, in order ("ad_order" of the cash list reply).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LearnEndpoints {

    /** A 1x1 PNG, the thumbnails' bytes. */
    private static final byte[] THUMB = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private static final SecureRandom RANDOM = new SecureRandom();

    private static Backend backend;
    /** The tutorial videos, in the order the list gives them. */
    private static final List<JsonObject> tutorials = new ArrayList<>();
    /** username -> the outcomes of the member's mock investments (true: the stock went up), oldest first. */
    private static final Map<String, List<Boolean>> exercises = new HashMap<>();

    /** The server's ad order: {ad_no (AdServiceEnum), ad_type (AdTypeEnum), vorder, sts}. */
    private static final JsonArray adOrder = new JsonArray();

    private LearnEndpoints() {
    }

    static void register(StubServer s, Backend b) {
        backend = b;
        synchronized (LearnEndpoints.class) {
            if (tutorials.isEmpty()) {
                addTutorial(1, "SXTU0101", "SXTU0111", "SXTU0112", 95);
                addTutorial(1, "SXTU0101", "SXTU0113", "SXTU0114", 3725);
                addTutorial(2, "SXTU0102", "SXTU0115", "SXTU0116", 42);
            }
        }
        s.api("GET", StubServer.CDN + "/3600/common/getTutorial_7/android", false, LearnEndpoints::tutorialList);
        s.api("PUT", StubServer.MAIN + "/cash/putUserCashExerciseMine", true, LearnEndpoints::exercise);
        // Every name gets the same 1x1 PNG, and every video name gets an empty video/mp4 body with
        // status 200, whether or not a tutorial has that title; the app's own server serves each
        // tutorial's own thumbnail and video.
        s.file("GET", "/files/tutorial/{name}.png", c -> new Backend.Reply(200, THUMB, "image/png"));
        s.file("GET", "/files/tutorial/{name}.mp4", c -> new Backend.Reply(200, new byte[0], "video/mp4"));
    }

    // ------------------------------------------------------------------ endpoints

    static synchronized Backend.Reply tutorialList(Backend.Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject row : tutorials) {
            JsonObject copy = row.deepCopy();
            String base;
            synchronized (backend) {
                base = backend.httpsBase;
            }
            copy.addProperty("thumb_img", base + "/files/tutorial/" + row.get("title").getAsString() + ".png");
            copy.addProperty("url", base + "/files/tutorial/" + row.get("title").getAsString() + ".mp4");
            list.add(copy);
        }
        return Backend.Reply.ok(list);
    }

    /** The simulated stock moves up or down at random; the member's outcome is kept and answered as "result". */
    static synchronized Backend.Reply exercise(Backend.Call c) {
        boolean up = RANDOM.nextBoolean();
        exercises.computeIfAbsent(c.username, k -> new ArrayList<>()).add(up);
        JsonObject json = new JsonObject();
        json.addProperty("result", up);
        return Backend.Reply.ok(json);
    }

    // ------------------------------------------------------------------ state, for the tests' own calls

    /** Adds a video to the tutorial list: its category (order, string name), title and description string names, length. */
    public static synchronized void addTutorial(int categoryOrder, String categoryName, String title, String descript, long recordSec) {
        JsonObject row = new JsonObject();
        row.addProperty("category_order", categoryOrder);
        row.addProperty("category_nm", categoryName);
        row.addProperty("title", title);
        row.addProperty("descript", descript);
        row.addProperty("record_sec", recordSec);
        tutorials.add(row);
    }

    /** Adds a network to a placement's waterfall in the server's ad order (after the ones already there). */
    public static synchronized void addAdOrder(int adNo, int adType) {
        JsonObject row = new JsonObject();
        row.addProperty("ad_no", adNo);
        row.addProperty("ad_type", adType);
        row.addProperty("vorder", adOrder.size() + 1);
        row.addProperty("sts", 1);
        adOrder.add(row);
    }

    static synchronized JsonArray adOrder() {
        return adOrder.deepCopy();
    }

    /** The outcomes of the member's mock investments so far (true: up), oldest first. */
    public static synchronized List<Boolean> exercises(String username) {
        return new ArrayList<>(exercises.getOrDefault(username, new ArrayList<>()));
    }
}
