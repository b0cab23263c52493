// Part of the backend stand-in (a game's server): the settings and notices area. Announcements per member (paged by
// insert_timestamp), the connected-apps catalog and the clicks reported on it, and the ad service's GDPR config check
// (GET /getconfig/pubvendors, another host the app asks; it answers from the location set for the requests).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class SettingEndpoints {

    /** Page size of getAnnounce. */
    static final int ANNOUNCE_PAGE = 20;
    /** EEA countries (ISO 3166 alpha-2), and the code of a location the service cannot tell. */
    static final Set<String> EEA = new HashSet<>(Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR",
            "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI",
            "NO", "GB"));
    static final String UNKNOWN_LOCATION = "ZZ";

    private static Backend backend;
    /** username -> announcements, each {announce_info, insert_timestamp, is_code, action_info}. */
    private static final Map<String, List<JsonObject>> announcements = new HashMap<>();
    /** username -> insert_timestamp of the newest announcement the member's list has shown (its first page). */
    private static final Map<String, Long> announceRead = new HashMap<>();
    /** The connected-apps page: is_open_connected, header_title, header_list, app_list. */
    private static JsonObject connectedApps = defaultConnectedApps();
    /** username -> connected_app_key -> clicks reported. */
    private static final Map<String, Map<Integer, Integer>> clicks = new HashMap<>();
    /** Where the requests come from, as the ad service locates them (ISO code; ZZ = unknown). */
    private static String location = "US";

    private SettingEndpoints() {
    }

    static void register(StubServer s, Backend b) {
        backend = b;
        s.api("GET", StubServer.MAIN + "/user/getAnnounce/{cursor}", true, SettingEndpoints::announce);
        s.api("GET", StubServer.SUB + "/thirdparty/getConnectedAppList", true, SettingEndpoints::connectedAppList);
        s.api("PUT", StubServer.MAIN + "/thirdparty/clickConnectedApp", true, SettingEndpoints::clickConnectedApp);
        // Not the game's server: the ad service's config check, which HomeActivity asks without authorization.
        s.file("GET", "/getconfig/pubvendors", SettingEndpoints::pubvendors);
    }

    // ------------------------------------------------------------------ endpoints

    /** Newest first; cursor 0 = the newest page, else the items older than the cursor. */
    static Backend.Reply announce(Backend.Call c) {
        long cursor;
        try {
            cursor = Long.parseLong(c.param("cursor"));
        } catch (NumberFormatException e) {
            throw new Backend.BadRequest("The cursor is an insert_timestamp");
        }
        List<JsonObject> older = new ArrayList<>();
        for (JsonObject item : announcements.getOrDefault(c.username, new ArrayList<>())) {
            if (0 == cursor || item.get("insert_timestamp").getAsLong() < cursor) {
                older.add(item);
            }
        }
        older.sort((a, b) -> Long.compare(b.get("insert_timestamp").getAsLong(), a.get("insert_timestamp").getAsLong()));
        if (0 == cursor && !older.isEmpty()) {
            announceRead.merge(c.username, older.get(0).get("insert_timestamp").getAsLong(), Math::max);
        }
        JsonArray values = new JsonArray();
        older.stream().limit(ANNOUNCE_PAGE).forEach(item -> values.add(item.deepCopy()));
        JsonObject json = new JsonObject();
        json.addProperty("is_last_page", older.size() <= ANNOUNCE_PAGE);
        json.add("values", values);
        return Backend.Reply.ok(json);
    }

    static Backend.Reply connectedAppList(Backend.Call c) {
        return Backend.Reply.ok(connectedApps.deepCopy());
    }

    /** Counts the member's clicks on an app of the catalog; 404 for a key the catalog lacks. */
    static Backend.Reply clickConnectedApp(Backend.Call c) {
        int key;
        try {
            key = Integer.parseInt(c.field("connected_app_key"));
        } catch (NumberFormatException e) {
            throw new Backend.BadRequest("connected_app_key is a number");
        }
        boolean known = false;
        for (JsonElement app : connectedApps.getAsJsonArray("app_list")) {
            known |= key == app.getAsJsonObject().get("connected_app_key").getAsInt();
        }
        if (!known) {
            return Backend.Reply.error(404, "Not found", "No connected app " + key);
        }
        clicks.computeIfAbsent(c.username, u -> new TreeMap<>()).merge(key, 1, Integer::sum);
        return Backend.Reply.ok();
    }

    static Backend.Reply pubvendors(Backend.Call c) {
        JsonObject json = new JsonObject();
        json.addProperty("is_request_in_eea_or_unknown", EEA.contains(location) || UNKNOWN_LOCATION.equals(location));
        return Backend.Reply.ok(json);
    }

    /** {insert_timestamp of the member's newest announcement, of the newest one read}; 0 for none (Home's badge). */
    static long[] announceState(String username) {
        long newest = 0;
        for (JsonObject item : announcements.getOrDefault(username, new ArrayList<>())) {
            newest = Math.max(newest, item.get("insert_timestamp").getAsLong());
        }
        return new long[] { newest, announceRead.getOrDefault(username, 0L) };
    }

    // ------------------------------------------------------------------ test hooks

    /** Posts an announcement to a member; actionInfo may be null (no action). */
    public static void addAnnouncement(String username, String info, boolean isCode, long insertTimestamp, JsonObject actionInfo) {
        synchronized (backend) {
            JsonObject item = new JsonObject();
            item.addProperty("announce_info", info);
            item.addProperty("insert_timestamp", insertTimestamp);
            item.addProperty("is_code", isCode);
            item.add("action_info", null == actionInfo ? new JsonObject() : actionInfo.deepCopy());
            announcements.computeIfAbsent(username, u -> new ArrayList<>()).add(item);
        }
    }

    /** Replaces the connected-apps page (header_list and app_list items as the app reads them). */
    public static void setConnectedApps(boolean open, String headerTitle, JsonArray headerList, JsonArray appList) {
        synchronized (backend) {
            JsonObject page = new JsonObject();
            page.addProperty("is_open_connected", open);
            page.addProperty("header_title", headerTitle);
            page.add("header_list", headerList.deepCopy());
            page.add("app_list", appList.deepCopy());
            connectedApps = page;
        }
    }

    /** connected_app_key -> clicks the member reported. */
    public static Map<Integer, Integer> connectedAppClicks(String username) {
        synchronized (backend) {
            return new TreeMap<>(clicks.getOrDefault(username, new TreeMap<>()));
        }
    }

    /** Where the ad service locates the requests: an ISO country code, or ZZ for unknown. */
    public static void setRequestLocation(String countryCode) {
        synchronized (backend) {
            location = countryCode;
        }
    }

    private static JsonObject defaultConnectedApps() {
        JsonObject page = new JsonObject();
        page.addProperty("is_open_connected", false);
        page.addProperty("header_title", "");
        page.add("header_list", new JsonArray());
        page.add("app_list", new JsonArray());
        return page;
    }
}
