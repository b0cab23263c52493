/*
 * Holds one entry of a connected-app list, built either as a header row from a title alone or as
 * an app row from a JSON object. The JSON constructor fills fields through the same chained
 * setters that callers use. fullDescription is a display flag that the JSON never sets, so it
 * starts false. toString prints every field for logging.
 */
package com.bravatix.sv.business.connectedapp;

import androidbase.log.LOG;

import com.google.gson.JsonObject;

/**
 * @desc 연동 앱 리스트 DTO
 * Header title
 * Icon URL
 * APP명( 브랜드이름)
 * 설명
 * 리워드 Amount
 * 리워드 Currency Type
 * App 이동 package name, action
 * 신규여부
 * description 글자수 초과시 전문보기
 */

public class ConnectedAppDT {
    /**
     * Set only by the title constructor, so it stays null for rows built from JSON.
     */
    private String header_title;
    private boolean fullDescription = false;

    private String icon_url;
    private String app_name;
    private String description;
    /**
     * Stays 0 when the key is absent or its value cannot be read as a number.
     */
    private long reward_amount;
    private String currency_type;
    private String package_nm;
    private int is_new;

    private String action;
    private int connected_app_key;
    private int sts;
    private String vorder;

    /**
     * Builds a header row: only header_title is set, and every other field keeps its default of
     * null, 0 or false.
     */
    public ConnectedAppDT(String title) {
        setHeader_title(title);
    }

    /**
     * Each key is read in its own try block. An absent key, for which get returns null, or a value
     * that cannot be converted only logs and leaves that one field at its default; the other
     * fields are still set. For example, an object without icon_url gives icon_url null with the
     * rest filled. A null info makes every line throw and log, which leaves an object holding only
     * defaults.
     */
    public ConnectedAppDT(JsonObject info) {
        try { setIcon_url(info.get("icon_url").getAsString()); } catch (Exception e) { LOG.e(e); }
        try { setApp_name(info.get("app_name").getAsString()); } catch (Exception e) { LOG.e(e); }
        try { setDescription(info.get("description").getAsString()); } catch (Exception e) { LOG.e(e); }
        try { setReward_amount(info.get("reward_amount").getAsLong()); } catch (Exception e) { LOG.e(e); }
        try { setCurrency_type(info.get("currency_type").getAsString()); } catch (Exception e) { LOG.e(e); }
        try { setPackage_nm(info.get("package_nm").getAsString()); } catch (Exception e) { LOG.e(e); }
        try { setIs_new(info.get("is_new").getAsInt()); } catch (Exception e) { LOG.e(e); }
        try { setAction(info.get("action").getAsString()); } catch (Exception e) { LOG.e(e); }
        // connected_app_key, sts and is_new read 0 when absent, and this cannot be told apart from
        // a 0 that was actually sent.
        try { setConnected_app_key(info.get("connected_app_key").getAsInt()); } catch (Exception e) { LOG.e(e); }
        try { setSts(info.get("sts").getAsInt()); } catch (Exception e) { LOG.e(e); }
        try { setVorder(info.get("vorder").getAsString()); } catch (Exception e) { LOG.e(e); }
    }

    public String getHeader_title() {
        return header_title;
    }

    /**
     * Setters return this so calls can be chained, as in new
     * ConnectedAppDT(json).setFullDescription(true).
     */
    public ConnectedAppDT setHeader_title(String header_title) {
        this.header_title = header_title;
        return this;
    }

    public boolean isFullDescription() {
        return fullDescription;
    }

    public ConnectedAppDT setFullDescription(boolean fullDescription) {
        this.fullDescription = fullDescription;
        return this;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public ConnectedAppDT setIcon_url(String icon_url) {
        this.icon_url = icon_url;
        return this;
    }

    public String getApp_name() {
        return app_name;
    }

    public ConnectedAppDT setApp_name(String app_name) {
        this.app_name = app_name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public ConnectedAppDT setDescription(String description) {
        this.description = description;
        return this;
    }

    public long getReward_amount() {
        return reward_amount;
    }

    public ConnectedAppDT setReward_amount(long reward_amount) {
        this.reward_amount = reward_amount;
        return this;
    }

    public String getCurrency_type() {
        return currency_type;
    }

    public ConnectedAppDT setCurrency_type(String currency_type) {
        this.currency_type = currency_type;
        return this;
    }

    public String getPackage_nm() {
        return package_nm;
    }

    public ConnectedAppDT setPackage_nm(String package_nm) {
        this.package_nm = package_nm;
        return this;
    }

    public int getIs_new() {
        return is_new;
    }

    public ConnectedAppDT setIs_new(int is_new) {
        this.is_new = is_new;
        return this;
    }

    public String getAction() {
        return action;
    }

    public ConnectedAppDT setAction(String action) {
        this.action = action;
        return this;
    }

    public int getConnected_app_key() {
        return connected_app_key;
    }

    public ConnectedAppDT setConnected_app_key(int connected_app_key) {
        this.connected_app_key = connected_app_key;
        return this;
    }

    public int getSts() {
        return sts;
    }

    public ConnectedAppDT setSts(int sts) {
        this.sts = sts;
        return this;
    }

    public String getVorder() {
        return vorder;
    }

    public ConnectedAppDT setVorder(String vorder) {
        this.vorder = vorder;
        return this;
    }

    @Override
    public String toString() {
        // The Object form, which is the class name and hash code, comes first, so two entries with
        // equal fields can still be told apart in logs.
        return super.toString()
                + " ConnectedAppDT{" +
                "header_title='" + header_title + '\'' +
                ", fullDescription=" + fullDescription +
                ", icon_url='" + icon_url + '\'' +
                ", app_name='" + app_name + '\'' +
                ", description='" + description + '\'' +
                ", reward_amount=" + reward_amount +
                ", currency_type='" + currency_type + '\'' +
                ", package_nm='" + package_nm + '\'' +
                ", is_new=" + is_new +
                ", action='" + action + '\'' +
                ", connected_app_key=" + connected_app_key +
                ", sts=" + sts +
                ", vorder='" + vorder + '\'' +
                '}';
    }
}
