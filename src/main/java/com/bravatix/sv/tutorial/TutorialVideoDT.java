/*
 * Holds one tutorial video entry parsed from a JSON object, passed between screens in Intent
 * extras as a Serializable, and formats its recorded length for display. The JSON constructor
 * reads each field on its own, so partial data still yields an object.
 */
package com.bravatix.sv.tutorial;

import androidbase.log.LOG;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class TutorialVideoDT implements Serializable {
    private int category_order;
    private String category_nm;
    private String title;
    private String descript;
    private String thumb_img;
    private String url;
    /**
     * Recorded length in seconds, which getDuration formats for display.
     */
    private long record_sec;

    public TutorialVideoDT() {}

    /**
     * Each key is read in its own try block. A missing key (Gson returns null, leading to a
     * NullPointerException) or a wrong type leaves only that field at its default of 0 or null and
     * logs a warning.
     */
    public TutorialVideoDT(JsonObject obj) {
        try {
            setCategory_order(obj.get("category_order").getAsInt());
        } catch (Exception e) {
            LOG.w(e);
        }

        try {
            setCategory_nm(obj.get("category_nm").getAsString());
        } catch (Exception e) {
            LOG.w(e);
        }

        try {
            setTitle(obj.get("title").getAsString());
        } catch (Exception e) {
            LOG.w(e);
        }

        try {
            setDescript(obj.get("descript").getAsString());
        } catch (Exception e) {
            LOG.w(e);
        }

        try {
            setThumb_img(obj.get("thumb_img").getAsString());
        } catch (Exception e) {
            LOG.w(e);
        }

        try {
            setUrl(obj.get("url").getAsString());
        } catch (Exception e) {
            LOG.w(e);
        }

        try {
            setRecord_sec(obj.get("record_sec").getAsLong());
        } catch (Exception e) {
            LOG.w(e);
        }
    }

    public int getCategory_order() {
        return category_order;
    }

    public void setCategory_order(int category_order) {
        this.category_order = category_order;
    }

    public String getCategory_nm() {
        return category_nm;
    }

    public void setCategory_nm(String category_nm) {
        this.category_nm = category_nm;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getThumb_img() {
        return thumb_img;
    }

    public void setThumb_img(String thumb_img) {
        this.thumb_img = thumb_img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getRecord_sec() {
        return record_sec;
    }

    public void setRecord_sec(long record_sec) {
        this.record_sec = record_sec;
    }

    @Override
    public String toString() {
        return super.toString()
                + " category_order : " + category_order
                + " category_nm : " + category_nm
                + " title : " + title
                + " descript : " + descript
                + " thumb_img : " + thumb_img
                + " url : " + url
                + " record_sec : " + record_sec;
    }

    /**
     * Formats record_sec as m:ss, or as h:mm:ss once it reaches an hour; e.g. 3725 gives HOUR 1,
     * MIN 2, SEC 5 and "1:02:05", while 125 gives "2:05" with the minutes unpadded.
     */
    public String getDuration() {
        final long RECORD_SEC = getRecord_sec();
        final int HOUR = (int) (RECORD_SEC / 3600);
        // Minutes within the hour, e.g. 3725 / 60 = 62 and 62 % 60 = 2.
        final int MIN = (int) (RECORD_SEC / 60 % 60);
        final int SEC = (int) (RECORD_SEC % 60);

        String hour = String.valueOf(HOUR);
        // Seconds are always padded to two digits, minutes only when hours are shown.
        String sec = SEC < 10 ? "0" + String.valueOf(SEC) : String.valueOf(SEC);

        if (HOUR > 0) {
            String min = MIN < 10 ? "0" + String.valueOf(MIN) : String.valueOf(MIN);

            return hour + ":" + min + ":" + sec;
        } else {
            return String.valueOf(MIN) + ":" + sec;
        }
    }
}
