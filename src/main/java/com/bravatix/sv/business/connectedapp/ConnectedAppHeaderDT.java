/*
 * Holds one header entry read from a Gson JsonObject: a media type and URL, a rendering status and
 * URL, and an order value. The constructor reads each key in its own try block. A missing or
 * mistyped key only logs the exception and leaves that field at its default, while the other keys
 * still load. Each setter returns the instance, so calls can be chained.
 */
package com.bravatix.sv.business.connectedapp;

import androidbase.log.LOG;

import com.google.gson.JsonObject;

public class ConnectedAppHeaderDT {

    private int media_type;
    private String media_url;
    /**
     * Starts at 0 so a bad rending_sts key leaves a known value. The other ints also default to 0
     * and the Strings default to null.
     */
    private int rending_sts = 0;
    private String rending_url;
    private int vorder;

    public ConnectedAppHeaderDT(JsonObject jo) {
        // Example: if "media_url" is absent, jo.get returns null and getAsString throws. The error
        // is logged, media_url stays null, and parsing goes on with "rending_sts".
        try { this.setMedia_type(jo.get("media_type").getAsInt()); } catch (Exception e) { LOG.e(e); }
        try { this.setMedia_url(jo.get("media_url").getAsString()); } catch (Exception e) { LOG.e(e); }
        try { this.setRending_sts(jo.get("rending_sts").getAsInt()); } catch (Exception e) { LOG.e(e); }
        try { this.setRending_url(jo.get("rending_url").getAsString()); } catch (Exception e) { LOG.e(e); }
        try { this.setVorder(jo.get("vorder").getAsInt()); } catch (Exception e) { LOG.e(e); }


    }

    public int getMedia_type() {
        return media_type;
    }

    public ConnectedAppHeaderDT setMedia_type(int media_type) {
        this.media_type = media_type;
        return this;
    }

    public String getMedia_url() {
        return media_url;
    }

    public ConnectedAppHeaderDT setMedia_url(String media_url) {
        this.media_url = media_url;
        return this;
    }

    public int getRending_sts() {
        return rending_sts;
    }

    public ConnectedAppHeaderDT setRending_sts(int rending_sts) {
        this.rending_sts = rending_sts;
        return this;
    }

    public String getRending_url() {
        return rending_url;
    }

    public ConnectedAppHeaderDT setRending_url(String rending_url) {
        this.rending_url = rending_url;
        return this;
    }

    public int getVorder() {
        return vorder;
    }

    public ConnectedAppHeaderDT setVorder(int vorder) {
        this.vorder = vorder;
        return this;
    }

    @Override
    public String toString() {
        return "ConnectedAppHeaderDT{" +
                "media_type=" + media_type +
                ", media_url='" + media_url + '\'' +
                ", rending_sts=" + rending_sts +
                ", rending_url='" + rending_url + '\'' +
                ", vorder=" + vorder +
                '}';
    }
}
