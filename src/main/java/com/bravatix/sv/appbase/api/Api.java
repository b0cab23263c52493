/*
 * Builds the three backend base addresses, turns a request URL into an integer code, and turns a
 * URL-safe Base64 response body into text. Each address getter checks the sv.backend system
 * property first, and only when it is absent falls back to a fixed https host chosen by
 * OPERATION.mode. convertURL reads the last path segment and, through isNumeric, chooses between
 * an exact-name switch and an ordered substring search over the whole URL. The class holds no
 * mutable state, so the static methods can be called in any order.
 */
package com.bravatix.sv.appbase.api;

import android.util.Base64;

import androidbase.constant.OPERATION;

import java.io.UnsupportedEncodingException;

/**
 * Holds only static members and is used without an instance; the results depend on the system
 * property and OPERATION.mode at the time of each call.
 */
public class Api {

    /** Setting: the system property that points the three addresses at another backend, e.g. http://127.0.0.1:8080. */
    public static final String BACKEND_PROPERTY = "sv.backend";

    // -------------------------------- 서버주소 --------------------------------
    public static String getMainDomain() {
        if (System.getProperty(BACKEND_PROPERTY) != null) {
            return System.getProperty(BACKEND_PROPERTY) + "/api/v1";
        }
        // Modes are compared by reference; the DEVELOPE branch is empty and falls through to the
        // final return, so every mode ends up with the same host.
        if (OPERATION.MODE.DEPLOYED == OPERATION.mode) {
            return "https://main.service-host.example/api/v1";
        } else if (OPERATION.MODE.DEVELOPE == OPERATION.mode) {
        }
        return "https://main.service-host.example/api/v1";
    }

    public static String getSubDomain() {
        // Same override rule as getMainDomain, with the "/sub/v1" suffix; every mode again
        // resolves to one fixed host.
        if (System.getProperty(BACKEND_PROPERTY) != null) {
            return System.getProperty(BACKEND_PROPERTY) + "/sub/v1";
        }
        if (OPERATION.MODE.DEPLOYED == OPERATION.mode) {
            return "https://sub.service-host.example/sub/v1";
        } else if (OPERATION.MODE.DEVELOPE == OPERATION.mode) {
        }
        return "https://sub.service-host.example/sub/v1";
    }

    public static String getCdnDomain() {
        // Same override rule, with the "/cdn/v1" suffix; with the property unset, all modes return
        // the same CDN address.
        if (System.getProperty(BACKEND_PROPERTY) != null) {
            return System.getProperty(BACKEND_PROPERTY) + "/cdn/v1";
        }
        if (OPERATION.MODE.DEPLOYED == OPERATION.mode) {
            return "https://cdn.service-host.example/cdn/v1";
        } else if (OPERATION.MODE.DEVELOPE == OPERATION.mode) {
        }
        return "https://cdn.service-host.example/cdn/v1";
    }

    // -------------------------------- API URL --------------------------------
    public static int convertURL(String url) {
        try {
            int position = url.lastIndexOf("/");
            String extract = url.substring(position + 1, url.length());
            // Because isNumeric relies on Double.parseDouble, segments such as "1.5", "1e3", "NaN"
            // or "Infinity" also take the numeric branch; an empty segment is not numeric and
            // reaches the switch default.
            if (!Api.isNumeric(extract)) {
                // Lowercasing makes the match case-insensitive, and every case label below is
                // written in lowercase to match; "getTimeStamp" therefore returns 3.
                String bet = extract.toLowerCase();
                switch (bet) {
                    case "zoneinfo":
                        return 1;
                    case "getopendefault":
                        return 2;
                    case "gettimestamp":
                        return 3;
                    case "putadviewpedometer":
                        return 4;
                    case "putadviewschedule":
                        return 5;
                    case "putadviewbonus":
                        return 6;
                    case "putadviewwise":
                        return 7;
                    case "putadviewinfinity":
                        return 8;
                    case "putadclickpedometer":
                        return 9;
                    case "putadclickschedule":
                        return 10;
                    case "putadclickbonus":
                        return 11;
                    case "putadclickwise":
                        return 12;
                    case "putadclickinfinity":
                        return 13;
                    case "putuseradid":
                        return 14;
                    case "putadviewmedia":
                        return 15;
                    case "putadclickmedia":
                        return 16;
                    case "putusercashmediamine":
                        return 17;
                    case "putadviewmega_1":
                        return 18;
                    case "putadviewmega_2":
                        return 19;
                    case "putadviewmega_3":
                        return 20;
                    case "putadviewmega_4":
                        return 21;
                    case "putadclickmega_1":
                        return 22;
                    case "putadclickmega_2":
                        return 23;
                    case "putadclickmega_3":
                        return 24;
                    case "putadclickmega_4":
                        return 25;
                    case "putusercashmediamegamine":
                        return 26;
                    case "check":
                        return 27;
                    case "setpushkey":
                        return 28;
                    case "attributes":
                        return 29;
                    case "getcountrylistopen":
                        return 30;
                    case "setreviewstatus":
                        return 31;
                    case "usercashpaypalfirstrequest":
                        return 32;
                    case "usercashpaypalsecondrequest":
                        return 33;
                    case "modifymyexchangedcomment":
                        return 34;
                    case "putusercashstepmine":
                        return 35;
                    case "setusergender":
                        return 36;
                    case "putbackuppedometer":
                        return 37;
                    case "getdefaultinfo":
                        return 38;
                    case "getusercashminelist":
                        return 39;
                    case "getpedometerlist":
                        return 40;
                    case "usercashinfinityminerequest":
                        return 41;
                    case "getstockdailytime":
                        return 42;
                    case "usercashsteprequest":
                        return 43;
                    case "getuserinfo":
                        return 44;
                    case "putusercashbonuspopupmine":
                        return 45;
                    case "putusercashwisesayingmine":
                        return 46;
                    case "putusercashinfinitymine":
                        return 47;
                    case "putusercashalarmmine":
                        return 48;
                    case "deactivatesupervank":
                        return 49;
                    case "setrecommendusercode":
                        return 50;
                    case "verifyuserphonenumberwithrecommend":
                        return 51;
                    case "putusercashinvitedmine":
                        return 52;
                    case "putusercashexercisemine":
                        return 53;
                    case "putusercashinvitedlossmine":
                        return 54;
                    case "birthdate":
                        return 55;
                    case "usercountrycode":
                        return 56;
                    case "setphonenumber":
                        return 57;
                    case "verifyuserphonenumber":
                        return 58;
                    case "setusername":
                        return 59;
                    case "settagid":
                        return 60;
                    case "locale":
                        return 61;
                    case "checkvalidsignupwithtagid":
                        return 62;
                    case "android":
                        return 63;
                    case "setagreement":
                        return 64;
                    // Any unlisted name, the empty segment included, returns 65, so named
                    // endpoints use codes 1 to 64 and 65 means none of them matched.
                    default:
                        return 65;
                }
            } else {
                // last path segment is a number: match against the whole url
                String bet = url.toLowerCase();
                if (bet.contains("getlanguagelist")) {
                    return 101;
                } else if (bet.contains("getlanguagebyversion")) {
                    return 102;
                } else if (bet.contains("tradetype")) {
                    return 103;
                } else if (bet.contains("deletecommentmain")) {
                    return 104;
                } else if (bet.contains("modifycomment")) {
                    return 105;
                } else if (bet.contains("getcommentstockcodenoorder")) {
                    return 106;
                } else if (bet.contains("getuseratypeearningsrate")) {
                    return 107;
                } else if (bet.contains("getatyperankearn")) {
                    return 108;
                } else if (bet.contains("getmycommentorder") && !bet.contains("getmycommentorderreply")) {
                    return 109;
                } else if (bet.contains("setcomment")) {
                    if (bet.contains("report")) {
                        return 110;
                    } else if (bet.contains("main")) {
                        return 111;
                    } else if (bet.contains("reply")) {
                        return 112;
                    } else {
                        return 113;
                    }
                } else if (bet.contains("getcommentreply")) {
                    return 114;
                } else if (bet.contains("deletecommentreply")) {
                    return 115;
                } else if (bet.contains("getexchangehistory")) {
                    return 116;
                } else if (bet.contains("getexcahnge")) {
                    return 117;
                } else if (bet.contains("getusercashpaypal")) {
                    return 118;
                } else if (bet.contains("getstockinfowithusercoin")) {
                    return 119;
                } else if (bet.contains("getjoinrecommendment")) {
                    return 120;
                } else if (bet.contains("getexistemail")) {
                    return 121;
                } else if (bet.contains("getexistusercode")) {
                    return 122;
                } else if (bet.contains("getcountrycodebytimezone")) {
                    return 123;
                } else if (bet.contains("getterm")) {
                    return 124;
                } else if (bet.contains("investment")) {
                    return 125;
                } else if (bet.contains("getuseratypetradehistory")) {
                    return 126;
                } else if (bet.contains("gettradeenabledwithusercoin")) {
                    return 127;
                } else if (bet.contains("getcurrency")) {
                    return 128;
                } else if (bet.contains("getuseratypetradelist")) {
                    return 129;
                } else if (bet.contains("getwisesaying")) {
                    return 130;
                } else if (bet.contains("getstocklistbyversion")) {
                    return 131;
                } else if (bet.contains("getmycommentorderreply")) {
                    return 132;
                } else {
                    return 133;
                }
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reports whether Double.parseDouble accepts the string, and only NumberFormatException is
     * caught. A null argument throws NullPointerException, which passes out to the caller.
     */
    public static boolean isNumeric(String str) {
        try{
            Double.parseDouble(str);
            return true;
        }catch(NumberFormatException e){
            return false;
        }
    }

    // -------------------------------- RESPONSE --------------------------------
    public static String getJson(String encoded) throws UnsupportedEncodingException {
        // Decodes with the URL-safe alphabet, which uses '-' and '_'; input that is not valid
        // Base64 makes Android's decoder throw IllegalArgumentException, which this method does
        // not catch.
        byte[] data = Base64.decode(encoded, Base64.URL_SAFE);
        // Passing the charset by name is what requires the checked UnsupportedEncodingException in
        // the signature.
        String text = new String(data, "UTF-8");
        return text;
    }

}
