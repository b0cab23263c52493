/*
 * Serializable data holder for an exchange request through the paypal field's account. It carries
 * contact details, coin amounts, minimum limits, a tax flag, document URLs and two groups of
 * currency values. Every setter but one returns this, so values can be chained onto a new
 * instance. Because every field is a primitive or a String, the whole object goes through Java
 * serialization, for example as a Bundle or Intent extra. toString prints every field for logging.
 */
package com.bravatix.sv.business.exchange;

import java.io.Serializable;

/**
 * com.bravatix.sv.business.exchange.ExchangeByPaypalDT
 * Data 컨테이너 class
 *
 */
public class ExchangeByPaypalDT implements Serializable {

    /**
     * Identity and contact values are all Strings, including country_no and mobile_no, so a number
     * keeps any leading zeros or plus sign exactly as set.
     */
    private String email;
    private String user_name;
    private String paypal;
    private String country_no;
    private String mobile_no;
    private String country_code;

    /**
     * Coin amounts are whole numbers held as long. They stay 0 until set, so an unset value looks
     * the same as a real zero.
     */
    private long vank_coin;
    private String currency_code;
    private long my_vank_coin;

    private long min_ec;
    /**
     * min_dollor is a double while the related min_ec is a long, so only the dollar limit holds
     * fractions, such as 5.5.
     */
    private double min_dollor;
    /**
     * Defaults to false when never set; it is read through isIs_tax.
     */
    private boolean is_tax;
    /**
     * These URLs are stored as plain Strings without any parsing or checking; an unset one is
     * null.
     */
    private String w_9_url;
    private String w_8_ben_url;
    private String refund_policy_url;

    /**
     * This group of four holds a price, code, day and symbol, set separately from the user group
     * below that has the same shape.
     */
    private double currency_value_us_price_vc;
    private String currency_value_us_currency_code;
    /**
     * The day is kept as a long, not as a date type, and is passed through unchanged.
     */
    private long currency_value_us_currency_day;
    private String currency_value_us_currency_symbol;

    /**
     * Mirrors the us group field for field; setting one group never changes the other.
     */
    private double currency_value_user_price_vc;
    private String currency_value_user_currency_code;
    private long currency_value_user_currency_day;
    private String currency_value_user_currency_symbol;

    /**
     * Held as int, unlike the long coin fields.
     */
    private int user_paypal_no;

    /**
     * Leaves every String null, every number 0 and is_tax false until setters fill them in.
     */
    public ExchangeByPaypalDT(){

    }

    public String getEmail() {
        return email;
    }

    /**
     * Returning this allows chains such as new
     * ExchangeByPaypalDT().setEmail(a).setPaypal(b).setMin_ec(100).
     */
    public ExchangeByPaypalDT setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getUser_name(){

        return user_name;
    }

    public ExchangeByPaypalDT setUser_name(String user_name){

        this.user_name = user_name;

        return this;
    }

    public String getPaypal() {
        return paypal;
    }

    public ExchangeByPaypalDT setPaypal(String paypal) {
        this.paypal = paypal;
        return this;
    }

    public String getCountry_no() {
        return country_no;
    }

    public ExchangeByPaypalDT setCountry_no(String country_no) {
        this.country_no = country_no;
        return this;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public ExchangeByPaypalDT setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
        return this;
    }

    public String getCountry_code() {
        return country_code;
    }

    public ExchangeByPaypalDT setCountry_code(String country_code) {
        this.country_code = country_code;
        return this;
    }

    public long getVank_coin() {
        return vank_coin;
    }

    public ExchangeByPaypalDT setVank_coin(long vank_coin) {
        this.vank_coin = vank_coin;
        return this;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public ExchangeByPaypalDT setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
        return this;
    }

    public long getMy_vank_coin() {
        return my_vank_coin;
    }

    public ExchangeByPaypalDT setMy_vank_coin(long my_vank_coin) {
        this.my_vank_coin = my_vank_coin;
        return this;
    }

    public long getMin_ec() {
        return min_ec;
    }

    public ExchangeByPaypalDT setMin_ec(long min_ec) {
        this.min_ec = min_ec;
        return this;
    }

    public double getMin_dollor() {
        return min_dollor;
    }

    public ExchangeByPaypalDT setMin_dollor(double min_dollor) {
        this.min_dollor = min_dollor;
        return this;
    }

    /**
     * The name is the boolean getter prefix is added to the field name is_tax.
     */
    public boolean isIs_tax() {
        return is_tax;
    }

    public int getUser_paypal_no(){

        return user_paypal_no;
    }

    /**
     * Unlike every other setter it returns void, so it cannot sit inside a chain. Call it as its
     * own statement, for example dt.setEmail(a); dt.setUser_paypal_no(7);
     */
    public void setUser_paypal_no(int user_paypal_no){

        this.user_paypal_no = user_paypal_no;
    }

    /**
     * Chainable like the other setters; passing false just puts back the default.
     */
    public ExchangeByPaypalDT setIs_tax(boolean is_tax) {
        this.is_tax = is_tax;
        return this;
    }

    public String getW_9_url() {
        return w_9_url;
    }

    public ExchangeByPaypalDT setW_9_url(String w_9_url) {
        this.w_9_url = w_9_url;
        return this;
    }

    public String getW_8_ben_url() {
        return w_8_ben_url;
    }

    public ExchangeByPaypalDT setW_8_ben_url(String w_8_ben_url) {
        this.w_8_ben_url = w_8_ben_url;
        return this;
    }

    public double getCurrency_value_us_price_vc() {
        return currency_value_us_price_vc;
    }

    public ExchangeByPaypalDT setCurrency_value_us_price_vc(double currency_value_us_price_vc) {
        this.currency_value_us_price_vc = currency_value_us_price_vc;
        return this;
    }

    public String getCurrency_value_us_currency_code() {
        return currency_value_us_currency_code;
    }

    public ExchangeByPaypalDT setCurrency_value_us_currency_code(String currency_value_us_currency_code) {
        this.currency_value_us_currency_code = currency_value_us_currency_code;
        return this;
    }

    public long getCurrency_value_us_currency_day() {
        return currency_value_us_currency_day;
    }

    public ExchangeByPaypalDT setCurrency_value_us_currency_day(long currency_value_us_currency_day) {
        this.currency_value_us_currency_day = currency_value_us_currency_day;
        return this;
    }

    public String getCurrency_value_us_currency_symbol() {
        return currency_value_us_currency_symbol;
    }

    public ExchangeByPaypalDT setCurrency_value_us_currency_symbol(String currency_value_us_currency_symbol) {
        this.currency_value_us_currency_symbol = currency_value_us_currency_symbol;
        return this;
    }


    public double getCurrency_value_user_price_vc() {
        return currency_value_user_price_vc;
    }

    public ExchangeByPaypalDT setCurrency_value_user_price_vc(double currency_value_user_price_vc) {
        this.currency_value_user_price_vc = currency_value_user_price_vc;
        return this;
    }

    public String getCurrency_value_user_currency_code() {
        return currency_value_user_currency_code;
    }

    public ExchangeByPaypalDT setCurrency_value_user_currency_code(String currency_value_user_currency_code) {
        this.currency_value_user_currency_code = currency_value_user_currency_code;
        return this;
    }

    public long getCurrency_value_user_currency_day() {
        return currency_value_user_currency_day;
    }

    public ExchangeByPaypalDT setCurrency_value_user_currency_day(long currency_value_user_currency_day) {
        this.currency_value_user_currency_day = currency_value_user_currency_day;
        return this;
    }

    public String getCurrency_value_user_currency_symbol() {
        return currency_value_user_currency_symbol;
    }

    public ExchangeByPaypalDT setCurrency_value_user_currency_symbol(String currency_value_user_currency_symbol) {
        this.currency_value_user_currency_symbol = currency_value_user_currency_symbol;
        return this;
    }

    public String getRefund_policy_url() {
        return refund_policy_url;
    }

    public ExchangeByPaypalDT setRefund_policy_url(String refund_policy_url) {
        this.refund_policy_url = refund_policy_url;
        return this;
    }

    @Override
    public String toString() {
        // Starts with Object's class name and hash, then adds each field as ", name : value". A
        // null String prints as null and an unset number as 0, so unset and zero fields cannot be
        // told apart in the output.
        return super.toString() +
                ", email : " + this.email +
                ", user_name : " + this.user_name +
                ", paypal : " + this.paypal +
                ", country_no : " + this.country_no +
                ", mobile_no : " + this.mobile_no +
                ", country_code : " + this.country_code +
                ", vank_coin : " + this.vank_coin +
                ", currency_code : " + this.currency_code +
                ", my_vank_coin : " + this.my_vank_coin +
                ", min_ec : " + this.min_ec +
                ", min_dollor : " + this.min_dollor +
                ", is_tax : " + this.is_tax +
                ", w_9_url : " + this.w_9_url +
                ", w_8_ben_url : " + this.w_8_ben_url +
                ", refund_policy_url : " + this.refund_policy_url +
                ", currency_value_us_price_vc : " + this.currency_value_us_price_vc +
                ", currency_value_us_currency_code : " + this.currency_value_us_currency_code +
                ", currency_value_us_currency_day : " + this.currency_value_us_currency_day +
                ", currency_value_us_currency_symbol : " + this.currency_value_us_currency_symbol +
                ", currency_value_user_price_vc : " + this.currency_value_user_price_vc +
                ", currency_value_user_currency_code : " + this.currency_value_user_currency_code +
                ", currency_value_user_currency_day : " + this.currency_value_user_currency_day +
                ", currency_value_user_currency_symbol : " + this.currency_value_user_currency_symbol;
    }
}
