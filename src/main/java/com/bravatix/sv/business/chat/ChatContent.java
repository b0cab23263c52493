/*
 * Holds one received chat message built from a JSON object, plus the local time it was built. Each
 * field is read in its own try block. A missing or non-string field therefore leaves only that
 * field null and logs a warning, instead of failing the whole object. isValid then decides whether
 * ChatManager keeps the message.
 */
package com.bravatix.sv.business.chat;

import androidbase.log.LOG;

import com.google.gson.JsonObject;

import java.util.GregorianCalendar;

public class ChatContent {
    private String name;
    private String userid;
    private String profile;
    private String message;
    private long receivedTime;

    public ChatContent(JsonObject chatContent) {
        try {
            this.name = chatContent.get("name").getAsString();
        }catch(Exception e){
            LOG.w(e);
        }
        try {
            this.userid = chatContent.get("userid").getAsString();
        }catch(Exception e){
            LOG.w(e);
        }
        try {
            this.profile = chatContent.get("profile").getAsString();
        }catch(Exception e){
            LOG.w(e);
        }
        try {
            this.message = chatContent.get("message").getAsString();
        }catch(Exception e){
            LOG.w(e);
        }
        // The received time is the device clock at parse time, not a value sent in the message.
        this.receivedTime = GregorianCalendar.getInstance().getTimeInMillis();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * All four text fields must be non-null and non-empty. For example, a message whose "message"
     * is an empty string is rejected. The received time is not checked.
     */
    public boolean isValid() {
        if(null == name || "".equals(name)) return false;
        if(null == userid || "".equals(userid)) return false;
        if(null == profile || "".equals(profile)) return false;
        if(null == message || "".equals(message)) return false;
        return true;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public ChatContent setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
        return this;
    }

    @Override
    public String toString() {
        return super.toString() +
                " ChatContent{" +
                "name='" + name + '\'' +
                ", userid='" + userid + '\'' +
                ", profile='" + profile + '\'' +
                ", message='" + message + '\'' +
                ", receivedTime=" + receivedTime +
                '}';
    }
}
