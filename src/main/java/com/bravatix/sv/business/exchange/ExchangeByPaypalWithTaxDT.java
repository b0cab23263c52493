/*
 * Holds one PayPal exchange request with tax details. It carries contact data, names, the PayPal
 * account, two country codes, a vank_coin amount, a currency, an address, ssn, a signature image
 * URL, a user_paypal_no and two form URLs. Each setter stores its value and returns this, so a
 * whole record can be built in one chained expression. Implementing Serializable lets it be passed
 * as an Intent or Bundle extra. No field is checked, trimmed or defaulted beyond Java's own null
 * and 0.
 */
package com.bravatix.sv.business.exchange;

import java.io.Serializable;

public class ExchangeByPaypalWithTaxDT implements Serializable {

    /**
     * Text fields start as null and numeric fields as 0 until their setter runs.
     */
    private String email;
    private String user_name;
    private String user_name_en;
    private String paypal;
    private String country_no;
    private String mobile_no;
    private String country_code;
    /**
     * Kept apart from country_code, with its own getter and setter, so the two can hold different
     * values.
     */
    private String country_code_tax;
    /**
     * Held as a long, so amounts above Integer.MAX_VALUE (2147483647) still fit.
     */
    private long vank_coin;
    private String currency_code;
    /**
     * Stored as an int rather than a boolean; any int value is accepted.
     */
    private int is_us;
    private String zip_code;
    private String addr_1;
    private String ssn;
    private String signature_url; // 사인 이미지
    /**
     * Stays 0 when setUser_paypal_no is never called.
     */
    private int user_paypal_no;

    /**
     * Both URLs are plain strings; nothing here checks their format.
     */
    private String w_9_url;
    private String w_8_ben_url;

    public String getEmail() {
        return email;
    }

    /**
     * Setters return this. For example, new
     * ExchangeByPaypalWithTaxDT().setEmail(e).setPaypal(p).setVank_coin(100L) yields one object
     * with those three fields set and the rest null or 0.
     */
    public ExchangeByPaypalWithTaxDT setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getUser_name() {
        return user_name;
    }

    public ExchangeByPaypalWithTaxDT setUser_name(String user_name) {
        this.user_name = user_name;
        return this;
    }

    public String getUser_name_en() {
        return user_name_en;
    }

    public ExchangeByPaypalWithTaxDT setUser_name_en(String user_name_en) {
        this.user_name_en = user_name_en;
        return this;
    }

    public String getPaypal() {
        return paypal;
    }

    public ExchangeByPaypalWithTaxDT setPaypal(String paypal) {
        this.paypal = paypal;
        return this;
    }

    public String getCountry_no() {
        return country_no;
    }

    public ExchangeByPaypalWithTaxDT setCountry_no(String country_no) {
        this.country_no = country_no;
        return this;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public ExchangeByPaypalWithTaxDT setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
        return this;
    }

    public String getCountry_code() {
        return country_code;
    }

    public ExchangeByPaypalWithTaxDT setCountry_code(String country_code) {
        this.country_code = country_code;
        return this;
    }

    public String getCountry_code_tax() {
        return country_code_tax;
    }

    public ExchangeByPaypalWithTaxDT setCountry_code_tax(String country_code_tax) {
        this.country_code_tax = country_code_tax;
        return this;
    }

    public long getVank_coin() {
        return vank_coin;
    }

    /**
     * Stores the value as given, with no sign or range check, so negative amounts are kept as they
     * are.
     */
    public ExchangeByPaypalWithTaxDT setVank_coin(long vank_coin) {
        this.vank_coin = vank_coin;
        return this;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public ExchangeByPaypalWithTaxDT setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
        return this;
    }

    public int getIs_us() {
        return is_us;
    }

    /**
     * Accepts any int, including values other than 0 and 1.
     */
    public ExchangeByPaypalWithTaxDT setIs_us(int is_us) {
        this.is_us = is_us;
        return this;
    }

    public String getZip_code() {
        return zip_code;
    }

    public ExchangeByPaypalWithTaxDT setZip_code(String zip_code) {
        this.zip_code = zip_code;
        return this;
    }

    public String getAddr_1() {
        return addr_1;
    }

    public ExchangeByPaypalWithTaxDT setAddr_1(String addr_1) {
        this.addr_1 = addr_1;
        return this;
    }

    public String getSsn() {
        return ssn;
    }

    public ExchangeByPaypalWithTaxDT setSsn(String ssn) {
        this.ssn = ssn;
        return this;
    }

    public String getSignature_url() {
        return signature_url;
    }

    public ExchangeByPaypalWithTaxDT setSignature_url(String signature_url) {
        this.signature_url = signature_url;
        return this;
    }

    public int getUser_paypal_no() {
        return user_paypal_no;
    }

    public ExchangeByPaypalWithTaxDT setUser_paypal_no(int user_paypal_no) {
        this.user_paypal_no = user_paypal_no;
        return this;
    }

    public String getW_9_url() {
        return w_9_url;
    }

    public ExchangeByPaypalWithTaxDT setW_9_url(String w_9_url) {
        this.w_9_url = w_9_url;
        return this;
    }

    public String getW_8_ben_url() {
        return w_8_ben_url;
    }

    public ExchangeByPaypalWithTaxDT setW_8_ben_url(String w_8_ben_url) {
        this.w_8_ben_url = w_8_ben_url;
        return this;
    }

    @Override
    public String toString() {
        // Begins with Object's class name and hash code from super.toString, then appends ", name
        // : value" pairs in a fixed order. Null fields print as "null" and numeric fields print as
        // plain digits.
        return super.toString() + ", email : " + email
                + ", user_name : " + user_name
                + ", user_name_en : " + user_name_en
                + ", paypal : " + paypal
                + ", country_no : " + country_no
                + ", mobile_no : " + mobile_no
                + ", country_code : " + country_code
                + ", vank_coin : " + vank_coin
                + ", currency_code : " + currency_code
                + ", is_us : " + is_us
                + ", zip_code : " + zip_code
                + ", addr_1 : " + addr_1
                + ", ssn : " + ssn
                + ", signature_url : " + signature_url
                + ", user_paypal_no : " + user_paypal_no
                + ", w_9_url : " + w_9_url
                + ", w_8_ben_url : " + w_8_ben_url;
    }
}
