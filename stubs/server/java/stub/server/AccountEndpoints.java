// Part of the backend stand-in (a game's server): the coin account, market price, daily coin and market-time endpoints.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The member's coin account (getUserAtypeTradeList: balance, invested total and one row a stock held, in pages), the
 * coin's price in each currency with its change since yesterday (getCurrency), today's coins per market country
 * (ranking/all, ten frames a request) and the market times per country (getStockDailyTime). Holdings are the shared
 * Backend.Member.holdings; the price table lives here.
 */
public final class AccountEndpoints {

    /** Rows a page of getUserAtypeTradeList. */
    static final int PAGE = 10;

    /** One currency: symbol and units per US dollar, today and yesterday. */
    private static final class Currency {
        final String symbol;
        double perUsd;
        final double perUsdYesterday;

        Currency(String symbol, double perUsd, double perUsdYesterday) {
            this.symbol = symbol;
            this.perUsd = perUsd;
            this.perUsdYesterday = perUsdYesterday;
        }
    }

    private static final Map<StubServer, AccountEndpoints> SERVERS = new WeakHashMap<>();

    private final Backend b;
    /** US dollars a million coins are worth, today and yesterday. */
    private double usdPerMillionCoins = 10.0;
    private double usdPerMillionCoinsYesterday = 9.5;
    private final Map<String, Currency> currencies = new LinkedHashMap<>();
    /** username -> real_stock_code_no -> the holding's trade number (user_a_type_0_no), given on first listing. */
    private final Map<String, Map<Integer, Long>> tradeNumbers = new HashMap<>();
    private long lastTradeNumber = 7000;

    private AccountEndpoints(Backend b) {
        this.b = b;
        currencies.put("USD", new Currency("$", 1, 1));
        currencies.put("KRW", new Currency("₩", 1300, 1290));
        currencies.put("JPY", new Currency("¥", 150, 151));
        currencies.put("CNY", new Currency("¥", 7.2, 7.2));
        currencies.put("HKD", new Currency("HK$", 7.8, 7.8));
        currencies.put("GBP", new Currency("£", 0.8, 0.79));
        currencies.put("EUR", new Currency("€", 0.92, 0.92));
    }

    static void register(StubServer s, Backend b) {
        AccountEndpoints e = new AccountEndpoints(b);
        synchronized (SERVERS) {
            SERVERS.put(s, e);
        }
        s.api("GET", StubServer.SUB + "/stock/getUserAtypeTradeList/{currency}/{coins}/{tradeNo}", true, e::tradeList);
        s.api("GET", StubServer.CDN + "/60/common/getCurrency/{currency}", false, e::currency);
        s.api("GET", StubServer.CDN + "/20/stock/ranking/all/tradetype/{type}/sec/{sec}", false, e::todayCoins);
        s.api("GET", StubServer.CDN + "/300/stock/getStockDailyTime", false, e::dailyTime);
    }

    // ------------------------------------------------------------------ test hooks

    /** The member invests coins in a stock as the invest endpoint does: balance down, holding and invested up. */
    public static void invest(StubServer s, String username, int realStockCodeNo, long coins) {
        AccountEndpoints e = of(s);
        synchronized (e.b) {
            Backend.Member m = e.b.member(username);
            if (null == e.stock(realStockCodeNo)) {
                throw new IllegalArgumentException("No stock " + realStockCodeNo);
            }
            m.balance -= coins;
            m.invested += coins;
            m.holdings.merge(realStockCodeNo, coins, Long::sum);
        }
    }

    /** Today's rate of a currency, units per US dollar (yesterday's stays, so the change shows). */
    public static void setRate(StubServer s, String currencyCode, double perUsd) {
        AccountEndpoints e = of(s);
        synchronized (e.b) {
            e.currencies.get(currencyCode).perUsd = perUsd;
        }
    }

    private static AccountEndpoints of(StubServer s) {
        synchronized (SERVERS) {
            return SERVERS.get(s);
        }
    }

    // ------------------------------------------------------------------ endpoints

    /**
     * The account: currency_values (USD, then the member's currency unless that is USD), the balance, the invested
     * total, and the holdings ordered by coins then trade number, both descending, a page after the cursor (0/0 =
     * from the top).
     */
    Backend.Reply tradeList(Backend.Call c) {
        String currency = c.param("currency").toUpperCase();
        if (!currencies.containsKey(currency)) {
            return Backend.Reply.error(404, "Not found", "No currency " + currency);
        }
        long cursorCoins = number(c.param("coins"));
        long cursorNo = number(c.param("tradeNo"));
        Backend.Member m = c.member;

        JsonArray currencyValues = new JsonArray();
        currencyValues.add(currencyValue("USD"));
        if (!"USD".equals(currency)) {
            currencyValues.add(currencyValue(currency));
        }

        Map<Integer, Long> numbers = tradeNumbers.computeIfAbsent(c.username, k -> new HashMap<>());
        List<long[]> rows = new ArrayList<>();
        long investedTotal = 0;
        for (Map.Entry<Integer, Long> holding : m.holdings.entrySet()) {
            investedTotal += holding.getValue();
            if (null == stock(holding.getKey())) {
                continue;
            }
            long no = numbers.computeIfAbsent(holding.getKey(), k -> ++lastTradeNumber);
            rows.add(new long[] { holding.getValue(), no, holding.getKey() });
        }
        rows.sort(Comparator.<long[]>comparingLong(r -> -r[0]).thenComparingLong(r -> -r[1]));
        boolean first = 0 == cursorCoins && 0 == cursorNo;
        JsonArray values = new JsonArray();
        for (long[] row : rows) {
            boolean after = first || row[0] < cursorCoins || (row[0] == cursorCoins && row[1] < cursorNo);
            if (after && values.size() < PAGE) {
                values.add(holdingRow((int) row[2], row[0], row[1]));
            }
        }

        JsonObject json = new JsonObject();
        json.add("currency_values", currencyValues);
        json.addProperty("vank_coin", m.balance);
        json.addProperty("vank_coin_total_invest", investedTotal);
        json.add("values", values);
        return Backend.Reply.ok(json);
    }

    /** The coin's price in every currency (per a million coins), with the change since yesterday. */
    Backend.Reply currency(Backend.Call c) {
        String wanted = c.param("currency").toUpperCase();
        if (!currencies.containsKey(wanted)) {
            return Backend.Reply.error(404, "Not found", "No currency " + wanted);
        }
        JsonArray values = new JsonArray();
        currencies.forEach((code, cur) -> {
            double today = usdPerMillionCoins * cur.perUsd;
            double yesterday = usdPerMillionCoinsYesterday * cur.perUsdYesterday;
            JsonObject item = Backend.obj("currency_code", code, "currency_symbol", cur.symbol);
            item.addProperty("price_vc", today);
            item.addProperty("price_gap", round(today - yesterday));
            item.addProperty("rate_gap", round((today - yesterday) * 100 / yesterday));
            values.add(item);
        });
        return Backend.Reply.ok(Backend.obj("fluctuation_values", values));
    }

    /**
     * The markets, and today's coins invested by all members in each market country and in all ("ALL"), as ten
     * frames (one a second of the ten the app shows before it asks again).
     */
    Backend.Reply todayCoins(Backend.Call c) {
        number(c.param("sec"));
        Map<String, Long> perCountry = new LinkedHashMap<>();
        long all = 0;
        for (Catalog.Market market : Catalog.MARKETS) {
            perCountry.put(market.cc, 0L);
        }
        for (Backend.Member member : b.members.values()) {
            for (Map.Entry<Integer, Long> holding : member.holdings.entrySet()) {
                Catalog.Stock stock = stock(holding.getKey());
                if (null == stock) {
                    continue;
                }
                perCountry.merge(stock.cc, holding.getValue(), Long::sum);
                all += holding.getValue();
            }
        }
        JsonArray countries = new JsonArray();
        for (Catalog.Market market : Catalog.MARKETS) {
            JsonObject item = Backend.obj("country_code", market.cc, "key_nm_country", market.countryKey());
            item.addProperty("key_nm_region", market.regionKey);
            item.addProperty("region_order", market.regionOrder);
            item.addProperty("vorder", market.vorder);
            item.addProperty("is_close", isOpen(market) ? 0 : 1);
            countries.add(item);
        }
        JsonObject ec = new JsonObject();
        ec.add("ALL", frames(all));
        perCountry.forEach((cc, coins) -> ec.add(cc, frames(coins)));
        JsonObject json = new JsonObject();
        json.add("country_values", countries);
        json.add("ec_values", ec);
        return Backend.Reply.ok(json);
    }

    /** Each market's session now or next (open and close in epoch ms), is_close 0 while it is open. */
    Backend.Reply dailyTime(Backend.Call c) {
        JsonArray values = new JsonArray();
        for (Catalog.Market market : Catalog.MARKETS) {
            ZonedDateTime[] session = Backend.session(market, ZonedDateTime.now(ZoneId.of(market.zone)));
            JsonObject item = Backend.obj("country_code", market.cc);
            item.addProperty("sv_stock_date_open", session[0].toInstant().toEpochMilli());
            item.addProperty("sv_stock_date_close", session[1].toInstant().toEpochMilli());
            item.addProperty("is_close", isOpen(market) ? 0 : 1);
            values.add(item);
        }
        return Backend.Reply.ok(Backend.obj("values", values));
    }

    // ------------------------------------------------------------------ helpers

    private JsonObject currencyValue(String code) {
        Currency cur = currencies.get(code);
        JsonObject item = Backend.obj("currency_code", code, "currency_symbol", cur.symbol);
        item.addProperty("price_vc", usdPerMillionCoins * cur.perUsd);
        return item;
    }

    /** One holding as the account lists it; vank_coin_total is what all members hold in the stock. */
    private JsonObject holdingRow(int codeNo, long coins, long tradeNo) {
        Catalog.Stock stock = stock(codeNo);
        Catalog.Market market = market(stock.cc);
        ZonedDateTime close = Backend.session(market, ZonedDateTime.now(ZoneId.of(market.zone)))[1];
        long total = 0;
        for (Backend.Member member : b.members.values()) {
            total += member.holdings.getOrDefault(codeNo, 0L);
        }
        JsonObject row = Backend.obj("country_code", stock.cc);
        row.addProperty("sv_stock_date_close", close.toInstant().toEpochMilli());
        row.addProperty("real_stock_dt", close.toEpochSecond());
        row.addProperty("vank_coin", coins);
        row.addProperty("real_stock_code_no", codeNo);
        row.addProperty("user_a_type_0_no", String.valueOf(tradeNo));
        row.addProperty("vank_coin_total", total);
        return row;
    }

    private Catalog.Stock stock(int codeNo) {
        for (Catalog.Stock stock : b.stocks) {
            if (stock.codeNo == codeNo) {
                return stock;
            }
        }
        return null;
    }

    private static Catalog.Market market(String cc) {
        for (Catalog.Market market : Catalog.MARKETS) {
            if (market.cc.equals(cc)) {
                return market;
            }
        }
        return Catalog.MARKETS.get(0);
    }

    private static boolean isOpen(Catalog.Market market) {
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of(market.zone));
        return !Backend.session(market, now)[0].isAfter(now);
    }

    private static JsonArray frames(long coins) {
        JsonArray frames = new JsonArray();
        for (int i = 0; i < 10; i++) {
            frames.add(String.valueOf(coins));
        }
        return frames;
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
