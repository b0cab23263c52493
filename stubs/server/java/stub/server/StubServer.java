// Stand-in for the app's backend (a game's server). It serves what the app calls, under the three bases of
// appbase/api/Api.java (main .../api/v1, sub .../sub/v1, cdn .../cdn/v1) as path prefixes on one loopback port:
// JDK HttpServer + Gson, state in memory (Backend), every API body JSON as androidbase.network.Network requires.
// A second loopback port serves the same routes over HTTPS with a self-signed certificate (LoopbackTls), because
// LanguageService downloads the language pack through HttpsURLConnection; trustLoopbackCertificate() makes a JVM
// trust it. Errors come from state (no or expired token 401, revoked token 401/499, e-mail or tag id taken 403,
// bad field 406) or from a test's own call (forceNextStatus, setMaintenance 503, setMinimumVersionCode 505).
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public final class StubServer {

    static final String MAIN = "/api/v1";
    static final String SUB = "/sub/v1";
    static final String CDN = "/cdn/v1";
    private static final Pattern VERSION_CODE = Pattern.compile("versionCode=(\\d+)");

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final boolean auth;
        final boolean api;
        final Function<Backend.Call, Backend.Reply> endpoint;

        Route(String method, String path, boolean auth, boolean api, Function<Backend.Call, Backend.Reply> endpoint) {
            this.method = method;
            this.auth = auth;
            this.api = api;
            this.endpoint = endpoint;
            StringBuilder regex = new StringBuilder();
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
            int at = 0;
            while (m.find()) {
                regex.append(Pattern.quote(path.substring(at, m.start()))).append("([^/]+?)");
                names.add(m.group(1));
                at = m.end();
            }
            this.pattern = Pattern.compile(regex.append(Pattern.quote(path.substring(at))).toString());
        }
    }

    private static final class Forced {
        final String path;
        final int status;
        final JsonObject body;

        Forced(String path, int status, JsonObject body) {
            this.path = path;
            this.status = status;
            this.body = body;
        }
    }

    private final Backend backend = new Backend();
    private final List<Route> routes = new ArrayList<>();
    private final List<Forced> forced = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    private boolean maintenance;
    private int minimumVersionCode;
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService executor;

    public StubServer() {
        Backend b = backend;
        // start: language list and pack, stock list, open countries (no auth)
        api("GET", CDN + "/3600/common/getLanguageListV2/{locale}", false, b::languageList);
        api("GET", CDN + "/3600/common/getLanguageByVersion/{locale}/{version}", false, b::languageByVersion);
        api("GET", CDN + "/3600/common/getStockListByVersion/{version}/{lang}", false, b::stockListByVersion);
        api("GET", CDN + "/300/common/getCountryListOpen", false, b::countryListOpen);
        api("GET", SUB + "/common/getTimeStamp", false, b::timeStamp);
        file("GET", "/files/language/{locale}/{version}.txt", b::languageFile);
        file("GET", "/stock_info/protected/stock_{lang}.csv", b::stockCsv);
        // sign-up (no auth)
        api("GET", CDN + "/3600/common/getCountryCodeByTimezone/{zone}", false, b::countryByTimezone);
        api("GET", CDN + "/3600/common/getTerm/{locale}", false, b::term);
        api("GET", MAIN + "/common/getExistEmail/{email}", false, b::existEmail);
        api("PUT", MAIN + "/common/checkValidSignUpWithTagId", false, b::validSignup);
        // Home start-up and the member (Authorization: the Cognito access token)
        api("GET", SUB + "/user/getDefaultInfo", true, b::defaultInfo);
        api("GET", SUB + "/user/getUserInfo", true, b::userInfo);
        api("GET", SUB + "/cash/getUserCashMineList", true, b::cashMineList);
        api("GET", CDN + "/300/common/getOpenDefault", true, b::openDefault);
        api("GET", SUB + "/user/getPedometerList", true, b::pedometerList);
        api("PUT", MAIN + "/user/putBackupPedometer", true, b::putBackupPedometer);
        api("PUT", MAIN + "/user/setReviewStatus", true, b::setReviewStatus);
        api("PUT", MAIN + "/user/setPushKey", true, b::setPushKey);
        api("PUT", MAIN + "/user/putUserAdid", true, b::putUserAdid);
        api("PUT", MAIN + "/user/attributes/{name}", true, b::setAttribute);
        api("PUT", MAIN + "/user/setUserName", true, b::setUserName);
        api("PUT", MAIN + "/user/setTagId", true, b::setTagId);
        api("PUT", MAIN + "/user/setUserGender", true, b::setUserGender);
        api("PUT", MAIN + "/user/extra/attributes", true, b::setExtraAttributes);
        api("DELETE", MAIN + "/user/deactivateSuperVankV2", true, b::deactivate);
        // the jobs' endpoints, one class an area, each with a static register(StubServer, Backend)
        LearnEndpoints.register(this, b);
        ScheduleEndpoints.register(this, b);
        MemberEndpoints.register(this, b);
        InvestEndpoints.register(this, b);
        HomeEndpoints.register(this, b);
        SettingEndpoints.register(this, b);
        AccountEndpoints.register(this, b);
        CommentEndpoints.register(this, b);
        ExchangeEndpoints.register(this, b);
    }

    void api(String method, String path, boolean auth, Function<Backend.Call, Backend.Reply> endpoint) {
        routes.add(new Route(method, path, auth, true, endpoint));
    }

    void file(String method, String path, Function<Backend.Call, Backend.Reply> endpoint) {
        routes.add(new Route(method, path, false, false, endpoint));
    }

    // ------------------------------------------------------------------ life cycle

    /** Starts on 127.0.0.1: HTTP on the port (0 = a free one), HTTPS on a free port. */
    public StubServer start(int port) throws IOException {
        return start(port, 0);
    }

    public StubServer start(int port, int httpsPort) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
        try {
            https.setHttpsConfigurator(new HttpsConfigurator(LoopbackTls.serverContext()));
        } catch (Exception e) {
            throw new IOException("Cannot set up TLS", e);
        }
        for (HttpServer server : new HttpServer[] { http, https }) {
            server.createContext("/", this::handle);
            server.setExecutor(executor);
        }
        // Started from a daemon thread, so the dispatcher threads are daemons too and a run that never calls
        // stop() can still end.
        Thread starter = new Thread(() -> {
            http.start();
            https.start();
        }, "stub-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (backend) {
            backend.httpsBase = getHttpsBaseUrl();
        }
        return this;
    }

    public void stop() {
        if (null != http) {
            http.stop(0);
            https.stop(0);
            executor.shutdownNow();
            http = null;
            https = null;
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public int getHttpsPort() {
        return https.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT: the app's three bases are this plus /api/v1, /sub/v1, /cdn/v1. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public String getHttpsBaseUrl() {
        return "https://127.0.0.1:" + getHttpsPort();
    }

    /** java stub.server.StubServer [port [httpsPort]] (classpath: gson and the compiled stubs). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int httpsPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        StubServer server = new StubServer().start(port, httpsPort);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.getBaseUrl());
        System.out.println(server.getHttpsBaseUrl());
        System.out.flush();
        new CountDownLatch(1).await();
    }

    // ------------------------------------------------------------------ trusting the HTTPS listener

    /** An SSLContext that trusts the loopback certificate (one per JVM) and what the JDK trusts. */
    public static SSLContext clientSslContext() {
        try {
            return LoopbackTls.clientContext();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot make the loopback certificate", e);
        }
    }

    /** Makes every HttpsURLConnection of this JVM trust the loopback certificate (res_url, the stock CSV). */
    public static void trustLoopbackCertificate() {
        HttpsURLConnection.setDefaultSSLSocketFactory(clientSslContext().getSocketFactory());
        HostnameVerifier previous = HttpsURLConnection.getDefaultHostnameVerifier();
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) ->
                "127.0.0.1".equals(host) || "localhost".equals(host) || previous.verify(host, session));
    }

    // ------------------------------------------------------------------ test hooks

    /** The next request whose path contains this text gets the status, with the usual {"error":{...}} body. */
    public void forceNextStatus(String path, int status) {
        forceNextStatus(path, status, null);
    }

    /** As above with this body (e.g. a 406 {"error":{"is_code":true,...}}). */
    public void forceNextStatus(String path, int status, JsonObject body) {
        synchronized (backend) {
            forced.add(new Forced(path, status, null == body ? null : body.deepCopy()));
        }
    }

    /** While on, every API request gets 503 with the maintenance message. */
    public void setMaintenance(boolean on) {
        synchronized (backend) {
            maintenance = on;
        }
    }

    /** Requests from an app whose User-Agent versionCode is lower get 505 (forced update). 0 = off. */
    public void setMinimumVersionCode(int versionCode) {
        synchronized (backend) {
            minimumVersionCode = versionCode;
        }
    }

    /** The user's access tokens issued so far get 499 (signed in elsewhere); a new sign-in works. */
    public void markForcedSignout(String username) {
        synchronized (backend) {
            backend.revoke(username, 499);
        }
    }

    /** The user's access tokens issued so far get 401, as expired ones do; a new sign-in works. */
    public void expireTokens(String username) {
        synchronized (backend) {
            backend.revoke(username, 401);
        }
    }

    public void setCoins(String username, long balance) {
        synchronized (backend) {
            backend.member(username).balance = balance;
        }
    }

    /** Makes a profit item claimable (sts 1) with this many coins; pointTypeNo as in ProfitableDT.TYPE. */
    public void grantProfit(String username, int pointTypeNo, long coins) {
        synchronized (backend) {
            backend.member(username).profits.put(pointTypeNo, new long[] { 1, coins });
        }
    }

    /** getDefaultInfo answers is_rt true until the app sends setReviewStatus. */
    public void requestReview(String username) {
        synchronized (backend) {
            backend.member(username).reviewPending = true;
        }
    }

    /** getDefaultInfo answers has_agreement with this agreement_info (agreement_notice, agreement_url, ...); null = none. */
    public void setAgreement(JsonObject agreementInfo) {
        synchronized (backend) {
            backend.agreement = null == agreementInfo ? null : agreementInfo.deepCopy();
        }
    }

    /** Changes one string of a language (e.g. "en-US"): its version goes up, getLanguageByVersion carries it. */
    public void setLanguageString(String locale, String key, String value) {
        synchronized (backend) {
            backend.setLanguageString(locale, key, value);
        }
    }

    /** Adds a stock at a new stock-list version; returns its real_stock_code_no. */
    public int addStock(String countryCode, String code, String name, String nameEn) {
        synchronized (backend) {
            return backend.addStock(countryCode, code, name, nameEn);
        }
    }

    /** What the server keeps for a member (coins, profits, steps, push key, review), or null if none yet. */
    public JsonObject memberState(String username) {
        synchronized (backend) {
            Backend.Member member = backend.members.get(username);
            return null == member ? null : member.toJson();
        }
    }

    /** "METHOD path -> status" for every request so far. */
    public List<String> requestLog() {
        synchronized (backend) {
            return new ArrayList<>(log);
        }
    }

    public void clearRequestLog() {
        synchronized (backend) {
            log.clear();
        }
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange exchange) throws IOException {
        Backend.Reply reply;
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            Map<String, String> headers = new HashMap<>();
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.isEmpty() ? "" : values.get(0)));
            synchronized (backend) {
                reply = dispatch(method, path, headers, new String(body, StandardCharsets.UTF_8));
                log.add(method + " " + path + " -> " + reply.status);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Backend.Reply.error(500, "Server error", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Backend.Reply dispatch(String method, String path, Map<String, String> headers, String body) {
        for (Iterator<Forced> it = forced.iterator(); it.hasNext();) {
            Forced next = it.next();
            if (path.contains(next.path)) {
                it.remove();
                return null == next.body
                        ? Backend.Reply.error(next.status, "Error " + next.status, "Forced by the test")
                        : Backend.Reply.json(next.status, next.body);
            }
        }
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!route.method.equals(method) || !m.matches()) {
                continue;
            }
            if (route.api && maintenance) {
                return Backend.Reply.error(503, "Maintenance", "The server is under maintenance. Please try again later.");
            }
            if (route.api && 0 < minimumVersionCode) {
                Matcher version = VERSION_CODE.matcher(headers.getOrDefault("user-agent", ""));
                if (version.find() && Integer.parseInt(version.group(1)) < minimumVersionCode) {
                    return Backend.Reply.error(505, "Update", "A new version of the app is required.");
                }
            }
            Backend.Call call = new Backend.Call(method, path, headers);
            for (int i = 0; i < route.names.size(); i++) {
                call.params.put(route.names.get(i), m.group(i + 1));
            }
            try {
                if (!body.isBlank()) {
                    JsonElement json = JsonParser.parseString(body);
                    if (!json.isJsonObject()) {
                        return Backend.Reply.error(400, "Bad request", "The body is not a JSON object");
                    }
                    call.body = json.getAsJsonObject();
                }
            } catch (RuntimeException e) {
                return Backend.Reply.error(400, "Bad request", "The body is not JSON");
            }
            if (route.auth) {
                Backend.Reply refused = backend.authorise(call);
                if (null != refused) {
                    return refused;
                }
            }
            try {
                return route.endpoint.apply(call);
            } catch (Backend.BadRequest e) {
                return Backend.Reply.error(e.status, "Request error", e.getMessage());
            }
        }
        return Backend.Reply.error(404, "Not found", "No endpoint " + method + " " + path);
    }
}
