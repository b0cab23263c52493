// Part of the backend stand-in: the comment families (/comment on stocks, /rank/comment on a ranked user's day) served
// from one comment store, and the earnings statistics and ranking (/stock/getUserAtypeEarningsRate*, /rank/stock/*)
// computed from the day trades the store keeps (a test adds them with addTrade, as investing would).
//
// Reuse by another family (e.g. /exchange/comment): in that area's register(s, b) call
//   CommentEndpoints.Family f = CommentEndpoints.of(s).family("/exchange/comment", "exchange_status_no",
//           "exchange_comment_no", false, "comment_cnt", (call, owner, json) -> { ...header fields... });
// which registers getCommentStockCodeNoOrderRecent|Popularity/{owner}/{last}/{focus|point}, setCommentMain (owner in
// the body under the owner key), setCommentGood|Bad/{no}, modifyComment/{no}, deleteCommentMain|Reply/{no},
// setCommentReport/{no}/{sts}, getCommentReply/{owner}/{last}/{no}/{parent}, setCommentReply/{no} and
// getMyCommentOrderMain|Reply/{last} (typed families add /{type} to each). f.count(owner, type) gives its count.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.stream.Collectors;

public final class CommentEndpoints {

    static final int PAGE = 20;
    private static final Map<StubServer, CommentEndpoints> BY_SERVER = new WeakHashMap<>();
    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");
    /** Value of 1,000,000 coins in each currency (price_vc). */
    private static final Map<String, Double> PRICE_VC = Map.of("USD", 10.0, "KRW", 13000.0, "JPY", 1500.0,
            "CNY", 72.0, "HKD", 78.0, "GBP", 8.0, "EUR", 9.0);

    /** Adds a field to a list or thread answer: the rank header, an exchange's currency values, ... */
    public interface Extra {
        void add(Backend.Call call, long owner, JsonObject answer);
    }

    private final StubServer server;
    private final Backend backend;
    long nextNo = 1;
    final Map<String, Family> families = new LinkedHashMap<>();
    /** The ranked days: user_trade_status_no -> trade day. */
    final Map<Long, Day> days = new LinkedHashMap<>();
    long nextDay = 501;

    private CommentEndpoints(StubServer server, Backend backend) {
        this.server = server;
        this.backend = backend;
    }

    static void register(StubServer s, Backend b) {
        CommentEndpoints c = new CommentEndpoints(s, b);
        synchronized (BY_SERVER) {
            BY_SERVER.put(s, c);
        }
        Family stock = c.family("/comment", "real_stock_code_no", "stock_comment_no", false, "comment_cnt", null);
        stock.countryLists();
        s.api("PUT", StubServer.MAIN + "/comment/setCommentNotiFeed", true, call -> Backend.Reply.ok());
        c.family("/rank/comment", "user_trade_status_no", "rank_comment_no", true, "rank_comment_cnt", c::rankHeader);
        s.api("GET", StubServer.SUB + "/stock/getUserAtypeEarningsRateDaily/{cc}/{date}/{currency}", true, call -> c.earningsRate(call, 1));
        s.api("GET", StubServer.SUB + "/stock/getUserAtypeEarningsRateWeekly/{cc}/{date}/{currency}", true, call -> c.earningsRate(call, 7));
        s.api("GET", StubServer.SUB + "/stock/getUserAtypeEarningsRateMonthly/{cc}/{date}/{currency}", true, call -> c.earningsRate(call, 0));
        s.api("GET", StubServer.SUB + "/rank/stock/getAtypeRankEarn/{cc}/{currency}/{ymd}/{tsn}/{res}", true, call -> c.ranking(call, false));
        s.api("GET", StubServer.SUB + "/rank/stock/getAtypeRankRate/{cc}/{currency}/{ymd}/{tsn}/{rate}/{res}", true, call -> c.ranking(call, true));
        s.api("GET", StubServer.SUB + "/rank/stock/getRankUserAtypeTradeHistory/{cc}/{ymd}/{tsn}/{zero}/{type}", true, c::tradeHistory);
        s.api("GET", StubServer.SUB + "/rank/stock/getRankUserAtypeTradeInfo/{dt}/{currency}/{code}/{tsn}", true, c::tradeInfo);
    }

    /** The store of a started stand-in (for the tests' own calls and for other areas' families). */
    public static CommentEndpoints of(StubServer s) {
        synchronized (BY_SERVER) {
            return BY_SERVER.get(s);
        }
    }

    // ------------------------------------------------------------------ the comment store, by family

    static final class Comment {
        long no;
        long parent;
        long owner;
        int type;
        String cc;
        String author;
        String text;
        long inserted;
        long updated;
        int modifyCnt;
        final Set<String> good = new HashSet<>();
        final Set<String> bad = new HashSet<>();
        final Map<String, Integer> reports = new HashMap<>();
    }

    /** One family of comment endpoints under a path prefix, keeping its comments by number. */
    public final class Family {
        final String prefix;
        final String ownerKey;
        final String itemKey;
        final boolean typed;
        final String countKey;
        final Extra extra;
        final Map<Long, Comment> comments = new LinkedHashMap<>();

        Family(String prefix, String ownerKey, String itemKey, boolean typed, String countKey, Extra extra) {
            this.prefix = prefix;
            this.ownerKey = ownerKey;
            this.itemKey = itemKey;
            this.typed = typed;
            this.countKey = countKey;
            this.extra = extra;
        }

        private String t() {
            return typed ? "/{type}" : "";
        }

        private int type(Backend.Call c) {
            return typed ? number(c.param("type")) : 0;
        }

        void routes() {
            String sub = StubServer.SUB + prefix;
            String main = StubServer.MAIN + prefix;
            server.api("GET", sub + "/getCommentStockCodeNoOrderRecent/{owner}/{last}/{focus}" + t(), true,
                    c -> list(c, longOf(c.param("owner")), null, false));
            server.api("GET", sub + "/getCommentStockCodeNoOrderPopularity/{owner}/{last}/{point}" + t(), true,
                    c -> list(c, longOf(c.param("owner")), null, true));
            server.api("POST", main + "/setCommentMain" + t(), true, this::write);
            server.api("PUT", main + "/setCommentGood/{no}" + t(), true, c -> vote(c, true));
            server.api("PUT", main + "/setCommentBad/{no}" + t(), true, c -> vote(c, false));
            server.api("PUT", main + "/modifyComment/{no}" + t(), true, this::modify);
            server.api("DELETE", main + "/deleteCommentMain/{no}" + t(), true, this::delete);
            server.api("DELETE", main + "/deleteCommentReply/{no}" + t(), true, this::delete);
            server.api("PUT", main + "/setCommentReport/{no}/{sts}" + t(), true, this::report);
            server.api("GET", sub + "/getCommentReply/{owner}/{last}/{no}/{parent}" + t(), true, this::thread);
            server.api("POST", main + "/setCommentReply/{no}" + t(), true, this::reply);
            server.api("GET", sub + "/getMyCommentOrderMain/{last}" + t(), true, c -> mine(c, false));
            server.api("GET", sub + "/getMyCommentOrderReply/{last}" + t(), true, c -> mine(c, true));
        }

        /** /comment only: every stock of a country. */
        void countryLists() {
            String sub = StubServer.SUB + prefix;
            server.api("GET", sub + "/getCommentCountryCodeOrderRecent/{cc}/{last}", true,
                    c -> list(c, 0, c.param("cc").toUpperCase(), false));
            server.api("GET", sub + "/getCommentCountryCodeOrderPopularity/{cc}/{last}/{point}", true,
                    c -> list(c, 0, c.param("cc").toUpperCase(), true));
        }

        /** Main comments of an owner (and type), shown ones only. */
        public long count(long owner, int type) {
            return comments.values().stream().filter(m -> m.parent == 0 && m.owner == owner && m.type == type).count();
        }

        long replies(Comment main) {
            return comments.values().stream().filter(r -> r.parent == main.no).count();
        }

        long popularity(Comment m) {
            return m.good.size() - m.bad.size() + replies(m);
        }

        JsonObject json(Comment m, String viewer) {
            JsonObject j = new JsonObject();
            j.addProperty(itemKey, m.no);
            j.addProperty(itemKey + "_parent", m.parent);
            j.addProperty(ownerKey, m.owner);
            j.addProperty("country_code", m.cc);
            j.addProperty("good_cnt", m.good.size());
            j.addProperty("bad_cnt", m.bad.size());
            j.addProperty("reply_cnt", m.parent == 0 ? replies(m) : 0);
            j.addProperty("popularity_point", popularity(m));
            j.addProperty("insert_timestamp", m.inserted);
            j.addProperty("sts", 0);
            j.addProperty("modify_cnt", m.modifyCnt);
            j.addProperty("update_timestamp", m.updated);
            j.addProperty("comment", m.text);
            j.addProperty("user_name", userName(m.author));
            j.addProperty("profile", "");
            j.addProperty("good_sts", m.good.contains(viewer) ? 1 : 0);
            j.addProperty("bad_sts", m.bad.contains(viewer) ? 1 : 0);
            j.addProperty("reply_sts", comments.values().stream().anyMatch(r -> r.parent == m.no && r.author.equals(viewer)) ? 1 : 0);
            j.addProperty("is_my_comment", m.author.equals(viewer) ? 0 : 1);
            if (typed) {
                j.addProperty("rank_comment_type", m.type);
            }
            return j;
        }

        /** The rows after the one numbered last (0 = from the start), one page. */
        List<Comment> page(List<Comment> ordered, long last) {
            int from = 0;
            if (0 != last) {
                for (int i = 0; i < ordered.size(); i++) {
                    if (ordered.get(i).no == last) {
                        from = i + 1;
                    }
                }
            }
            return ordered.subList(Math.min(from, ordered.size()), Math.min(from + PAGE, ordered.size()));
        }

        Comparator<Comment> order(boolean popular) {
            Comparator<Comment> recent = Comparator.comparingLong((Comment m) -> m.no).reversed();
            return popular ? Comparator.comparingLong((Comment m) -> popularity(m)).reversed().thenComparing(recent) : recent;
        }

        Backend.Reply list(Backend.Call c, long owner, String country, boolean popular) {
            int type = type(c);
            List<Comment> ordered = comments.values().stream()
                    .filter(m -> m.parent == 0 && m.type == type && (null == country ? m.owner == owner : m.cc.equals(country)))
                    .sorted(order(popular)).collect(Collectors.toList());
            List<Comment> page = page(ordered, longOf(c.param("last")));
            JsonArray values = new JsonArray();
            page.forEach(m -> values.add(json(m, c.username)));
            JsonObject answer = Backend.obj("values", values);
            answer.addProperty("comment_cnt", ordered.size());
            answer.addProperty(countKey, ordered.size());
            answer.addProperty("is_last_page", ordered.isEmpty() || page.isEmpty() || page.get(page.size() - 1) == ordered.get(ordered.size() - 1));
            if (null != extra && null == country) {
                extra.add(c, owner, answer);
            }
            return Backend.Reply.ok(answer);
        }

        String text(Backend.Call c) {
            String text = c.field("comment").trim();
            if (text.isEmpty()) {
                throw new Backend.BadRequest(406, "The comment is empty");
            }
            return text;
        }

        Comment add(Backend.Call c, long parent, long owner, int type, String cc) {
            Comment m = new Comment();
            m.no = nextNo++;
            m.parent = parent;
            m.owner = owner;
            m.type = type;
            m.cc = cc;
            m.author = c.username;
            m.text = text(c);
            m.inserted = System.currentTimeMillis();
            m.updated = m.inserted;
            comments.put(m.no, m);
            return m;
        }

        Backend.Reply write(Backend.Call c) {
            long owner = longOf(c.field(ownerKey));
            String cc = c.body.has("country_code") ? c.field("country_code").toUpperCase() : countryOf(owner);
            Comment m = add(c, 0, owner, type(c), cc);
            JsonObject answer = Backend.obj(itemKey, m.no);
            answer.addProperty("comment_cnt", count(owner, m.type));
            answer.addProperty(countKey, count(owner, m.type));
            return Backend.Reply.ok(answer);
        }

        String countryOf(long owner) {
            if (ownerKey.equals("user_trade_status_no") && days.containsKey(owner)) {
                return days.get(owner).cc;
            }
            return countryOfMember(null);
        }

        Comment find(Backend.Call c) {
            Comment m = comments.get(longOf(c.param("no")));
            if (null == m || m.type != type(c)) {
                throw new Backend.BadRequest(404, "No comment " + c.param("no"));
            }
            return m;
        }

        Comment own(Backend.Call c) {
            Comment m = find(c);
            if (!m.author.equals(c.username)) {
                throw new Backend.BadRequest(403, "Not your comment");
            }
            return m;
        }

        Backend.Reply vote(Backend.Call c, boolean up) {
            Comment m = find(c);
            Set<String> mine = up ? m.good : m.bad;
            Set<String> other = up ? m.bad : m.good;
            if (!mine.remove(c.username)) {
                mine.add(c.username);
                other.remove(c.username);
            }
            JsonObject answer = Backend.obj(itemKey, m.no);
            answer.addProperty("good_cnt", m.good.size());
            answer.addProperty("bad_cnt", m.bad.size());
            answer.addProperty("good_sts", m.good.contains(c.username) ? 1 : 0);
            answer.addProperty("bad_sts", m.bad.contains(c.username) ? 1 : 0);
            return Backend.Reply.ok(answer);
        }

        Backend.Reply modify(Backend.Call c) {
            Comment m = own(c);
            m.text = text(c);
            m.modifyCnt++;
            m.updated = System.currentTimeMillis();
            return Backend.Reply.ok(Backend.obj(itemKey, m.no, "modify_cnt", m.modifyCnt));
        }

        /** A main comment goes with its replies; a reply alone. */
        Backend.Reply delete(Backend.Call c) {
            Comment m = own(c);
            comments.remove(m.no);
            comments.values().removeIf(r -> r.parent == m.no);
            return Backend.Reply.ok(Backend.obj(itemKey, m.no, "comment_cnt", count(m.owner, m.type)));
        }

        /** One report a member and comment; reasons 0..3; not of one's own. */
        Backend.Reply report(Backend.Call c) {
            Comment m = find(c);
            int reason = number(c.param("sts"));
            if (reason < 0 || reason > 3) {
                throw new Backend.BadRequest(406, "The reason is 0 to 3");
            }
            if (m.author.equals(c.username)) {
                throw new Backend.BadRequest(406, "You cannot report your own comment");
            }
            if (m.reports.containsKey(c.username)) {
                throw new Backend.BadRequest(406, "You have already reported this comment");
            }
            m.reports.put(c.username, reason);
            return Backend.Reply.ok(Backend.obj(itemKey, m.no, "report_cnt", m.reports.size()));
        }

        /** The main comment (either number may be the reply's: pushes pass them both ways) and its replies, oldest first. */
        Backend.Reply thread(Backend.Call c) {
            Comment m = comments.get(longOf(c.param("no")));
            if (null != m && 0 != m.parent) {
                m = comments.get(m.parent);
            }
            if (null == m) {
                Comment other = comments.get(longOf(c.param("parent")));
                m = null == other ? null : 0 == other.parent ? other : comments.get(other.parent);
            }
            if (null == m || m.type != type(c)) {
                throw new Backend.BadRequest(404, "No comment " + c.param("no"));
            }
            long mainNo = m.no;
            List<Comment> ordered = comments.values().stream().filter(r -> r.parent == mainNo)
                    .sorted(Comparator.comparingLong((Comment r) -> r.no)).collect(Collectors.toList());
            List<Comment> page = page(ordered, longOf(c.param("last")));
            JsonArray values = new JsonArray();
            page.forEach(r -> values.add(json(r, c.username)));
            JsonObject answer = Backend.obj("values", values);
            answer.add("main_comment", json(m, c.username));
            answer.addProperty("is_last_page", page.isEmpty() || page.get(page.size() - 1) == ordered.get(ordered.size() - 1));
            return Backend.Reply.ok(answer);
        }

        Backend.Reply reply(Backend.Call c) {
            Comment main = find(c);
            if (0 != main.parent) {
                throw new Backend.BadRequest(406, "Replies go to a main comment");
            }
            Comment r = add(c, main.no, main.owner, main.type, main.cc);
            return Backend.Reply.ok(Backend.obj(itemKey, r.no, "reply_cnt", replies(main)));
        }

        /** Main: my main comments, newest first. Reply: my replies, newest first. */
        Backend.Reply mine(Backend.Call c, boolean replies) {
            int type = type(c);
            List<Comment> ordered = comments.values().stream()
                    .filter(m -> m.author.equals(c.username) && m.type == type && (replies ? m.parent != 0 : m.parent == 0))
                    .sorted(order(false)).collect(Collectors.toList());
            JsonArray values = new JsonArray();
            page(ordered, longOf(c.param("last"))).forEach(m -> values.add(json(m, c.username)));
            return Backend.Reply.ok(Backend.obj("values", values));
        }
    }

    /** Registers a family's routes under MAIN/SUB + prefix; countKey is the count field its setCommentMain answers. */
    public Family family(String prefix, String ownerKey, String itemKey, boolean typed, String countKey, Extra extra) {
        Family f = new Family(prefix, ownerKey, itemKey, typed, countKey, extra);
        families.put(prefix, f);
        f.routes();
        return f;
    }

    public Family family(String prefix) {
        return families.get(prefix);
    }

    /** A comment another member writes (parent 0 = a main comment): its number. */
    public long post(String prefix, String username, long parent, long owner, int type, String cc, String text) {
        synchronized (backend) {
            Backend.Call call = new Backend.Call("POST", prefix, Map.of());
            call.username = username;
            call.body = Backend.obj("comment", text);
            return families.get(prefix).add(call, parent, owner, type, cc).no;
        }
    }

    /** The comments of a family as the server keeps them: [{no, parent, owner, type, author, comment, good, bad, reports}]. */
    public JsonArray comments(String prefix) {
        synchronized (backend) {
            JsonArray all = new JsonArray();
            for (Comment m : families.get(prefix).comments.values()) {
                JsonObject j = Backend.obj("no", m.no, "parent", m.parent, "owner", m.owner, "type", m.type, "author", m.author);
                j.addProperty("comment", m.text);
                j.addProperty("modify_cnt", m.modifyCnt);
                j.addProperty("good", m.good.size());
                j.addProperty("bad", m.bad.size());
                j.addProperty("reports", m.reports.size());
                all.add(j);
            }
            return all;
        }
    }

    // ------------------------------------------------------------------ trades, earnings and ranking

    static final class Trade {
        int code;
        long dt;
        long invest;
        long fin;
        double closePrice;
        float closeRate;
    }

    /** A member's trade day in a market: its user_trade_status_no owns the rank comments. */
    static final class Day {
        long tsn;
        String username;
        String cc;
        String ymd;
        final List<Trade> trades = new ArrayList<>();

        long invest() {
            return trades.stream().mapToLong(t -> t.invest).sum();
        }

        long fin() {
            return trades.stream().mapToLong(t -> t.fin).sum();
        }

        long profit() {
            return fin() - invest();
        }

        double rate() {
            return 0 == invest() ? 0 : Math.round(profit() * 10000.0 / invest()) / 100.0;
        }
    }

    /**
     * A settled investment, as the invest endpoints would record it: invest coins in a stock of a market on a day
     * (yyyyMMdd) that came back as finalCoins; the stock closed at closePrice, closeRate percent. Returns the day's
     * user_trade_status_no.
     */
    public long addTrade(String username, String cc, String ymd, int stockCodeNo, long invest, long finalCoins, double closePrice, float closeRate) {
        synchronized (backend) {
            Day day = days.values().stream().filter(d -> d.username.equals(username) && d.cc.equals(cc) && d.ymd.equals(ymd))
                    .findFirst().orElse(null);
            if (null == day) {
                day = new Day();
                day.tsn = nextDay++;
                day.username = username;
                day.cc = cc;
                day.ymd = ymd;
                days.put(day.tsn, day);
            }
            Trade t = new Trade();
            t.code = stockCodeNo;
            t.dt = LocalDate.parse(ymd, YMD).atTime(16, 0).atZone(ZoneId.of("UTC")).toEpochSecond() + day.trades.size();
            t.invest = invest;
            t.fin = finalCoins;
            t.closePrice = closePrice;
            t.closeRate = closeRate;
            day.trades.add(t);
            return day.tsn;
        }
    }

    private static JsonObject price(String currency) {
        JsonObject j = Backend.obj("currency_code", currency, "price_vc", PRICE_VC.getOrDefault(currency, 10.0));
        j.addProperty("currency_symbol", "USD".equals(currency) ? "$" : currency);
        return j;
    }

    private static JsonArray prices(String memberCurrency) {
        JsonArray values = new JsonArray();
        values.add(price("USD"));
        values.add(price(memberCurrency));
        return values;
    }

    /** The member's own totals in a market over a day (1), a week from its start (7) or a month (0, yyyyMM). */
    Backend.Reply earningsRate(Backend.Call c, int length) {
        String date = c.param("date");
        LocalDate from = 0 == length ? LocalDate.parse(date + "01", YMD) : LocalDate.parse(date, YMD);
        LocalDate to = 0 == length ? from.plusMonths(1) : from.plusDays(length);
        String cc = c.param("cc").toUpperCase();
        List<Day> mine = days.values().stream().filter(d -> d.username.equals(c.username) && d.cc.equals(cc)
                && !LocalDate.parse(d.ymd, YMD).isBefore(from) && LocalDate.parse(d.ymd, YMD).isBefore(to)).collect(Collectors.toList());
        long invest = mine.stream().mapToLong(Day::invest).sum();
        long fin = mine.stream().mapToLong(Day::fin).sum();
        JsonObject answer = Backend.obj("currency_values", prices(c.param("currency")), "is_rt", false, "is_n_a_mode", false);
        answer.addProperty("vank_coin_invest", invest);
        answer.addProperty("vank_coin_total", fin);
        answer.addProperty("vank_coin_profit", fin - invest);
        answer.addProperty("vank_coin_rate", 0 == invest ? 0 : Math.round((fin - invest) * 10000.0 / invest) / 100.0);
        return Backend.Reply.ok(answer);
    }

    /** Days of a market ("instance" = all) ranked by profit (or by rate), paged after the cursor's day. */
    Backend.Reply ranking(Backend.Call c, boolean byRate) {
        String cc = c.param("cc");
        String ymd = c.param("ymd");
        Comparator<Day> order = byRate
                ? Comparator.comparingDouble(Day::rate).reversed().thenComparing(Comparator.comparingLong(Day::profit).reversed())
                : Comparator.comparingLong(Day::profit).reversed().thenComparing(Comparator.comparingDouble(Day::rate).reversed());
        List<Day> ordered = days.values().stream().filter(d -> d.ymd.equals(ymd) && ("instance".equals(cc) || d.cc.equalsIgnoreCase(cc)))
                .sorted(order.thenComparingLong(d -> d.tsn)).collect(Collectors.toList());
        long cursor = longOf(c.param("tsn"));
        int from = 0;
        for (int i = 0; i < ordered.size(); i++) {
            if (ordered.get(i).tsn == cursor) {
                from = i + 1;
            }
        }
        List<Day> page = ordered.subList(Math.min(from, ordered.size()), Math.min(from + PAGE, ordered.size()));
        Family rank = families.get("/rank/comment");
        int type = byRate ? 1 : 0;
        JsonArray values = new JsonArray();
        for (Day d : page) {
            Map<String, String> a = Backend.attributes(d.username);
            JsonObject row = Backend.obj("profit_rate", d.rate(), "user_trade_status_no", d.tsn, "vank_coin", d.invest(),
                    "vank_coin_res", d.fin(), "invest_res", d.profit());
            row.addProperty("tag_id_open", 1);
            row.addProperty("profile_open", 1);
            row.addProperty("name_open", 1);
            row.addProperty("gender", "female".equals(a.get("gender")) ? 1 : 0);
            row.addProperty("country_code", d.cc);
            row.addProperty("tag_id", a.getOrDefault("custom:tag_id", d.username));
            row.addProperty("user_name", userName(d.username));
            row.addProperty("profile", "");
            row.addProperty("rank_comment_cnt", rank.count(d.tsn, type));
            values.add(row);
        }
        JsonObject answer = Backend.obj("values", values, "is_last_page", from + PAGE >= ordered.size(), "is_n_a_mode", false);
        Day own = ordered.stream().filter(d -> d.username.equals(c.username)).findFirst().orElse(null);
        answer.addProperty("vank_coin_invest", null == own ? 0 : own.invest());
        if (0 == cursor) {
            answer.add("currency_values", prices(c.param("currency")));
            answer.addProperty("vank_coin_profit", null == own ? 0 : own.profit());
            answer.addProperty("vank_coin_rate", null == own ? 0 : own.rate());
            if (null != own) {
                answer.addProperty("user_trade_status_no", own.tsn);
                answer.addProperty("rank_comment_cnt", rank.count(own.tsn, type));
            }
        }
        return Backend.Reply.ok(answer);
    }

    /** The header of a ranked day's comment list. */
    void rankHeader(Backend.Call c, long tsn, JsonObject answer) {
        Day d = days.get(tsn);
        if (null == d) {
            return;
        }
        Map<String, String> a = Backend.attributes(d.username);
        JsonObject h = Backend.obj("user_trade_status_no", d.tsn, "market_country_code", d.cc, "profile", "",
                "update_timestamp", LocalDate.parse(d.ymd, YMD).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        h.addProperty("vank_coin_rate", d.rate());
        h.addProperty("vank_coin_profit", d.profit());
        h.addProperty("vank_coin_invest", d.invest());
        h.addProperty("gender", "female".equals(a.get("gender")) ? "1" : "0");
        h.addProperty("profile_open", "1");
        h.addProperty("user_name", userName(d.username));
        h.addProperty("country_code", a.getOrDefault("custom:user_country_code", d.cc));
        answer.add("main_comment", h);
    }

    Backend.Reply tradeHistory(Backend.Call c) {
        Day d = days.get(longOf(c.param("tsn")));
        JsonArray values = new JsonArray();
        if (null != d && d.ymd.equals(c.param("ymd"))) {
            for (Trade t : d.trades) {
                values.add(Backend.obj("real_stock_code_no", t.code, "real_stock_dt", t.dt, "vank_coin", t.invest, "vank_coin_adj", t.fin));
            }
        }
        return Backend.Reply.ok(Backend.obj("values", values));
    }

    Backend.Reply tradeInfo(Backend.Call c) {
        Day d = days.get(longOf(c.param("tsn")));
        long dt = longOf(c.param("dt"));
        int code = number(c.param("code"));
        Trade t = null == d ? null : d.trades.stream().filter(x -> x.dt == dt && x.code == code).findFirst().orElse(null);
        if (null == t) {
            throw new Backend.BadRequest(404, "No such trade");
        }
        float gain = (t.fin - t.invest) * 100f / t.invest;
        JsonObject answer = Backend.obj("trade_date", dt * 1000, "vank_coin_invest", t.invest, "vank_coin_result", t.fin - t.invest,
                "vank_coin", t.fin, "multiple_rate", 0 == t.closeRate ? 0f : Math.round(gain / t.closeRate * 100) / 100f);
        answer.addProperty("rate_close", t.closeRate);
        answer.addProperty("amount_close", t.closePrice);
        answer.addProperty("comment_cnt", families.get("/comment").count(code, 0));
        answer.add("currency_values", prices(c.param("currency")));
        JsonArray nation = new JsonArray(); // the stock's own currency only: the app reads entry 0 as it
        String own = InvestEndpoints.MARKET_CURRENCY.getOrDefault(d.cc, "USD");
        nation.add(Backend.obj("currency_code", own, "price", PRICE_VC.getOrDefault(own, 10.0) / PRICE_VC.get("USD")));
        answer.add("currency_nation_values", nation);
        return Backend.Reply.ok(answer);
    }

    // ------------------------------------------------------------------ helpers

    /** The member's name as the app shows it (given_name of the sign-in stand-in's user). */
    static String userName(String username) {
        return Backend.attributes(username).getOrDefault("given_name", username);
    }

    static String countryOfMember(String username) {
        return null == username ? "US" : Backend.attributes(username).getOrDefault("custom:user_country_code", "US");
    }

    private static long longOf(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(text);
            } catch (NumberFormatException again) {
                throw new Backend.BadRequest("Not a number: " + text);
            }
        }
    }

    private static int number(String text) {
        return (int) longOf(text);
    }
}
