/*
 * Maps language codes between an internal and an external spelling. Matching ignores case and
 * accepts either a hyphen or an underscore, and null or unmatched codes are returned unchanged.
 */
package com.bravatix.sv.appcommon.common;

public class CnCnUtil {

    /**  converts a language code to the internal form **/
    public static String forInside(String language) {
        if (language == null) {
            return language;
        }
        // For example "CN_cn" lowercases to "cn_cn" and becomes "zh_CN", while "zh-CN" is returned
        // as given.
        if ("cn-cn".equals(language.toLowerCase()) || "cn_cn".equals(language.toLowerCase())) {
            return "zh_CN";
        }
        if ("tl-ph".equals(language.toLowerCase()) || "tl_ph".equals(language.toLowerCase())) {
            return "fil_PH";
        }
        return language;
    }

    /**  converts a language code to the external form **/
    public static String forOutside(String language) {
        if (language == null) {
            return language;
        }
        // Both the "cn" and "zh" spellings map here, so forOutside("zh_CN") also gives "cn-CN",
        // and forOutside(forInside("cn-cn")) ends as "cn-CN".
        if ( "cn-cn".equals(language.toLowerCase())
          || "cn_cn".equals(language.toLowerCase())
          || "zh-cn".equals(language.toLowerCase())
          || "zh_cn".equals(language.toLowerCase())
           ) {
            return "cn-CN";
        }
        if ( "fil-ph".equals(language.toLowerCase())
          || "fil_ph".equals(language.toLowerCase())
           ) {
            return "tl-PH";
        }
        return language;
    }

}
