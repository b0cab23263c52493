/*
 * Holds one flat record of coin, amount, currency, timestamp, status and user contact fields, each
 * read from a Gson JsonObject under the same key as its field name. It can be built empty and
 * filled through setters, or built in one step from JSON. Every field is a primitive or a String,
 * so default Java serialization covers the whole object.
 */
package com.bravatix.sv.business.exchange;

import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * Implements Serializable with no explicit serialVersionUID, so adding or retyping a field changes
 * the computed UID and breaks reading back instances serialized earlier.
 */
public class ExchangedByPaypalDT implements Serializable {

    private long user_paypal_no;
    private long vank_coin;
    private double amount;
    private String currency_code;
    private String currency_symbol;
    private double currency_amount;
    private long insert_timestamp;
    private int sts;
    private String email;
    private String user_name;
    private String paypal;
    private String country_no;
    private String mobile_no;
    private String country_code;

    /**
     * Leaves numeric fields at 0 and String fields at null until setters are called.
     */
    public ExchangedByPaypalDT() {
    }

    /**
     * Every key is mandatory: JsonObject.get returns null for an absent key, so the chained getAs
     * call throws NullPointerException, and a JSON null value throws
     * UnsupportedOperationException.
     */
    public ExchangedByPaypalDT(JsonObject jsonObject) {
        // getAsLong also parses a numeric string such as "42", but a non-numeric string throws
        // NumberFormatException.
        user_paypal_no = jsonObject.get("user_paypal_no").getAsLong();
        vank_coin = jsonObject.get("vank_coin").getAsLong();
        // amount and currency_amount are doubles, so a value such as 0.1 is kept with binary
        // floating-point rounding rather than exactly.
        amount = jsonObject.get("amount").getAsDouble();
        currency_code = jsonObject.get("currency_code").getAsString();
        currency_symbol = jsonObject.get("currency_symbol").getAsString();
        currency_amount = jsonObject.get("currency_amount").getAsDouble();
        // The timestamp is stored as a raw long; nothing here fixes its unit or time zone.
        insert_timestamp = jsonObject.get("insert_timestamp").getAsLong();

        sts = jsonObject.get("sts").getAsInt();
        email = jsonObject.get("email").getAsString();
        user_name = jsonObject.get("user_name").getAsString();
        paypal = jsonObject.get("paypal").getAsString();
        // country_no is read as a String, so a JSON number such as 82 is kept as the text "82"
        // rather than rejected.
        country_no = jsonObject.get("country_no").getAsString();
        mobile_no = jsonObject.get("mobile_no").getAsString();
        country_code = jsonObject.get("country_code").getAsString();
    }

    public long getUser_paypal_no() {
        return user_paypal_no;
    }

    public void setUser_paypal_no(long user_paypal_no) {
        this.user_paypal_no = user_paypal_no;
    }

    public long getVank_coin() {
        return vank_coin;
    }

    public void setVank_coin(long vank_coin) {
        this.vank_coin = vank_coin;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public String getCurrency_symbol() {
        return currency_symbol;
    }

    public void setCurrency_symbol(String currency_symbol) {
        this.currency_symbol = currency_symbol;
    }

    public double getCurrency_amount() {
        return currency_amount;
    }

    public void setCurrency_amount(double currency_amount) {
        this.currency_amount = currency_amount;
    }

    public long getInsert_timestamp() {
        return insert_timestamp;
    }

    public void setInsert_timestamp(long insert_timestamp) {
        this.insert_timestamp = insert_timestamp;
    }

    public int getSts() {
        return sts;
    }

    public void setSts(int sts) {
        this.sts = sts;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPaypal() {
        return paypal;
    }

    public void setPaypal(String paypal) {
        this.paypal = paypal;
    }

    public String getCountry_no() {
        return country_no;
    }

    public void setCountry_no(String country_no) {
        this.country_no = country_no;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    @Override
    public String toString() {
        // Starts with Object.toString (class name and hash) and then lists every field, printing
        // unset strings as "null"; the output includes email, user name and mobile number.
        return super.toString()
                + " user_paypal_no : " + user_paypal_no
                + ", vank_coin : " + vank_coin
                + ", amount : " + amount
                + ", currency_code : " + currency_code
                + ", currency_symbol : " + currency_symbol
                + ", currency_amount : " + currency_amount
                + ", insert_timestamp : " + insert_timestamp
                + ", sts : " + sts
                + ", email : " + email
                + ", user_name : " + user_name
                + ", paypal : " + paypal
                + ", country_no : " + country_no
                + ", mobile_no : " + mobile_no
                + ", country_code : " + country_code;
    }
}
