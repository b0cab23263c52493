// Part of the backend stand-in: the exchange area (PayPal payout requests and their history, the completed-exchange
// board with its details, own comments and the /exchange/comment family from CommentEndpoints' store) and the invite
// code (register the inviter, claim the inviter's reward).
//
// A payout request (userCashPaypalFirstRequest) takes the coins from the balance when the server has all it needs:
// at once without tax, else when userCashPaypalSecondRequest brings the tax form and the signature the S3 stand-in
// holds. It stays "requested" (sts 10) until a test's settle(..) pays it (30, it then shows on the board) or cancels
// it (20, coins back). A payout needs tax forms once the member's live requests reach TAX_FROM_USD.
package stub.server;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.stream.Collectors;

public final class ExchangeEndpoints {

    static final int PAGE = 20;
    /** Value of 1,000,000 coins in USD (price_vc of USD). */
    static final double USD_PRICE_VC = 1000.0;
    static final double MIN_DOLLAR = 5.0;
    static final long MIN_COINS = (long) Math.ceil(MIN_DOLLAR * 1_000_000 / USD_PRICE_VC);
    static final double TAX_FROM_USD = 600.0;
    /** Units of a currency per USD, and its symbol. */
    private static final Map<String, Object[]> CURRENCIES = Map.of("USD", new Object[] { 1.0, "$" },
            "KRW", new Object[] { 1300.0, "\u20a9" }, "JPY", new Object[] { 150.0, "\u00a5" },
            "EUR", new Object[] { 0.9, "\u20ac" }, "GBP", new Object[] { 0.8, "\u00a3" },
            "CNY", new Object[] { 7.2, "\u00a5" }, "HKD", new Object[] { 7.8, "HK$" });
    private static final Map<StubServer, ExchangeEndpoints> BY_SERVER = new WeakHashMap<>();

    /** One payout request. sts 0 = waiting for the tax form, 10 requested, 20 cancelled, 30 paid. */
    static final class Payout {
        long no;
        String username;
        long coins;
        double usd;
        String currency;
        int sts;
        long inserted;
        long paid;
        long exchangeNo;
        JsonObject request;
        JsonObject tax;
    }

    /** A member's completed exchanges: the board row's owner of comments. */
    static final class Status {
        long no;
        String username;
        String comment = "";
    }

    private final Backend backend;
    private final Map<Long, Payout> payouts = new LinkedHashMap<>();
    private final Map<String, Status> statuses = new LinkedHashMap<>();
    private long nextPayout = 1001;
    private long nextExchange = 5001;
    private long nextStatus = 301;
    private CommentEndpoints.Family comments;

    private ExchangeEndpoints(Backend backend) {
        this.backend = backend;
    }

    static void register(StubServer s, Backend b) {
        ExchangeEndpoints x = new ExchangeEndpoints(b);
        synchronized (BY_SERVER) {
            BY_SERVER.put(s, x);
        }
        s.api("GET", StubServer.SUB + "/cash/getUserCash/{currency}", true, x::userCash);
        s.api("POST", StubServer.MAIN + "/cash/userCashPaypalFirstRequest", true, x::firstRequest);
        s.api("POST", StubServer.MAIN + "/cash/userCashPaypalSecondRequest", true, x::secondRequest);
        s.api("GET", StubServer.SUB + "/cash/getUserCashPaypal/{cursor}", true, x::history);
        s.file("GET", "/files/exchange/{page}.html", x::page);
        s.api("GET", StubServer.SUB + "/exchange/getExcahngeVankCoin/{cc}/{currency}/{start}", true, c -> x.board(c, 0));
        s.api("GET", StubServer.SUB + "/exchange/getExcahngeSumVankCoinNew/{cc}/{currency}/{start}/{key}", true, c -> x.board(c, 1));
        s.api("GET", StubServer.SUB + "/exchange/getExcahngeVankCoinOrderPopularityNew/{cc}/{currency}/{start}/{key}", true, c -> x.board(c, 2));
        s.api("GET", StubServer.SUB + "/exchange/getExchangeHistory/{status}/{zero}", true, x::exchangeHistory);
        s.api("PUT", StubServer.MAIN + "/exchange/modifyMyExchangedComment", true, x::modifyMyComment);
        s.api("PUT", StubServer.MAIN + "/user/setRecommendUserCode", true, x::recommend);
        s.api("PUT", StubServer.MAIN + "/cash/putUserCashInvitedMine", true, x::claimInvite);
        CommentEndpoints store = CommentEndpoints.of(s);
        if (null != store) {
            x.comments = store.family("/exchange/comment", "exchange_status_no", "exchange_comment_no", false, "comment_cnt", x::commentHeader);
        }
    }

    /** The exchange state of a started stand-in, for a test's own calls. */
    public static ExchangeEndpoints of(StubServer s) {
        synchronized (BY_SERVER) {
            return BY_SERVER.get(s);
        }
    }

    // ------------------------------------------------------------------ test hooks (an operator's part)

    /** A request the member made (as userCashPaypalFirstRequest without tax): the coins are taken; its number. */
    public long addRequest(String username, long coins, String currency, String paypal) {
        synchronized (backend) {
            Payout p = new Payout();
            p.no = nextPayout++;
            p.username = username;
            p.coins = coins;
            p.usd = coins * USD_PRICE_VC / 1_000_000;
            p.currency = CURRENCIES.containsKey(currency) ? currency : "USD";
            p.inserted = System.currentTimeMillis();
            Map<String, String> a = Backend.attributes(username);
            p.request = Backend.obj("email", a.get("email"), "user_name", a.getOrDefault("given_name", username), "paypal", paypal,
                    "country_no", "1", "mobile_no", "2025550100", "country_code", a.getOrDefault("custom:user_country_code", "US"));
            payouts.put(p.no, p);
            make(p);
            return p.no;
        }
    }

    /** Pays (30) or cancels (20, coins back) the member's requested payouts; returns how many changed. */
    public int settle(String username, boolean pay) {
        synchronized (backend) {
            int n = 0;
            for (Payout p : payouts.values()) {
                if (p.username.equals(username) && 10 == p.sts) {
                    if (pay) {
                        p.sts = 30;
                        p.paid = System.currentTimeMillis();
                        p.exchangeNo = nextExchange++;
                        statuses.computeIfAbsent(username, u -> newStatus(u));
                    } else {
                        p.sts = 20;
                        backend.member(username).balance += p.coins;
                    }
                    n++;
                }
            }
            return n;
        }
    }

    /** The member's payout requests as the server keeps them: [{user_paypal_no, vank_coin, amount, sts, request, tax}]. */
    public JsonArray requests(String username) {
        synchronized (backend) {
            JsonArray all = new JsonArray();
            for (Payout p : payouts.values()) {
                if (p.username.equals(username)) {
                    JsonObject j = Backend.obj("user_paypal_no", p.no, "vank_coin", p.coins, "amount", p.usd, "sts", p.sts);
                    j.add("request", p.request.deepCopy());
                    if (null != p.tax) {
                        j.add("tax", p.tax.deepCopy());
                    }
                    all.add(j);
                }
            }
            return all;
        }
    }

    /** The number of the member's completed exchanges (the board row and comment owner), 0 if none. */
    public long statusNo(String username) {
        synchronized (backend) {
            Status s = statuses.get(username);
            return null == s ? 0 : s.no;
        }
    }

    private Status newStatus(String username) {
        Status s = new Status();
        s.no = nextStatus++;
        s.username = username;
        return s;
    }

    // ------------------------------------------------------------------ PayPal payout

    Backend.Reply userCash(Backend.Call c) {
        String currency = c.param("currency").toUpperCase();
        JsonArray values = new JsonArray();
        values.add(rate("USD"));
        if (!"USD".equals(currency) && CURRENCIES.containsKey(currency)) {
            values.add(rate(currency));
        }
        JsonObject answer = Backend.obj("currency_values", values, "my_vank_coin", c.member.balance, "min_ec", MIN_COINS,
                "min_dollor", MIN_DOLLAR, "is_tax", liveUsd(c.username) >= TAX_FROM_USD);
        answer.addProperty("9_url", page(c, "w9"));
        answer.addProperty("8_url", page(c, "w8ben"));
        answer.addProperty("refund_policy_url", page(c, "refund_policy"));
        return Backend.Reply.ok(answer);
    }

    /** A payout request; without tax it is made at once (coins taken), else it waits for the tax form. */
    Backend.Reply firstRequest(Backend.Call c) {
        for (String field : new String[] { "email", "user_name", "paypal", "country_no", "country_code", "mobile_no", "currency_code" }) {
            if (c.field(field).trim().isEmpty()) {
                throw new Backend.BadRequest(406, "\"" + field + "\" is empty");
            }
        }
        if (!c.field("paypal").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Backend.BadRequest(406, "The PayPal account is not an e-mail address");
        }
        long coins = coins(c);
        if (coins < MIN_COINS) {
            return Backend.Reply.error(406, "Minimum amount", "The minimum exchange is " + MIN_COINS + " coins.");
        }
        if (coins > c.member.balance) {
            return Backend.Reply.error(406, "Not enough coins", "You have " + c.member.balance + " coins.");
        }
        payouts.values().removeIf(p -> p.username.equals(c.username) && 0 == p.sts);
        Payout p = new Payout();
        p.no = nextPayout++;
        p.username = c.username;
        p.coins = coins;
        p.usd = coins * USD_PRICE_VC / 1_000_000;
        p.currency = CURRENCIES.containsKey(c.field("currency_code")) ? c.field("currency_code") : "USD";
        p.inserted = System.currentTimeMillis();
        p.request = c.body.deepCopy();
        boolean tax = liveUsd(c.username) + p.usd >= TAX_FROM_USD;
        payouts.put(p.no, p);
        if (!tax) {
            make(p);
        }
        JsonObject answer = Backend.obj("user_paypal_no", p.no, "is_tax", tax);
        answer.addProperty("w_9_url", page(c, "w9"));
        answer.addProperty("w_8_ben_url", page(c, "w8ben"));
        return Backend.Reply.ok(answer);
    }

    /** The tax form and signature for the member's request that waits for them (same coins); then it is made. */
    Backend.Reply secondRequest(Backend.Call c) {
        long coins = coins(c);
        Payout p = payouts.values().stream().filter(x -> x.username.equals(c.username) && 0 == x.sts && x.coins == coins)
                .reduce((a, b) -> b).orElse(null);
        if (null == p) {
            return Backend.Reply.error(406, "No request", "There is no exchange request waiting for a tax form.");
        }
        for (String field : new String[] { "user_name_en", "country_code_tax", "zip_code", "addr_1", "ssn", "signature_url", "is_us" }) {
            if (c.field(field).trim().isEmpty()) {
                throw new Backend.BadRequest(406, "\"" + field + "\" is empty");
            }
        }
        if (!signatureStored(c.field("signature_url"))) {
            return Backend.Reply.error(406, "Signature", "The signature was not uploaded.");
        }
        if (coins > c.member.balance) {
            return Backend.Reply.error(406, "Not enough coins", "You have " + c.member.balance + " coins.");
        }
        p.tax = c.body.deepCopy();
        make(p);
        return Backend.Reply.ok(Backend.obj("user_paypal_no", p.no));
    }

    private void make(Payout p) {
        p.sts = 10;
        backend.member(p.username).balance -= p.coins;
    }

    /** The member's requests, newest first, after the cursor's (0 = from the newest). */
    Backend.Reply history(Backend.Call c) {
        long cursor = longOf(c.param("cursor"));
        List<Payout> mine = payouts.values().stream().filter(p -> p.username.equals(c.username) && 0 != p.sts)
                .sorted(Comparator.comparingLong((Payout p) -> p.no).reversed()).collect(Collectors.toList());
        List<Payout> after = mine.stream().filter(p -> 0 == cursor || p.no < cursor).collect(Collectors.toList());
        List<Payout> page = after.subList(0, Math.min(PAGE, after.size()));
        JsonArray values = new JsonArray();
        for (Payout p : page) {
            double units = units(p.currency);
            JsonObject j = Backend.obj("user_paypal_no", p.no, "vank_coin", p.coins, "amount", p.usd, "currency_code", p.currency);
            j.addProperty("currency_symbol", (String) CURRENCIES.get(p.currency)[1]);
            j.addProperty("currency_amount", Math.round(p.usd * units * 100) / 100.0);
            j.addProperty("insert_timestamp", p.inserted);
            j.addProperty("sts", p.sts);
            for (String field : new String[] { "email", "user_name", "paypal", "country_no", "mobile_no", "country_code" }) {
                j.addProperty(field, p.request.get(field).getAsString());
            }
            values.add(j);
        }
        return Backend.Reply.ok(Backend.obj("values", values, "is_last_page", page.size() == after.size()));
    }

    /** The pages the wizard shows in a WebView (refund policy, W-9, W-8BEN), served by the stand-in itself. */
    Backend.Reply page(Backend.Call c) {
        String name = c.param("page");
        return Backend.Reply.text("<html><body><h1>" + name + "</h1></body></html>", "text/html; charset=UTF-8");
    }

    // ------------------------------------------------------------------ completed-exchange board

    /** Sort 0 recent payouts (cursor exchange_no), 1 members by total (key exchange_status_no), 2 by comments (key comment_key_no). */
    Backend.Reply board(Backend.Call c, int sort) {
        long start = longOf(c.param("start"));
        String currency = c.param("currency").toUpperCase();
        List<JsonObject> rows = new ArrayList<>();
        if (0 == sort) {
            payouts.values().stream().filter(p -> 30 == p.sts).sorted(Comparator.comparingLong((Payout p) -> p.exchangeNo).reversed())
                    .forEach(p -> rows.add(row(statuses.get(p.username), p)));
        } else {
            Comparator<Status> order = 1 == sort
                    ? Comparator.comparingDouble((Status s) -> paidUsd(s.username)).reversed()
                    : Comparator.comparingLong((Status s) -> commentCount(s)).reversed();
            statuses.values().stream().sorted(order.thenComparingLong(s -> s.no)).forEach(s -> rows.add(row(s, lastPaid(s.username))));
        }
        int from = 0;
        if (0 != start) {
            String cursorKey = 0 == sort ? "exchange_no" : 1 == sort ? "exchange_status_no" : "comment_key_no";
            long cursor = 0 == sort ? start : longOf(c.param("key"));
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).get(cursorKey).getAsLong() == cursor) {
                    from = i + 1;
                }
            }
        }
        List<JsonObject> page = rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE, rows.size()));
        JsonArray values = new JsonArray();
        page.forEach(values::add);
        JsonObject answer = Backend.obj("values", values, "is_last_page", from + PAGE >= rows.size());
        Status own = statuses.get(c.username);
        Payout last = lastPaid(c.username);
        answer.addProperty("update_timestamp", null == last ? 0 : last.paid);
        answer.addProperty("amount", null == last ? 0 : last.usd);
        answer.addProperty("sum_amount", paidUsd(c.username));
        answer.addProperty("comment", null == own ? "" : own.comment);
        answer.addProperty("exchange_comment_cnt", null == own ? 0 : commentCount(own));
        answer.addProperty("exchange_status_no", null == own ? 0 : own.no);
        answer.add("currency_values", boardRates(currency));
        return Backend.Reply.ok(answer);
    }

    private JsonObject row(Status s, Payout p) {
        Map<String, String> a = Backend.attributes(s.username);
        JsonObject j = Backend.obj("exchange_no", p.exchangeNo, "profile", "", "user_name", a.getOrDefault("given_name", s.username),
                "country_code", a.getOrDefault("custom:user_country_code", "US"));
        j.addProperty("gender", "female".equals(a.get("gender")) ? 1 : 0);
        j.addProperty("update_timestamp", p.paid);
        j.addProperty("amount", p.usd);
        j.addProperty("sum_amount", paidUsd(s.username));
        j.addProperty("comment", s.comment);
        j.addProperty("exchange_comment_cnt", commentCount(s));
        j.addProperty("exchange_status_no", s.no);
        j.addProperty("comment_key_no", s.no);
        return j;
    }

    /** The paid payouts of a board row's member. */
    Backend.Reply exchangeHistory(Backend.Call c) {
        long no = longOf(c.param("status"));
        Status s = statuses.values().stream().filter(x -> x.no == no).findFirst().orElse(null);
        JsonArray values = new JsonArray();
        if (null != s) {
            payouts.values().stream().filter(p -> 30 == p.sts && p.username.equals(s.username))
                    .sorted(Comparator.comparingLong((Payout p) -> p.exchangeNo).reversed())
                    .forEach(p -> values.add(Backend.obj("exchange_no", p.exchangeNo, "vank_coin", p.coins, "amount", p.usd,
                            "currency_code", p.currency, "update_timestamp", p.paid)));
        }
        return Backend.Reply.ok(Backend.obj("values", values));
    }

    /** The member's own line on the board; only a member with a paid exchange has one. */
    Backend.Reply modifyMyComment(Backend.Call c) {
        Status s = statuses.get(c.username);
        if (null == s) {
            return Backend.Reply.error(406, "No exchange", "You have no completed exchange to comment on.");
        }
        s.comment = c.field("comment").trim();
        return Backend.Reply.ok(Backend.obj("comment", s.comment));
    }

    /** The comment list's header: the exchange owner's row and the rates for the viewer's currency. */
    void commentHeader(Backend.Call c, long owner, JsonObject answer) {
        String currency = null == c.params.get("currency_code") ? currencyOf(c.username) : c.params.get("currency_code");
        answer.add("currency_values", boardRates(currency));
        Status s = statuses.values().stream().filter(x -> x.no == owner).findFirst().orElse(null);
        if (null != s) {
            answer.add("main_comment", row(s, lastPaid(s.username)));
        }
    }

    private long commentCount(Status s) {
        return null == comments ? 0 : comments.count(s.no, 0);
    }

    private Payout lastPaid(String username) {
        return payouts.values().stream().filter(p -> 30 == p.sts && p.username.equals(username))
                .max(Comparator.comparingLong(p -> p.exchangeNo)).orElse(null);
    }

    private double paidUsd(String username) {
        return payouts.values().stream().filter(p -> 30 == p.sts && p.username.equals(username)).mapToDouble(p -> p.usd).sum();
    }

    /** USD of the member's requested and paid payouts (what counts for the tax forms). */
    private double liveUsd(String username) {
        return payouts.values().stream().filter(p -> p.username.equals(username) && (10 == p.sts || 30 == p.sts)).mapToDouble(p -> p.usd).sum();
    }

    // ------------------------------------------------------------------ invite

    /** Registers the inviter's user code once: not one's own, an existing member; the inviter's reward waits to be claimed. */
    Backend.Reply recommend(Backend.Call c) {
        String code = c.field("recommend_user_code").trim();
        Map<String, String> mine = Backend.attributes(c.username);
        String current = mine.get("custom:user_case");
        if (null != current && current.matches("[A-Za-z0-9]{6,7}")) {
            return Backend.Reply.error(400, "Invite code", "An inviter is already registered.");
        }
        if (code.equals(c.username) || Backend.attributes(code).isEmpty()) {
            return Backend.Reply.error(400, "Invite code", "This invite code cannot be used.");
        }
        CognitoUserStore.setAttribute(c.username, "custom:user_case", code);
        c.member.balance += Backend.INVITEE_REWARD;
        long[] reward = backend.member(code).profits.get(205);
        reward[0] = 1;
        reward[1] += Backend.INVITER_REWARD;
        return Backend.Reply.ok(Backend.obj("recommend_user_code", code, "vank_coin", Backend.INVITEE_REWARD));
    }

    /** The inviter's rewards, when there are some to claim. */
    Backend.Reply claimInvite(Backend.Call c) {
        long[] reward = c.member.profits.get(205);
        if (1 != reward[0] || 0 >= reward[1]) {
            return Backend.Reply.error(406, "Invite reward", "There is no invite reward to claim.");
        }
        long coins = reward[1];
        c.member.balance += coins;
        reward[0] = 0;
        reward[1] = 0;
        JsonArray values = new JsonArray();
        c.member.profits.forEach((type, state) -> values.add(Backend.obj("point_type_no", type, "sts", state[0], "vank_coin", state[1])));
        JsonObject answer = Backend.obj("vank_coin", coins, "recaptcha_cnt", 0, "recaptcha_mode", 0, "pattern_sts", 0);
        answer.addProperty("timestamp_now", System.currentTimeMillis());
        answer.add("values", values);
        return Backend.Reply.ok(answer);
    }

    // ------------------------------------------------------------------ helpers

    private static long coins(Backend.Call c) {
        try {
            return Long.parseLong(c.field("vank_coin"));
        } catch (NumberFormatException e) {
            throw new Backend.BadRequest("\"vank_coin\" is not a whole number");
        }
    }

    private static double units(String currency) {
        return (double) CURRENCIES.getOrDefault(currency, CURRENCIES.get("USD"))[0];
    }

    /** getUserCash's rate: price_vc = value of 1,000,000 coins in the currency. */
    private static JsonObject rate(String currency) {
        JsonObject j = Backend.obj("currency_code", currency, "price_vc", USD_PRICE_VC * units(currency),
                "currency_day", Long.parseLong(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)));
        j.addProperty("currency_symbol", (String) CURRENCIES.get(currency)[1]);
        return j;
    }

    /** The board's rates: [0] USD (standard), then the member's currency in units per USD. */
    private static JsonArray boardRates(String currency) {
        JsonArray values = new JsonArray();
        values.add(Backend.obj("currency_code", "USD", "price_vc", 1.0));
        if (!"USD".equals(currency) && CURRENCIES.containsKey(currency)) {
            values.add(Backend.obj("currency_code", currency, "price_vc", units(currency)));
        }
        return values;
    }

    private static String page(Backend.Call c, String name) {
        return "http://" + c.headers.getOrDefault("host", "127.0.0.1") + "/files/exchange/" + name + ".html";
    }

    /** Whether the S3 stand-in holds the signature: signature_url is "<key name>.png", stored under users/signature/ of a bucket. */
    private static boolean signatureStored(String url) {
        String name = url.endsWith(".png") ? url.substring(0, url.length() - 4) : url;
        File[] buckets = new File(System.getProperty("stub.s3.dir", new File(System.getProperty("java.io.tmpdir"), "stub-s3").getPath())).listFiles();
        for (File bucket : null == buckets ? new File[0] : buckets) {
            File[] members = new File(bucket, "users/signature").listFiles();
            for (File member : null == members ? new File[0] : members) {
                if (new File(member, name).isFile()) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String currencyOf(String username) {
        String cc = Backend.attributes(username).getOrDefault("custom:user_country_code", "US");
        Map<String, String> byCountry = Map.of("KR", "KRW", "JP", "JPY", "GB", "GBP", "CN", "CNY", "HK", "HKD", "DE", "EUR", "FR", "EUR");
        return byCountry.getOrDefault(cc, "USD");
    }

    private static long longOf(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            throw new Backend.BadRequest("Not a number: " + text);
        }
    }
}
