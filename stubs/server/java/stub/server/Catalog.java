// Stand-in for the app's backend (a game's server): its fixed data. The markets the game opens (country, time
// zone, session hours, the string-resource names of country and region), the starting stock list, the language
// pack built from the app's own string names (src/main/res/values/strings.xml, or -Dstub.strings), the terms
// text, and the time-zone-to-country table (the system's zone.tab, with a small fallback).
package stub.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class Catalog {

    private Catalog() {
    }

    /** A market the game opens: key_nm_* name string resources of the app. */
    static final class Market {
        final String cc;
        final String zone;
        final LocalTime open;
        final LocalTime close;
        final String regionKey;
        final int regionOrder;
        final int vorder;

        Market(String cc, String zone, String open, String close, String regionKey, int regionOrder, int vorder) {
            this.cc = cc;
            this.zone = zone;
            this.open = LocalTime.parse(open);
            this.close = LocalTime.parse(close);
            this.regionKey = regionKey;
            this.regionOrder = regionOrder;
            this.vorder = vorder;
        }

        String countryKey() {
            return "ST0010" + cc;
        }
    }

    /** STAB0495 North America, STAA0075 Asia, STAA0037 Europe. */
    static final List<Market> MARKETS = List.of(
            new Market("US", "America/New_York", "09:30", "16:00", "STAB0495", 1, 1),
            new Market("KR", "Asia/Seoul", "09:00", "15:30", "STAA0075", 2, 2),
            new Market("JP", "Asia/Tokyo", "09:00", "15:00", "STAA0075", 2, 3),
            new Market("CN", "Asia/Shanghai", "09:30", "15:00", "STAA0075", 2, 4),
            new Market("HK", "Asia/Hong_Kong", "09:30", "16:00", "STAA0075", 2, 5),
            new Market("GB", "Europe/London", "08:00", "16:30", "STAA0037", 3, 6),
            new Market("DE", "Europe/Berlin", "09:00", "17:30", "STAA0037", 3, 7));

    static final class Stock {
        final int codeNo;
        final int type;
        final String cc;
        final String code;
        final String name;
        final String nameEn;
        final int version;

        Stock(int codeNo, int type, String cc, String code, String name, String nameEn, int version) {
            this.codeNo = codeNo;
            this.type = type;
            this.cc = cc;
            this.code = code;
            this.name = name;
            this.nameEn = nameEn;
            this.version = version;
        }

        /** The name in the asked language: the listing name in its home language, else the English one. */
        String nameIn(String lang) {
            return lang.equals(homeLanguage()) ? name : nameEn;
        }

        private String homeLanguage() {
            switch (cc) {
                case "KR": return "ko";
                case "JP": return "ja";
                case "CN":
                case "HK": return "zh";
                case "DE": return "de";
                default: return "en";
            }
        }
    }

    /** type 1 = common stock. All at stock-list version 1. */
    static List<Stock> initialStocks() {
        String[][] rows = {
                { "US", "AAPL", "Apple Inc.", "Apple Inc." },
                { "US", "MSFT", "Microsoft Corporation", "Microsoft Corporation" },
                { "US", "AMZN", "Amazon.com Inc.", "Amazon.com Inc." },
                { "US", "GOOGL", "Alphabet Inc.", "Alphabet Inc." },
                { "US", "TSLA", "Tesla Inc.", "Tesla Inc." },
                { "KR", "005930", "삼성전자", "Samsung Electronics" },
                { "KR", "000660", "SK하이닉스", "SK hynix" },
                { "KR", "035420", "NAVER", "NAVER Corporation" },
                { "JP", "7203", "トヨタ自動車", "Toyota Motor" },
                { "JP", "6758", "ソニーグループ", "Sony Group" },
                { "CN", "600519", "贵州茅台", "Kweichow Moutai" },
                { "HK", "0700", "騰訊控股", "Tencent Holdings" },
                { "GB", "HSBA", "HSBC Holdings", "HSBC Holdings" },
                { "DE", "SAP", "SAP SE", "SAP SE" },
        };
        List<Stock> stocks = new ArrayList<>();
        for (String[] row : rows) {
            stocks.add(new Stock(1001 + stocks.size(), 1, row[0], row[1], row[2], row[3], 1));
        }
        return stocks;
    }

    /** The app's string names and English texts, in file order; escapes undone, line breaks as "<br>". */
    static LinkedHashMap<String, String> appStrings() {
        File file = new File(System.getProperty("stub.strings", "src/main/res/values/strings.xml"));
        LinkedHashMap<String, String> strings = new LinkedHashMap<>();
        if (!file.isFile()) {
            System.err.println("stub server: no strings file at " + file.getAbsolutePath() + " (set -Dstub.strings); the language pack is empty");
            return strings;
        }
        try {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                    .getElementsByTagName("string");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                strings.put(element.getAttribute("name"), unescape(element.getTextContent()));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
        return strings;
    }

    /** Android resource text to plain text: collapsed white space, \n as <br>, \' \" \\ \@ \? \t undone. */
    private static String unescape(String raw) {
        // White space is collapsed before the enclosing quotes are stripped, so quoted text also
        // loses its runs of spaces and line breaks, whereas Android keeps white space inside
        // double quotes.
        String text = raw.trim().replaceAll("\\s+", " ");
        if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            text = text.substring(1, text.length() - 1);
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if ('\\' != ch || i + 1 == text.length()) {
                out.append(ch);
                continue;
            }
            char next = text.charAt(++i);
            switch (next) {
                case 'n': out.append("<br>"); break;
                case 't': out.append(' '); break;
                default: out.append(next);
            }
        }
        return out.toString();
    }

    static final List<String> TERMS = List.of(
            "Terms of service",
            "1. The game's coins (VKC) have no cash value except through the exchange the app offers.",
            "2. One account per person. Accounts used to abuse the game may be suspended.",
            "3. Investments in the game follow the real market prices of the listed stocks.");
    static final List<String> PRIVACY = List.of(
            "Personal information",
            "1. We keep your e-mail, name, tag id, country and the settings you choose.",
            "2. They are used to run your account and are deleted when you delete it.");

    private static Map<String, String> zoneCountries;

    /** Country of a time zone given as the app sends it: lower case, "/" and " " as "_"; null if unknown. */
    static synchronized String countryOfZone(String key) {
        if (null == zoneCountries) {
            zoneCountries = new HashMap<>();
            for (String[] pair : new String[][] { { "US", "America/New_York" }, { "US", "America/Chicago" },
                    { "US", "America/Denver" }, { "US", "America/Los_Angeles" }, { "KR", "Asia/Seoul" },
                    { "JP", "Asia/Tokyo" }, { "CN", "Asia/Shanghai" }, { "HK", "Asia/Hong_Kong" },
                    { "GB", "Europe/London" }, { "DE", "Europe/Berlin" }, { "FR", "Europe/Paris" } }) {
                zoneCountries.put(zoneKey(pair[1]), pair[0]);
            }
            try {
                for (String line : Files.readAllLines(new File("/usr/share/zoneinfo/zone.tab").toPath(), StandardCharsets.UTF_8)) {
                    String[] cols = line.split("\t");
                    if (!line.startsWith("#") && cols.length >= 3) {
                        zoneCountries.put(zoneKey(cols[2]), cols[0]);
                    }
                }
            } catch (IOException noTable) {
                // the fallback table above stays
            }
        }
        return zoneCountries.get(key);
    }

    private static String zoneKey(String zone) {
        return zone.toLowerCase().replaceAll("/", "_").replaceAll(" ", "_");
    }
}
