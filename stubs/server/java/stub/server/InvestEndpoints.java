// Part of the backend stand-in (a game's server): the ranking, stock detail, invest and withdraw, my investments, investing list, investment history and result endpoints, and the investment rules page.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The game's investing, from the shared Backend state (Member.balance, invested and holdings) and this class's own:
 * <ul>
 * <li>Each stock has its last two closing trade amounts (in its market's currency, fixed per stock unless a test
 * sets them); the close rate is their change in percent. A stock's multiple is 1 + 2 x (1 - its share of the coins
 * all members hold in its market), so it falls as coins pile into one stock (3.00 when nobody holds it).</li>
 * <li>A market is investable while its trading session runs (Backend.session, by the clock) unless a test sets it
 * open or closed. Investing and withdrawing in a closed market answer 406.</li>
 * <li>Investing takes the coins from the balance into the holding; more than the balance answers 406. Withdrawing
 * gives them back; a withdrawal that would leave less than MIN_HOLDING in the stock answers 403 with the code_type
 * and the sellable coins, and the same request with sellType = that code_type sells the whole holding.</li>
 * <li>Every second trade of a member (invest or withdraw) answers 201 with the invest ad order (AdMob, then the
 * house ad); the others answer 200 (is_rt as the member's pending review).</li>
 * <li>A market's day ends with the test's call settle(s, cc): every holding there becomes a history row with
 * result = coins x close rate / 100 x multiple, the final coins go back to the balance, and the trade is handed to
 * CommentEndpoints.addTrade for the earnings statistics, as the server's day-end would.</li>
 * </ul>
 */
public final class InvestEndpoints {

    /** Stocks a page of the ranking. */
    static final int RANK_PAGE = 3;
    /** Rows a page of the history. */
    static final int HISTORY_PAGE = 10;
    /** The least a holding may keep after a partial withdrawal. */
    static final long MIN_HOLDING = 100;
    /** The code_type a 403 asks the app to send back to sell the whole holding. */
    static final int SELL_ALL_CODE = 2;
    /** AdServiceEnum numbers of the invest ad order: AdMob, then the house ad. */
    static final int[] AD_ORDER = { 1, 100000 };

    /** The house ad's image (the last of the invest ad order), served as a file; getUserCashMineList's ad_url. */
    static final String HOUSE_AD = "/files/ad/house.png";
    private static final byte[] HOUSE_AD_PNG = housePng();

    /** Units of a currency per US dollar, and its symbol; a million coins are worth USD_PER_MILLION dollars. */
    private static final double USD_PER_MILLION = 10.0;
    private static final Map<String, Object[]> CURRENCIES = new LinkedHashMap<>();
    static final Map<String, String> MARKET_CURRENCY = Map.of("US", "USD", "KR", "KRW", "JP", "JPY",
            "CN", "CNY", "HK", "HKD", "GB", "GBP", "DE", "EUR");

    static {
        CURRENCIES.put("USD", new Object[] { 1.0, "$" });
        CURRENCIES.put("KRW", new Object[] { 1300.0, "₩" });
        CURRENCIES.put("JPY", new Object[] { 150.0, "¥" });
        CURRENCIES.put("CNY", new Object[] { 7.2, "¥" });
        CURRENCIES.put("HKD", new Object[] { 7.8, "HK$" });
        CURRENCIES.put("GBP", new Object[] { 0.8, "£" });
        CURRENCIES.put("EUR", new Object[] { 0.92, "€" });
    }

    /** One settled investment: a history row and its result. */
    static final class Trade {
        long no;
        long dt;
        int code;
        String cc;
        long invest;
        long result;
        float multiple;
        float rate;
        double amountClose;
    }

    private static final Map<StubServer, InvestEndpoints> SERVERS = new WeakHashMap<>();

    private final StubServer server;
    private final Backend b;
    /** real_stock_code_no -> {close D-2, close D-1} set by a test. */
    private final Map<Integer, double[]> closes = new HashMap<>();
    /** Country code -> investable, set by a test; absent = by the clock. */
    private final Map<String, Boolean> marketOpen = new HashMap<>();
    /** username -> trades made (invest and withdraw), for the ad answer. */
    private final Map<String, Integer> tradeCounts = new HashMap<>();
    /** username -> settled trades. */
    private final Map<String, List<Trade>> history = new HashMap<>();
    private long lastTradeNo = 90000;

    private InvestEndpoints(StubServer server, Backend b) {
        this.server = server;
        this.b = b;
    }

    static void register(StubServer s, Backend b) {
        InvestEndpoints e = new InvestEndpoints(s, b);
        synchronized (SERVERS) {
            SERVERS.put(s, e);
        }
        s.api("GET", StubServer.CDN + "/20/stock/ranking/tradetype/0/country/{cc}/type/{type}/page/{page}/sec/{sec}/order/{order}", false, e::ranking);
        s.api("GET", StubServer.SUB + "/stock/getStockInfoWithUserCoin/{cc}/{currency}/{code}", true, e::stockInfo);
        s.api("GET", StubServer.SUB + "/stock/getTradeEnabledWithUserCoin/{cc}/{currency}", true, e::tradeEnabled);
        s.api("POST", StubServer.MAIN + "/user/investment/tradetype/0/country/{cc}/stock/{code}/amount/{coins}", true, e::invest);
        s.api("DELETE", StubServer.MAIN + "/user/investment/tradetype/0/country/{cc}/stock/{code}/amount/{coins}/sellType/{sellType}", true, e::withdraw);
        s.api("GET", StubServer.SUB + "/stock/getUserInvestListOrderByVankCoin/{cc}/{order}", true, c -> e.myInvestments(c, "COIN"));
        s.api("GET", StubServer.SUB + "/stock/getUserInvestListOrderByAmount/{cc}/{order}", true, c -> e.myInvestments(c, "RATE"));
        s.api("GET", StubServer.SUB + "/stock/getUserInvestListOrderByMultiple/{cc}/{order}", true, c -> e.myInvestments(c, "MULTIPLE"));
        s.api("GET", StubServer.SUB + "/stock/getUserAtypeTradeJsonList/{since}", true, e::investingList);
        s.api("GET", StubServer.SUB + "/stock/getUserAtypeTradeHistory_2/{no}/{dt}", true, e::tradeHistory);
        s.api("GET", StubServer.SUB + "/stock/getUserAtypeTradeInfo/{dt}/{currency}/{code}", true, e::tradeInfo);
        s.file("GET", "/page/investment/investment.html", e::rulePage);
        s.file("GET", HOUSE_AD, c -> new Backend.Reply(200, HOUSE_AD_PNG, "image/png"));
    }

    // ------------------------------------------------------------------ test hooks

    private static InvestEndpoints of(StubServer s) {
        synchronized (SERVERS) {
            return SERVERS.get(s);
        }
    }

    /** A market investable (true) or closed (false) whatever the clock says. */
    public static void setMarketOpen(StubServer s, String cc, boolean open) {
        InvestEndpoints e = of(s);
        synchronized (e.b) {
            e.marketOpen.put(cc, open);
        }
    }

    /** A stock's last two closing trade amounts (D-2, then D-1), in its market's currency. */
    public static void setCloses(StubServer s, int realStockCodeNo, double closeD2, double closeD1) {
        InvestEndpoints e = of(s);
        synchronized (e.b) {
            e.closes.put(realStockCodeNo, new double[] { closeD2, closeD1 });
        }
    }

    /** The day ends in a market: every member's holdings there are settled into their history. */
    public static void settle(StubServer s, String cc) {
        InvestEndpoints e = of(s);
        synchronized (e.b) {
            e.settleMarket(cc);
        }
    }

    // ------------------------------------------------------------------ endpoints

    /** Five snapshots of the market's stocks in rank order (all the same: values change only with state). */
    Backend.Reply ranking(Backend.Call c) {
        String cc = c.param("cc").toUpperCase();
        Catalog.Market market = market(cc);
        if (null == market) {
            return Backend.Reply.error(404, "Not found", "No market " + cc);
        }
        String type = c.param("type");
        if (!type.matches("RATE|MULTIPLE|COIN")) {
            return Backend.Reply.error(400, "Bad request", "No ranking type " + type);
        }
        int page = (int) number(c.param("page"));
        long sec = number(c.param("sec"));
        if (sec < 0 || sec > 50 || 0 != sec % 10) {
            return Backend.Reply.error(400, "Bad request", "sec is 0, 10, ... 50");
        }
        boolean asc = "1".equals(c.param("order"));
        List<Catalog.Stock> stocks = sorted(stocksOf(cc), type, asc, null);
        int pages = Math.max(1, (stocks.size() + RANK_PAGE - 1) / RANK_PAGE);
        if (page < 0 || page >= pages) {
            return Backend.Reply.error(400, "Bad request", "No page " + page);
        }
        JsonArray rd = new JsonArray();
        for (Catalog.Stock stock : stocks.subList(page * RANK_PAGE, Math.min(stocks.size(), (page + 1) * RANK_PAGE))) {
            JsonObject item = Backend.obj("n", stock.codeNo);
            item.addProperty("c", String.valueOf(total(stock.codeNo)));
            item.addProperty("r", String.format(Locale.US, "%.2f", rate(stock)));
            item.addProperty("m", String.format(Locale.US, "%.2f", multiple(stock)));
            rd.add(item);
        }
        long[] window = window(market);
        JsonObject subject = new JsonObject();
        subject.addProperty("so", window[0] / 1000);
        subject.addProperty("sc", window[1] / 1000);
        subject.addProperty("rc", window[2] / 1000);
        subject.addProperty("ot", isOpen(market) ? 1 : 0);
        subject.addProperty("tp", pages);
        subject.addProperty("np", page);
        subject.addProperty("tc", stocks.size());
        JsonObject json = new JsonObject();
        for (int i = 0; i < 5; i++) {
            json.add(String.valueOf(i), Backend.obj("rd", rd.deepCopy()));
        }
        json.add("subject", subject);
        return Backend.Reply.ok(json);
    }

    /** A stock with the market's investing window, all members' and this member's coins, its closes and prices. */
    Backend.Reply stockInfo(Backend.Call c) {
        Catalog.Stock stock = stock(c);
        String currency = c.param("currency").toUpperCase();
        if (null == stock || !CURRENCIES.containsKey(currency)) {
            return Backend.Reply.error(404, "Not found", "No stock or currency");
        }
        Catalog.Market market = market(stock.cc);
        long[] window = window(market);
        ZonedDateTime[] last = lastSessions(market);
        double[] close = closesOf(stock);
        String stockCurrency = MARKET_CURRENCY.get(stock.cc);
        JsonObject json = new JsonObject();
        json.addProperty("real_stock_dt", window[0] / 1000);
        json.addProperty("sv_stock_date_open", window[0]);
        json.addProperty("sv_stock_date_close", window[1]);
        json.addProperty("multiple_rate", round(multiple(stock)));
        json.addProperty("vank_coin_total", total(stock.codeNo));
        json.addProperty("real_stock_code_no", stock.codeNo);
        json.addProperty("vank_coin", c.member.holdings.getOrDefault(stock.codeNo, 0L));
        json.addProperty("amount_close_d_2", close[0]);
        json.addProperty("amount_close_d_1", close[1]);
        json.addProperty("close_dt_2", last[0].toInstant().toEpochMilli());
        json.addProperty("close_dt_1", last[1].toInstant().toEpochMilli());
        json.addProperty("amount_close_rate", round(rate(stock)));
        json.addProperty("currency_code", stockCurrency);
        json.addProperty("currency_symbol", (String) CURRENCIES.get(stockCurrency)[1]);
        json.add("currency_values", currencyValues(currency));
        json.add("currency_nation_values", nationValues(stockCurrency));
        json.addProperty("comment_cnt", commentCount(stock.codeNo));
        return Backend.Reply.ok(json);
    }

    /** Whether the market takes investments now, and the member's balance with its prices. */
    Backend.Reply tradeEnabled(Backend.Call c) {
        Catalog.Market market = market(c.param("cc").toUpperCase());
        String currency = c.param("currency").toUpperCase();
        if (null == market || !CURRENCIES.containsKey(currency)) {
            return Backend.Reply.error(404, "Not found", "No market or currency");
        }
        JsonObject json = new JsonObject();
        json.addProperty("is_market_open", isOpen(market));
        json.addProperty("vank_coin", c.member.balance);
        json.add("currency_values", currencyValues(currency));
        return Backend.Reply.ok(json);
    }

    /** POST: the coins go from the balance into the stock. */
    Backend.Reply invest(Backend.Call c) {
        Catalog.Stock stock = stock(c);
        long coins = number(c.param("coins"));
        if (null == stock) {
            return Backend.Reply.error(404, "Not found", "No stock " + c.param("code") + " in " + c.param("cc"));
        }
        if (coins <= 0) {
            return Backend.Reply.error(400, "Bad request", "The amount must be positive");
        }
        if (!isOpen(market(stock.cc))) {
            return Backend.Reply.error(406, "Market closed", "This market does not take investments now.");
        }
        if (coins > c.member.balance) {
            return Backend.Reply.error(406, "Not enough coins", "You have " + c.member.balance + " coins to invest.");
        }
        c.member.balance -= coins;
        c.member.invested += coins;
        c.member.holdings.merge(stock.codeNo, coins, Long::sum);
        return traded(c, stock);
    }

    /** DELETE: the coins go from the stock back to the balance (403 when too little would stay). */
    Backend.Reply withdraw(Backend.Call c) {
        Catalog.Stock stock = stock(c);
        long coins = number(c.param("coins"));
        long sellType = number(c.param("sellType"));
        if (null == stock) {
            return Backend.Reply.error(404, "Not found", "No stock " + c.param("code") + " in " + c.param("cc"));
        }
        long held = c.member.holdings.getOrDefault(stock.codeNo, 0L);
        if (coins <= 0 || held <= 0) {
            return Backend.Reply.error(400, "Bad request", "Nothing to withdraw");
        }
        if (0 != sellType && SELL_ALL_CODE != sellType) {
            return Backend.Reply.error(400, "Bad request", "No sellType " + sellType);
        }
        if (!isOpen(market(stock.cc))) {
            return Backend.Reply.error(406, "Market closed", "This market does not take withdrawals now.");
        }
        if (SELL_ALL_CODE == sellType || coins >= held) {
            coins = held;
        } else if (held - coins < MIN_HOLDING) {
            JsonObject values = Backend.obj("code_type", SELL_ALL_CODE, "vank_coin", held);
            JsonObject error = Backend.obj("is_code", false, "title", "Withdraw all",
                    "content", "At least " + MIN_HOLDING + " coins must stay, or all are withdrawn.", "values", values);
            return Backend.Reply.json(403, Backend.obj("error", error));
        }
        c.member.balance += coins;
        c.member.invested -= coins;
        if (coins == held) {
            c.member.holdings.remove(stock.codeNo);
        } else {
            c.member.holdings.put(stock.codeNo, held - coins);
        }
        return traded(c, stock);
    }

    /** The member's holdings in one market, sorted; with the market's window in seconds. */
    Backend.Reply myInvestments(Backend.Call c, String type) {
        Catalog.Market market = market(c.param("cc").toUpperCase());
        if (null == market) {
            return Backend.Reply.error(404, "Not found", "No market " + c.param("cc"));
        }
        boolean asc = "1".equals(c.param("order"));
        List<Catalog.Stock> mine = new ArrayList<>();
        for (Catalog.Stock stock : stocksOf(market.cc)) {
            if (c.member.holdings.containsKey(stock.codeNo)) {
                mine.add(stock);
            }
        }
        JsonArray values = new JsonArray();
        for (Catalog.Stock stock : sorted(mine, type, asc, c.member)) {
            JsonObject item = Backend.obj("real_stock_code_no", stock.codeNo);
            item.addProperty("vank_coin", String.valueOf(c.member.holdings.get(stock.codeNo)));
            item.addProperty("amount_close_rate", String.format(Locale.US, "%.2f", rate(stock)));
            item.addProperty("multiple_rate", String.format(Locale.US, "%.2f", multiple(stock)));
            values.add(item);
        }
        long[] window = window(market);
        JsonObject json = new JsonObject();
        json.addProperty("real_stock_dt_close", lastSessions(market)[1].toEpochSecond());
        json.addProperty("sv_stock_date_close", (isOpen(market) ? window[1] : window[2]) / 1000);
        json.addProperty("is_sv_stock_open", isOpen(market));
        json.add("values", values);
        return Backend.Reply.ok(json);
    }

    /** The stocks the member holds: code_no -> "coins_time". */
    Backend.Reply investingList(Backend.Call c) {
        JsonObject tradeInfo = new JsonObject();
        long now = System.currentTimeMillis() / 1000;
        c.member.holdings.forEach((code, coins) -> tradeInfo.addProperty(String.valueOf(code), coins + "_" + now));
        JsonArray values = new JsonArray();
        values.add(Backend.obj("trade_info", tradeInfo));
        JsonObject json = Backend.obj("last_timestamp", System.currentTimeMillis());
        json.add("values", values);
        return Backend.Reply.ok(json);
    }

    /** Settled trades, newest day first, a page after the cursor row (0/0 = from the top). */
    Backend.Reply tradeHistory(Backend.Call c) {
        long cursorNo = number(c.param("no"));
        long cursorDt = number(c.param("dt"));
        boolean first = 0 == cursorNo && 0 == cursorDt;
        List<Trade> trades = new ArrayList<>(history.getOrDefault(c.username, List.of()));
        trades.sort(Comparator.<Trade>comparingLong(t -> -t.dt).thenComparingLong(t -> -t.no));
        JsonArray values = new JsonArray();
        for (Trade t : trades) {
            boolean after = first || t.dt < cursorDt || (t.dt == cursorDt && t.no < cursorNo);
            if (after && values.size() < HISTORY_PAGE) {
                JsonObject row = Backend.obj("user_a_type_0_no", t.no, "real_stock_dt", t.dt, "real_stock_code_no", t.code);
                row.addProperty("vank_coin", t.invest);
                row.addProperty("vank_coin_adj", t.invest + t.result);
                values.add(row);
            }
        }
        return Backend.Reply.ok(Backend.obj("values", values));
    }

    /** One settled trade of a stock on a day, with its figures and prices. */
    Backend.Reply tradeInfo(Backend.Call c) {
        long dt = number(c.param("dt"));
        int code = (int) number(c.param("code"));
        String currency = c.param("currency").toUpperCase();
        Trade found = null;
        for (Trade t : history.getOrDefault(c.username, List.of())) {
            if (t.dt == dt && t.code == code) {
                found = t;
            }
        }
        if (null == found || !CURRENCIES.containsKey(currency)) {
            return Backend.Reply.error(404, "Not found", "No trade of " + code + " at " + dt);
        }
        JsonObject json = new JsonObject();
        json.addProperty("trade_date", found.dt * 1000);
        json.addProperty("vank_coin_invest", found.invest);
        json.addProperty("vank_coin_result", found.result);
        json.addProperty("vank_coin", found.invest + found.result);
        json.addProperty("multiple_rate", found.multiple);
        json.addProperty("rate_close", found.rate);
        json.addProperty("amount_close", found.amountClose);
        json.add("currency_values", currencyValues(currency));
        JsonArray own = new JsonArray(); // a result carries the stock's own currency only: the app reads entry 0 as it
        own.add(nationValues(MARKET_CURRENCY.get(found.cc)).get(0));
        json.add("currency_nation_values", own);
        json.addProperty("comment_cnt", commentCount(code));
        return Backend.Reply.ok(json);
    }

    Backend.Reply rulePage(Backend.Call c) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Investment rules</title></head><body>"
                + "<h1>Investment rules</h1>"
                + "<p>Invest coins in a listed stock while its market is open. At the close, your coins change by the"
                + " stock's close rate times its multiple; the result goes back to your balance.</p>"
                + "<p>A partial withdrawal must leave at least " + MIN_HOLDING + " coins in the stock.</p>"
                + "</body></html>";
        return Backend.Reply.text(page, "text/html; charset=UTF-8");
    }

    // ------------------------------------------------------------------ rules

    /** push_key: the topic of the market's session the trade is for, "sv_profit_0_<close s>_<cc>" (the app reads parts 3 and 4). */
    private Backend.Reply traded(Backend.Call c, Catalog.Stock stock) {
        int count = tradeCounts.merge(c.username, 1, Integer::sum);
        String pushKey = "sv_profit_0_" + window(market(stock.cc))[1] / 1000 + "_" + stock.cc.toLowerCase();
        JsonObject json = Backend.obj("results", true, "push_key", pushKey);
        if (0 == count % 2) {
            JsonArray order = new JsonArray();
            for (int i = 0; i < AD_ORDER.length; i++) {
                JsonObject ad = Backend.obj("ad_no", AD_ORDER[i], "ad_type", 3, "vorder", i + 1);
                ad.addProperty("sts", 1);
                order.add(ad);
            }
            json.add("ad_order", order);
            // Read too when no ad of the order shows (the screen then ends as on a 200).
            json.addProperty("is_rt", c.member.reviewPending);
            return Backend.Reply.json(201, json);
        }
        json.addProperty("is_rt", c.member.reviewPending);
        return Backend.Reply.ok(json);
    }

    private void settleMarket(String cc) {
        Catalog.Market market = market(cc);
        // The day that ends: the session the holdings were made for.
        ZonedDateTime close = Instant.ofEpochMilli(window(market)[1]).atZone(ZoneId.of(market.zone));
        String ymd = close.toLocalDate().format(DateTimeFormatter.BASIC_ISO_DATE);
        CommentEndpoints comments = CommentEndpoints.of(server);
        // The day's rate and multiple of every stock, before the holdings leave the market.
        Map<Integer, float[]> figures = new HashMap<>();
        for (Catalog.Stock stock : stocksOf(cc)) {
            figures.put(stock.codeNo, new float[] { (float) round(rate(stock)), (float) round(multiple(stock)) });
        }
        for (Backend.Member member : b.members.values()) {
            for (Catalog.Stock stock : stocksOf(cc)) {
                Long coins = member.holdings.remove(stock.codeNo);
                if (null == coins) {
                    continue;
                }
                Trade t = new Trade();
                t.no = ++lastTradeNo;
                t.dt = close.toEpochSecond();
                t.code = stock.codeNo;
                t.cc = cc;
                t.invest = coins;
                t.rate = figures.get(stock.codeNo)[0];
                t.multiple = figures.get(stock.codeNo)[1];
                t.result = Math.round(coins * t.rate / 100 * t.multiple);
                t.amountClose = closesOf(stock)[1];
                history.computeIfAbsent(member.username, k -> new ArrayList<>()).add(t);
                member.invested -= coins;
                member.balance += coins + t.result;
                if (null != comments) {
                    comments.addTrade(member.username, cc, ymd, stock.codeNo, t.invest, t.invest + t.result, t.amountClose, t.rate);
                }
            }
        }
    }

    /** Stocks of a market, sorted by the type; ties by code number. COIN is the member's coins when given, else all. */
    private List<Catalog.Stock> sorted(List<Catalog.Stock> stocks, String type, boolean asc, Backend.Member member) {
        Comparator<Catalog.Stock> by;
        if ("RATE".equals(type)) {
            by = Comparator.comparingDouble(s -> round(rate(s)));
        } else if ("MULTIPLE".equals(type)) {
            by = Comparator.comparingDouble(s -> round(multiple(s)));
        } else {
            by = Comparator.comparingLong(s -> null == member ? total(s.codeNo) : member.holdings.getOrDefault(s.codeNo, 0L));
        }
        if (!asc) {
            by = by.reversed();
        }
        List<Catalog.Stock> list = new ArrayList<>(stocks);
        list.sort(by.thenComparingInt(s -> s.codeNo));
        return list;
    }

    private double[] closesOf(Catalog.Stock stock) {
        double[] set = closes.get(stock.codeNo);
        if (null != set) {
            return set;
        }
        // In this stub, a stock with no closes set by a test gets closes computed from its code
        // number, unlike the game's server, which gives the stock's real closing amounts. For a
        // positive code number, D-2 is 1,000,000 times 1 to 7 (from codeNo % 7), and D-1 moves it
        // by -10% to +10% (from (codeNo x 37) % 21 - 10). For example, code 5 gives D-2 =
        // 6,000,000 and change = (185 % 21 - 10) / 100 = 0.07, so D-1 = 6,420,000.
        double d2 = 1_000_000.0 * (1 + stock.codeNo % 7);
        double change = ((stock.codeNo * 37) % 21 - 10) / 100.0;
        return new double[] { d2, Math.round(d2 * (1 + change)) };
    }

    /** Change of the trade amount from D-2 to D-1, in percent. */
    private double rate(Catalog.Stock stock) {
        double[] close = closesOf(stock);
        return 0 == close[0] ? 0 : (close[1] - close[0]) * 100 / close[0];
    }

    private double multiple(Catalog.Stock stock) {
        long market = 0;
        for (Catalog.Stock other : stocksOf(stock.cc)) {
            market += total(other.codeNo);
        }
        double share = 0 == market ? 0 : (double) total(stock.codeNo) / market;
        return 1 + 2 * (1 - share);
    }

    private long total(int codeNo) {
        long total = 0;
        for (Backend.Member member : b.members.values()) {
            total += member.holdings.getOrDefault(codeNo, 0L);
        }
        return total;
    }

    private boolean isOpen(Catalog.Market market) {
        Boolean set = marketOpen.get(market.cc);
        if (null != set) {
            return set;
        }
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of(market.zone));
        return !Backend.session(market, now)[0].isAfter(now);
    }

    /** {open, close, resume} in epoch ms: the session running now, or (closed) the last one and the next open. */
    private long[] window(Catalog.Market market) {
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of(market.zone));
        ZonedDateTime[] session = Backend.session(market, now);
        long open = session[0].toInstant().toEpochMilli();
        long close = session[1].toInstant().toEpochMilli();
        long nowMs = now.toInstant().toEpochMilli();
        if (isOpen(market)) {
            return new long[] { Math.min(open, nowMs), close, close };
        }
        ZonedDateTime[] next = open > nowMs ? session : Backend.session(market, session[1].plusSeconds(1));
        ZonedDateTime lastClose = lastSessions(market)[1];
        long closedAt = Math.min(lastClose.toInstant().toEpochMilli(), nowMs - 1000);
        return new long[] { Math.min(lastClose.with(market.open).toInstant().toEpochMilli(), closedAt - 1000), closedAt,
                next[0].toInstant().toEpochMilli() };
    }

    /** The closes of the last two weekday sessions that ended before now: {D-2, D-1}. */
    private static ZonedDateTime[] lastSessions(Catalog.Market market) {
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of(market.zone));
        List<ZonedDateTime> found = new ArrayList<>();
        LocalDate day = now.toLocalDate();
        while (found.size() < 2) {
            if (day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY) {
                ZonedDateTime close = day.atTime(market.close).atZone(now.getZone());
                if (close.isBefore(now)) {
                    found.add(close);
                }
            }
            day = day.minusDays(1);
        }
        return new ZonedDateTime[] { found.get(1), found.get(0) };
    }

    private JsonArray currencyValues(String memberCurrency) {
        JsonArray values = new JsonArray();
        values.add(priceVc("USD"));
        if (!"USD".equals(memberCurrency)) {
            values.add(priceVc(memberCurrency));
        }
        return values;
    }

    private static JsonObject priceVc(String code) {
        JsonObject item = Backend.obj("currency_code", code, "currency_symbol", CURRENCIES.get(code)[1]);
        item.addProperty("price_vc", USD_PER_MILLION * (double) CURRENCIES.get(code)[0]);
        return item;
    }

    /** Every currency's units per US dollar, the stock's currency first. */
    private static JsonArray nationValues(String stockCurrency) {
        JsonArray values = new JsonArray();
        List<String> codes = new ArrayList<>(CURRENCIES.keySet());
        codes.remove(stockCurrency);
        codes.add(0, stockCurrency);
        for (String code : codes) {
            JsonObject item = Backend.obj("currency_code", code, "currency_symbol", CURRENCIES.get(code)[1]);
            item.addProperty("price", (double) CURRENCIES.get(code)[0]);
            values.add(item);
        }
        return values;
    }

    private long commentCount(int codeNo) {
        CommentEndpoints comments = CommentEndpoints.of(server);
        CommentEndpoints.Family stockComments = null == comments ? null : comments.family("/comment");
        return null == stockComments ? 0 : stockComments.count(codeNo, 0);
    }

    private Catalog.Stock stock(Backend.Call c) {
        String cc = c.param("cc").toUpperCase();
        long code = number(c.param("code"));
        for (Catalog.Stock stock : b.stocks) {
            if (stock.codeNo == code && stock.cc.equals(cc)) {
                return stock;
            }
        }
        return null;
    }

    private List<Catalog.Stock> stocksOf(String cc) {
        List<Catalog.Stock> list = new ArrayList<>();
        for (Catalog.Stock stock : b.stocks) {
            if (stock.cc.equals(cc)) {
                list.add(stock);
            }
        }
        return list;
    }

    private static Catalog.Market market(String cc) {
        for (Catalog.Market market : Catalog.MARKETS) {
            if (market.cc.equals(cc)) {
                return market;
            }
        }
        return null;
    }

    /** A one-pixel PNG in the app's blue. */
    private static byte[] housePng() {
        return java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNwav0GAALKAb7grH6QAAAAAElFTkSuQmCC");
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            throw new Backend.BadRequest("Not a number: " + text);
        }
    }
}
