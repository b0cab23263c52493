package com.bravatix.sv.appbase.stringresource;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * <pre>
 * String.xml 에 들어오는 String 값을 저장할 realm object.
 */
public class StringResourceRealm extends RealmObject {

    // field
    @PrimaryKey private String key;
    /**
     * Lookups use only key. locale, language and version are stored but play no part in the
     * lookups in SRMapper.
     */
    private String val;
    private String locale;
    private String language;
    private int version;

    // methods

    public StringResourceRealm() {
    }

    /**
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * @param key the key to set
     */
    public StringResourceRealm setKey(String key) {
        this.key = key;
        return this;
    }

    /**
     * @return the val
     */
    public String getVal() {
        return val;
    }

    /**
     * @param val the val to set
     */
    public StringResourceRealm setVal(String val) {
        this.val = val;
        return this;
    }

    /**
     * @return the locale
     */
    public String getLocale() {
        return locale;
    }

    /**
     * @param locale the locale to set
     */
    public StringResourceRealm setLocale(String locale) {
        this.locale = locale;
        return this;
    }

    /**
     * @return the language
     */
    public String getLanguage() {
        return language;
    }

    /**
     * @param language the language to set
     */
    public StringResourceRealm setLanguage(String language) {
        this.language = language;
        return this;
    }

    public int getVersion() {
        return version;
    }

    public StringResourceRealm setVersion(int version) {
        this.version = version;
        return this;
    }


    @Override
    public String toString() {
        // Built from super.toString(), with every field appended after it.
        return super.toString() + " key : " + key + " , val : " + val + " , locale : " + locale + " , language : " + language + " , version : " + version;
    }

}
