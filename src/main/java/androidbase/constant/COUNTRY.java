/*
 * Holds one constant per country-like code, each carrying a two-letter code, currency code and
 * symbol, a phone-prefix string, a three-letter code, a numeric code and a continent code. A
 * static initializer builds two lookup tables once: one keyed by the two-letter code and one keyed
 * by the numeric code. The static getName builds a table of localized country names from the
 * platform's available locales and keeps it in shared static fields. That table is rebuilt when
 * the requested language changes. Each constant also has its own mutable name, which is kept
 * separately from that table.
 */
package androidbase.constant;

import android.util.SparseArray;

import com.bravatix.sv.appcommon.common.CnCnUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public enum COUNTRY {

    /**
     * A placeholder constant with "instance" in every text field and -1 as its number. It gets an
     * entry in the code map under the key "instance", but the positive-number filter keeps it out
     * of the sparse array. Constants whose phone value is "N" and whose number is -1 behave the
     * same way: their phone list reduces to a single empty string and they are left out of the
     * sparse array.
     */
    instance("instance","instance","instance","instance","instance",-1, "instance")
    ,AD("AD", "EUR", "€", "376", "AND", 20, "EU")
    ,AE("AE", "AED", "د.إ", "971", "ARE", 784, "AS")
    ,AF("AF", "USD", "$", "93", "AFG", 4, "AS")
    ,AG("AG", "XCD", "$", "1-268", "ATG", 28, "NA")
    ,AI("AI", "XCD", "$", "1-264", "AIA", 660, "NA")
    ,AL("AL", "EUR", "€", "355", "ALB", 8, "EU")
    ,AM("AM", "AMD", "Դ", "374", "ARM", 51, "AS")
    ,AN("AN", "ANG", "ƒ", "N", "N", -1, "N")
    ,AO("AO", "AOA", "Kz", "244", "AGO", 24, "AF")
    ,AR("AR", "ARS", "$", "54", "ARG", 32, "SA")
    ,AS("AS", "USD", "$", "1-684", "ASM", 16, "OC")
    ,AT("AT", "EUR", "€", "43", "AUT", 40, "EU")
    ,AU("AU", "AUD", "$", "61", "AUS", 36, "OC")
    ,AW("AW", "AWG", "ƒ", "297", "ABW", 533, "NA")
    ,AZ("AZ", "AZN", "\u043c\u0430\u043d", "994", "AZE", 31, "AS")
    ,BA("BA", "BAM", "\u041a\u041c", "387", "BIH", 70, "EU")
    ,BB("BB", "BBD", "$", "1-246", "BRB", 52, "NA")
    ,BD("BD", "BDT", "৳", "880", "BGD", 50, "AS")
    ,BE("BE", "EUR", "€", "32", "BEL", 56, "EU")
    ,BF("BF", "XOF", "₣", "226", "BFA", 854, "AF")
    ,BG("BG", "EUR", "€", "359", "BGR", 100, "EU")
    ,BH("BH", "BHD", "ب.د", "973", "BHR", 48, "AS")
    ,BI("BI", "BIF", "₣", "257", "BDI", 108, "AF")
    ,BJ("BJ", "XOF", "₣", "229", "BEN", 204, "AF")
    ,BL("BL", "ANG", "ƒ", "590", "BLM", 652, "NA")
    ,BM("BM", "BMD", "$", "1-441", "BMU", 60, "NA")
    ,BN("BN", "BND", "$", "673", "BRN", 96, "AS")
    ,BO("BO", "BOB", "Bs.", "591", "BOL", 68, "SA")
    ,BR("BR", "BRL", "R$", "55", "BRA", 76, "SA")
    ,BS("BS", "BSD", "$", "1-242", "BHS", 44, "NA")
    ,BT("BT", "BTN", "Nu.", "975", "BTN", 64, "AS")
    ,BW("BW", "BWP", "P", "267", "BWA", 72, "AF")
    ,BY("BY", "BYR", "Br", "375", "BLR", 112, "EU")
    ,BZ("BZ", "BZD", "$", "501", "BLZ", 84, "NA")
    ,CA("CA", "CAD", "$", "1", "CAN", 124, "NA")
    ,CB("CB", "ANG", "ƒ", "N", "N", -1, "N")
    ,CD("CD", "CDF", "₣", "243", "COD", 180, "AF")
    ,CF("CF", "XAF", "₣", "236", "CAF", 140, "AF")
    ,CG("CG", "XAF", "₣", "242", "COG", 178, "AF")
    ,CH("CH", "CHF", "₣", "41", "CHE", 756, "EU")
    ,CI("CI", "XOF", "₣", "225", "CIV", 384, "AF")
    ,CK("CK", "NZD", "$", "682", "COK", 184, "OC")
    ,CL("CL", "CLP", "$", "56", "CHL", 152, "SA")
    ,CM("CM", "XAF", "₣", "237", "CMR", 120, "AF")
    ,CN("CN", "CNY", "¥", "86", "CHN", 156, "AS")
    ,CO("CO", "COP", "$", "57", "COL", 170, "SA")
    ,CR("CR", "CRC", "₡", "506", "CRI", 188, "NA")
    ,CV("CV", "CVE", "$", "238", "CPV", 132, "AF")
    ,CY("CY", "EUR", "€", "357", "CYP", 196, "EU")
    ,CZ("CZ", "CZK", "Kč", "420", "CZE", 203, "EU")
    ,DE("DE", "EUR", "€", "49", "DEU", 276, "EU")
    ,DJ("DJ", "DJF", "₣", "253", "DJI", 262, "AF")
    ,DK("DK", "DKK", "kr", "45", "DNK", 208, "EU")
    ,DM("DM", "XCD", "$", "1-767", "DMA", 212, "NA")
    ,DO("DO", "DOP", "$", "1-809,1-829,1-849", "DOM", 214, "NA")
    ,DZ("DZ", "DZD", "د.ج", "213", "DZA", 12, "AF")
    ,EC("EC", "USD", "$", "593", "ECU", 218, "SA")
    ,EE("EE", "EUR", "kr", "372", "EST", 233, "EU")
    ,EG("EG", "EGP", "£", "20", "EGY", 818, "AF")
    ,EN("EN", "GBP", "£", "N", "N", -1, "N")
    ,EP("EP", "EUR", "€", "N", "N", -1, "N")
    ,ER("ER", "ERN", "Nfk", "291", "ERI", 232, "AF")
    ,ES("ES", "EUR", "€", "34", "ESP", 724, "EU")
    ,ET("ET", "ETB", "Br", "251", "ETH", 231, "AF")
    ,EU("EU", "ANG", "ƒ", "N", "N", -1, "N")
    ,FI("FI", "EUR", "€", "358", "FIN", 246, "EU")
    ,FJ("FJ", "FJD", "$", "679", "FJI", 242, "OC")
    ,FM("FM", "USD", "$", "691", "FSM", 583, "OC")
    ,FO("FO", "DKK", "kr", "298", "FRO", 234, "EU")
    ,FR("FR", "EUR", "€", "33", "FRA", 250, "EU")
    ,GA("GA", "XAF", "₣", "241", "GAB", 266, "AF")
    ,GB("GB", "GBP", "£", "44", "GBR", 826, "EU")
    ,GD("GD", "XCD", "$", "1-473", "GRD", 308, "NA")
    ,GE("GE", "GEL", "ლ", "995", "GEO", 268, "AS")
    ,GF("GF", "EUR", "€", "594", "GUF", 254, "SA")
    ,GG("GG", "GBP", "£", "44", "GGY", 831, "EU")
    ,GH("GH", "GHS", "$", "233", "GHA", 288, "AF")
    ,GI("GI", "GIP", "£", "350", "GIB", 292, "EU")
    ,GL("GL", "DKK", "kr", "299", "GRL", 304, "NA")
    ,GM("GM", "GMD", "D", "220", "GMB", 270, "AF")
    ,GN("GN", "GNF", "₣", "224", "GIN", 324, "AF")
    ,GP("GP", "EUR", "€", "590", "GLP", 312, "NA")
    ,GQ("GQ", "XAF", "₣", "240", "GNQ", 226, "AF")
    ,GR("GR", "EUR", "€", "30", "GRC", 300, "EU")
    ,GT("GT", "GTQ", "Q", "502", "GTM", 320, "NA")
    ,GU("GU", "USD", "$", "1-671", "GUM", 316, "OC")
    ,GW("GW", "XOF", "₣", "245", "GNB", 624, "AF")
    ,GY("GY", "GYD", "$", "592", "GUY", 328, "SA")
    ,HK("HK", "HKD", "$", "852", "HKG", 344, "AS")
    ,HN("HN", "HNL", "L", "504", "HND", 340, "NA")
    ,HO("HO", "EUR", "€", "N", "N", -1, "N")
    ,HR("HR", "EUR", "€", "385", "HRV", 191, "EU")
    ,HT("HT", "HTG", "G", "509", "HTI", 332, "NA")
    ,HU("HU", "HUF", "Ft", "36", "HUN", 348, "EU")
    ,IC("IC", "EUR", "€", "N", "N", -1, "N")
    ,ID("ID", "IDR", "Rp", "62", "IDN", 360, "AS")
    ,IE("IE", "EUR", "€", "353", "IRL", 372, "EU")
    ,IL("IL", "ILS", "₪", "972", "ISR", 376, "AS")
    ,IN("IN", "INR", "₨", "91", "IND", 356, "AS")
    ,IQ("IQ", "IQD", "ع.د", "964", "IRQ", 368, "AS")
    ,IS("IS", "ISK", "Kr", "354", "ISL", 352, "EU")
    ,IT("IT", "EUR", "€", "39", "ITA", 380, "EU")
    ,JE("JE", "GBP", "£", "44", "JEY", 832, "EU")
    ,JM("JM", "JMD", "$", "1-876", "JAM", 388, "NA")
    ,JO("JO", "JOD", "د.ا", "962", "JOR", 400, "AS")
    ,JP("JP", "JPY", "¥", "81", "JPN", 392, "AS")
    ,KE("KE", "KES", "Sh", "254", "KEN", 404, "AF")
    ,KG("KG", "KGS", "$", "996", "KGZ", 417, "AS")
    ,KH("KH", "KHR", "៛", "855", "KHM", 116, "AS")
    ,KI("KI", "AUD", "$", "686", "KIR", 296, "OC")
    ,KM("KM", "USD", "$", "269", "COM", 174, "AF")
    ,KN("KN", "XCD", "$", "1-869", "KNA", 659, "NA")
    ,KO("KO", "USD", "$", "N", "N", -1, "N")
    ,KR("KR", "KRW", "₩", "82", "KOR", 410, "AS")
    ,KW("KW", "KWD", "د.ك", "965", "KWT", 414, "AS")
    ,KY("KY", "KYD", "$", "1-345", "CYM", 136, "NA")
    ,KZ("KZ", "KZT", "〒", "7", "KAZ", 398, "AS")
    ,LA("LA", "LAK", "₭", "856", "LAO", 418, "AS")
    ,LB("LB", "LBP", "ل.ل", "961", "LBN", 422, "AS")
    ,LC("LC", "XCD", "$", "1-758", "LCA", 662, "NA")
    ,LI("LI", "CHF", "₣", "423", "LIE", 438, "EU")
    ,LK("LK", "LKR", "Rs", "94", "LKA", 144, "AS")
    ,LR("LR", "LRD", "$", "231", "LBR", 430, "AF")
    ,LS("LS", "LSL", "L", "266", "LSO", 426, "AF")
    ,LT("LT", "LTL", "Lt", "370", "LTU", 440, "EU")
    ,LU("LU", "EUR", "€", "352", "LUX", 442, "EU")
    ,LV("LV", "LVL", "Ls", "371", "LVA", 428, "EU")
    ,LY("LY", "LYD", "ل.د", "218", "LBY", 434, "AF")
    ,M3("M3", "EUR", "€", "N", "N", -1, "N")
    ,MA("MA", "MAD", "د.م.", "212", "MAR", 504, "AF")
    ,MB("MB", "ANG", "ƒ", "N", "N", -1, "N")
    ,MC("MC", "EUR", "€", "377", "MCO", 492, "EU")
    ,MD("MD", "MDL", "L", "373", "MDA", 498, "EU")
    ,ME("ME", "EUR", "€", "382", "MNE", 499, "EU")
    ,MG("MG", "MGA", "$", "261", "MDG", 450, "AF")
    ,MH("MH", "USD", "$", "692", "MHL", 584, "OC")
    ,MK("MK", "EUR", "€", "389", "MKD", 807, "EU")
    ,ML("ML", "XOF", "₣", "223", "MLI", 466, "AF")
    ,MN("MN", "MNT", "₮", "976", "MNG", 496, "AS")
    ,MM("MM", "MMK", "K", "95", "MMR", 104, "AS")
    ,MO("MO", "MOP", "P", "853", "MAC", 446, "AS")
    ,MP("MP", "USD", "$", "1-670", "MNP", 580, "OC")
    ,MQ("MQ", "EUR", "€", "596", "MTQ", 474, "NA")
    ,MR("MR", "MRO", "UM", "222", "MRT", 478, "AF")
    ,MS("MS", "XCD", "$", "1-664", "MSR", 500, "NA")
    ,MT("MT", "EUR", "€", "356", "MLT", 470, "EU")
    ,MU("MU", "MUR", "₨", "230", "MUS", 480, "AF")
    ,MW("MW", "MWK", "MK", "265", "MWI", 454, "AF")
    ,MX("MX", "MXN", "$", "52", "MEX", 484, "NA")
    ,MY("MY", "MYR", "RM", "60", "MYS", 458, "AS")
    ,MZ("MZ", "MZN", "MTn", "258", "MOZ", 508, "AF")
    ,NA("NA", "NAD", "$", "264", "NAM", 516, "AF")
    ,NB("NB", "GBP", "£", "N", "N", -1, "N")
    ,NC("NC", "XPF", "₣", "687", "NCL", 540, "OC")
    ,NE("NE", "XOF", "₣", "227", "NER", 562, "AF")
    ,NF("NF", "AUD", "$", "672", "NFK", 574, "OC")
    ,NG("NG", "NGN", "₦", "234", "NGA", 566, "AF")
    ,NI("NI", "NIO", "C$", "505", "NIC", 558, "NA")
    ,NL("NL", "EUR", "€", "31", "NLD", 528, "EU")
    ,NP("NP", "NPR", "₨", "977", "NPL", 524, "AS")
    ,NT("NT", "EUR", "€", "N", "N", -1, "N")
    ,NZ("NZ", "NZD", "$", "64", "NZL", 554, "OC")
    ,OM("OM", "OMR", "ر.ع.", "968", "OMN", 512, "AS")
    ,PA("PA", "PAB", "B/.", "507", "PAN", 591, "NA")
    ,PE("PE", "PEN", "S/.", "51", "PER", 604, "SA")
    ,PF("PF", "XPF", "₣", "689", "PYF", 258, "OC")
    ,PG("PG", "PGK", "K", "675", "PNG", 598, "OC")
    ,PH("PH", "PHP", "₱", "63", "PHL", 608, "AS")
    ,PK("PK", "PKR", "₨", "92", "PAK", 586, "AS")
    ,PL("PL", "PLN", "zł", "48", "POL", 616, "EU")
    ,PO("PO", "USD", "$", "N", "N", -1, "N")
    ,PR("PR", "USD", "$", "1", "PRI", 630, "NA")
    ,PT("PT", "EUR", "€", "351", "PRT", 620, "EU")
    ,PW("PW", "USD", "$", "680", "PLW", 585, "OC")
    ,PY("PY", "PYG", "$", "595", "PRY", 600, "SA")
    ,QA("QA", "QAR", "ر.ق", "974", "QAT", 634, "AS")
    ,RE("RE", "EUR", "€", "262", "REU", 638, "AF")
    ,RO("RO", "RON", "L", "40", "ROU", 642, "EU")
    ,RS("RS", "EUR", "€", "381", "SRB", 688, "EU")
    ,RT("RT", "USD", "$", "N", "N", -1, "N")
    ,RU("RU", "RUB", "\u0440.", "7", "RUS", 643, "EU")
    ,RW("RW", "RWF", "₣", "250", "RWA", 646, "AF")
    ,SA("SA", "SAR", "ر.س", "966", "SAU", 682, "AS")
    ,SB("SB", "SBD", "$", "677", "SLB", 90, "OC")
    ,SC("SC", "SCR", "₨", "248", "SYC", 690, "AF")
    ,SE("SE", "SEK", "kr", "46", "SWE", 752, "EU")
    ,SF("SF", "GBP", "£", "N", "N", -1, "N")
    ,SG("SG", "SGD", "$", "65", "SGP", 702, "AS")
    ,SI("SI", "EUR", "€", "386", "SVN", 705, "EU")
    ,SK("SK", "EUR", "€", "421", "SVK", 703, "EU")
    ,SL("SL", "SLL", "Le", "232", "SLE", 694, "AF")
    ,SM("SM", "EUR", "€", "378", "SMR", 674, "EU")
    ,SN("SN", "XOF", "₣", "221", "SEN", 686, "AF")
    ,SR("SR", "SRD", "ƒ", "597", "SUR", 740, "SA")
    ,SS("SS", "ANG", "ƒ", "211", "SSD", 728, "AF")
    ,SV("SV", "USD", "$", "503", "SLV", 222, "NA")
    ,SW("SW", "XCD", "$", "N", "N", -1, "N")
    ,SX("SX", "USD", "$", "1-721", "SXM", 534, "NA")
    ,SZ("SZ", "SZL", "L", "268", "SWZ", 748, "AF")
    ,TA("TA", "XPF", "₣", "N", "N", -1, "N")
    ,TB("TB", "EUR", "€", "N", "N", -1, "N")
    ,TC("TC", "USD", "$", "1-649", "TCA", 796, "NA")
    ,TD("TD", "XAF", "₣", "235", "TCD", 148, "AF")
    ,TG("TG", "XOF", "₣", "228", "TGO", 768, "AF")
    ,TH("TH", "THB", "฿", "66", "THA", 764, "AS")
    ,TI("TI", "USD", "$", "N", "N", -1, "N")
    ,TL("TL", "USD", "$", "670", "TLS", 626, "OC")
    ,TN("TN", "TND", "د.ت", "216", "TUN", 788, "AF")
    ,TO("TO", "TOP", "T$", "676", "TON", 776, "OC")
    ,TR("TR", "TRY", "₺", "90", "TUR", 792, "AS")
    ,TT("TT", "TTD", "$", "1-868", "TTO", 780, "NA")
    ,TU("TU", "USD", "$", "N", "N", -1, "N")
    ,TV("TV", "AUD", "$", "688", "TUV", 798, "OC")
    ,TW("TW", "TWD", "$", "886", "TWN", 158, "AS")
    ,TZ("TZ", "TZS", "Sh", "255", "TZA", 834, "AF")
    ,UA("UA", "UAH", "₴", "380", "UKR", 804, "EU")
    ,UG("UG", "UGX", "Sh", "256", "UGA", 800, "AF")
    ,UI("UI", "XCD", "$", "N", "N", -1, "N")
    ,US("US", "USD", "$", "1", "USA", 840, "NA")
    ,UV("UV", "USD", "$", "N", "N", -1, "N")
    ,UY("UY", "UYU", "$", "598", "URY", 858, "SA")
    ,UZ("UZ", "UZS", "$", "998", "UZB", 860, "AS")
    ,VC("VC", "XCD", "$", "1-784", "VCT", 670, "NA")
    ,VE("VE", "VEF", "Bs S", "58", "VEN", 862, "SA")
    ,VG("VG", "USD", "$", "1-284", "VGB", 92, "NA")
    ,VI("VI", "USD", "$", "1-340", "VIR", 850, "NA")
    ,VL("VL", "USD", "$", "N", "N", -1, "N")
    ,VN("VN", "VND", "₫", "84", "VNM", 704, "AS")
    ,VR("VR", "USD", "$", "N", "N", -1, "N")
    ,VU("VU", "VUV", "Vt", "678", "VUT", 548, "OC")
    ,WF("WF", "XPF", "₣", "681", "WLF", 876, "OC")
    ,WL("WL", "GBP", "£", "N", "N", -1, "N")
    ,WS("WS", "WST", "T", "685", "WSM", 882, "OC")
    ,YA("YA", "USD", "$", "N", "N", -1, "N")
    ,YE("YE", "YER", "﷼", "967", "YEM", 887, "AS")
    ,YT("YT", "EUR", "€", "262", "MYT", 175, "AF")
    ,ZA("ZA", "ZAR", "R", "27", "ZAF", 710, "AF")
    ,ZM("ZM", "ZMW", "ZK", "260", "ZMB", 894, "AF")
    ,ZW("ZW", "ZWD", "$", "263", "ZWE", 716, "AF")
    ,ZZ("ZZ", "USD", "$", "N", "N", -1, "N")
    ;

    /**
     * The arguments follow the field order. For example, AD gives CODE "AD", CURRENCY_CODE "EUR",
     * INTERNATIONAL_PHONE "376", CODE_ALPHA_3 "AND", CODE_NO 20 and CONTINENT_CODE "EU".
     * INTERNATIONAL_PHONE may hold several comma-separated prefixes with dashes, and
     * getInternationalPhoneList is what normalizes it.
     */
    COUNTRY(String code, String currencyCode, String currencySymbol, String internationalPhone, String codeAlpha3, int codeNo, String continentCode) {
        this.CODE = code;
        this.CURRENCY_CODE = currencyCode;
        this.CURRENCY_SYMBOL = currencySymbol;
        this.INTERNATIONAL_PHONE = internationalPhone;
        this.CODE_ALPHA_3 = codeAlpha3;
        this.CODE_NO = codeNo;
        this.CONTINENT_CODE = continentCode;
    }

    /** code. */
    public final String CODE;

    /** currencyCode. */
    public final String CURRENCY_CODE;

    /** currencySymbol. */
    public final String CURRENCY_SYMBOL;

    /** internationalPhone. */
    public final String INTERNATIONAL_PHONE;

    /** codeAlpha3. */
    public final String CODE_ALPHA_3;

    /** codeNo. */
    public final int CODE_NO;

    /** continentCode. */
    public final String CONTINENT_CODE;

    /** userLang. */
    public static String userLang;

    /** countryNameMap. */
    public static HashMap<String, String> countryNameMap;

    /**
     * Static fields are initialized in textual order after all constants exist. This map is
     * therefore already created when the static block below fills it. It is keyed by CODE, so if
     * two constants had the same CODE, the later one in declaration order would replace the
     * earlier one.
     */
    public static final Map<String, COUNTRY> COUNTRYCODE_COUNTRY_MAP = new HashMap<String, COUNTRY>();

    /** COUNTRY_CODENO_COUNTRY_SPARSE_ARRAY. */
    public static final SparseArray<COUNTRY> COUNTRY_CODENO_COUNTRY_SPARSE_ARRAY;

    static {
        // The loop variable has the same name as the enum type. Inside the body, COUNTRY.CODE
        // reads the current constant's field, not a static member of the type.
        for (COUNTRY COUNTRY : COUNTRY.values()) {
            COUNTRYCODE_COUNTRY_MAP.put(COUNTRY.CODE, COUNTRY);
        }

        // This array is assigned only here, inside the static block. That is required because it
        // is a static final field with no initializer.
        COUNTRY_CODENO_COUNTRY_SPARSE_ARRAY = new SparseArray<COUNTRY>();
        for (COUNTRY COUNTRY : COUNTRY.values()) {
            int codeNo = COUNTRY.CODE_NO;
            // Only positive numbers are stored. AD goes in under key 20, while EN and the other -1
            // entries are skipped. A CODE_NO of 0 would also be skipped. If two constants shared a
            // positive number, put would keep the later one.
            if (0 < codeNo) {
                COUNTRY_CODENO_COUNTRY_SPARSE_ARRAY.put(codeNo, COUNTRY);
            }
        }
    }

    /**
     * getInternationalPhoneList.
     *
     * @return String[] - 국제전화 번호 목록
     */
    public String[] getInternationalPhoneList() {
        // The method strips dashes and every "N", then splits on commas. For DO,
        // "1-809,1-829,1-849" becomes "1809,1829,1849", which yields three entries. For US, "1"
        // yields {"1"}. For a value of "N", the cleaned string is empty and split returns a single
        // empty element, not an empty array.
        return this.INTERNATIONAL_PHONE.replaceAll("-", "").replaceAll("N", "").split(",");
    }

    /**
     * getFirstInternationalPhone.
     *
     * @return String - 첫 번째 국제전화 번호
     */
    public String getFirstInternationalPhone() {
        // Index 0 exists for every value shown above, because split returns at least one element
        // here. For the "N" constants the result is an empty string, and for DO it is "1809".
        return this.getInternationalPhoneList()[0];
    }


    /**
     * 나라이름을 가져온다.
     *
     * @param isoCountryCode isoCountryCode
     * @param lang lang
     * @return String - isoCountryCode 가 비어 있으면 ""
     */
    public static String getName(String isoCountryCode, String lang) {
        // A null or empty code returns an empty string before any language or cache work is done.
        // A non-empty code that has no table entry falls through and returns null at the end.
        if (isoCountryCode == null || "".equals(isoCountryCode)) {
            return "";
        }

        // The language key is normalized before it is compared with the cached userLang. This
        // prevents case or separator differences from forcing a needless rebuild of the table.
        String nowLang;

        // Without an explicit language, only the default locale's language is used, with no
        // country part. A default of Korean/Korea gives "ko".
        if (lang == null || "".equals(lang)) {
            nowLang = Locale.getDefault().getLanguage();
        } else {
            // Dashes become underscores so that "zh-tw" and "zh_tw" are handled alike.
            nowLang = lang.replaceAll("-", "_");

            // Case is fixed only for exactly two parts, giving lowercase language and uppercase
            // region. A three-part value such as "a_b_c" keeps its original case.
            if (2 == nowLang.split("_").length) {
                // ex. zh_tw -> zh_TW
                nowLang = nowLang.split("_")[0].toLowerCase() + "_" + nowLang.split("_")[1].toUpperCase();
            }
        }

        // userLang and countryNameMap are static and shared by every caller. A call with a
        // different language therefore discards the name table that the previous language built.
        if (userLang == null) {
            userLang = nowLang;
        } else {
            if (!userLang.equals(nowLang)) {
                // Setting the map to null forces the rebuild check below to create a new table in
                // the new language.
                countryNameMap = null;
                userLang = nowLang;
            }
        }

        // The value passed through CnCnUtil.forInside is what gets stored. The next call compares
        // its own normalized language against this stored result, not against the raw nowLang.
        userLang = CnCnUtil.forInside(userLang);

        // The table is also rebuilt when it exists but is empty, not only when it is null.
        if (countryNameMap == null || countryNameMap.size() <= 0) {
            countryNameMap = new HashMap<String, String>();
            Locale locale;
            // A two-part key such as "zh_TW" becomes a language-plus-country Locale. Any other
            // shape, including three parts, is passed whole as the language of a single-argument
            // Locale.
            if (2 == userLang.split("_").length) {
                locale = new Locale(userLang.split("_")[0], userLang.split("_")[1]);
            } else {
                locale = new Locale(userLang);
            }
            // The keys are the countries of the available locales, so a code missing from every
            // locale has no entry. Locales without a country add the key "", which the early
            // return above never looks up. Several locales can share a country; each put stores
            // that country's name shown in the same target locale, so the last value is the same
            // text.
            for (Locale obj : Locale.getAvailableLocales()) {
                countryNameMap.put(obj.getCountry(), obj.getDisplayCountry(locale));
            }
        }

        // The lookup is case-sensitive. Locale.getCountry gives uppercase codes, so "KR" can match
        // but "kr" returns null.
        return countryNameMap.get(isoCountryCode);
    }

    /** name. */
    private String name;

    /**
     * 나라이름을 가져온다.
     * @return String - 나라이름
     */
    public String getName() {
        // This returns only what setName stored on this constant. The static getName(String,
        // String) never fills it, so it is null until set.
        return this.name;
    }

    /**
     * 나라이름을 셋팅.
     * @param name 나라이름
     */
    public void setName(String name) {
        // The value is stored on the enum constant itself. It is therefore seen by every holder of
        // that constant in the process and stays until it is set again.
        this.name = name;
    }
}
