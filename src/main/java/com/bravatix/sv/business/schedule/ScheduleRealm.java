/*
 * Holds one schedule entry as a Realm model. Realm persists its fields, and its accessors are used
 * to read a row, for example when ScheduleMigration copies a subset into JSON. Each row is keyed
 * by a String primary key. It carries a long ymdhm value, a description, flags for time and
 * repeat, sound and vibration settings, seven day-of-week flags, an hour and minute, and a display
 * flag. Apart from the default for isFullDesc, the class holds no logic beyond plain getters and
 * setters and a multi-line toString.
 */
package com.bravatix.sv.business.schedule;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm manages instances of this subclass, and its field names are the stored column names.
 * Renaming or retyping a field therefore changes the stored schema.
 */
public class ScheduleRealm extends RealmObject {
    /**
     * The Realm primary key, unique for each row. ScheduleMigration exports it under the key "pk".
     */
    @PrimaryKey
    private String pk;
    /**
     * Exported unchanged as "ymdhm"; ScheduleUtil packs and unpacks longs of this name as the
     * decimal digits yyyyMMddHHmm.
     */
    private long ymdhm;

    private String desc;
    private boolean isTime;
    private boolean isRepeat;
    private boolean isVibe;
    private boolean isSound;
    private String soundId;
    private String soundUri;
    private String soundTitle;
    private int soundVolume;

    /**
     * One flag per weekday. The field names match the lowercase strings that
     * ScheduleUtil.getDayOfWeek returns and the JSON keys that ScheduleMigration writes.
     */
    private boolean sun;
    private boolean mon;
    private boolean tue;
    private boolean wed;
    private boolean thu;
    private boolean fri;
    private boolean sat;

    /**
     * Kept apart from ymdhm. Nothing in this class keeps the two in step.
     */
    private int hour;
    private int minute;

    /**
     * Starts false for new objects. Realm stores it like the other fields, but toString and the
     * migration export leave it out.
     */
    private boolean isFullDesc = false;

    /**
     * Realm needs a public no-argument constructor to create managed instances.
     */
    public ScheduleRealm() {

    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isTime() {
        return isTime;
    }

    /**
     * Unlike the other boolean setters, this one keeps the "is" prefix in its name.
     */
    public void setIsTime(boolean isTime) {
        this.isTime = isTime;
    }

    public boolean isRepeat() {
        return isRepeat;
    }

    public void setRepeat(boolean repeat) {
        isRepeat = repeat;
    }

    public boolean isVibe() {
        return isVibe;
    }

    public void setVibe(boolean vibe) {
        isVibe = vibe;
    }

    public boolean isSound() {
        return isSound;
    }

    public void setSound(boolean sound) {
        isSound = sound;
    }

    public String getSoundId() {
        return soundId;
    }

    public void setSoundId(String soundId) {
        this.soundId = soundId;
    }

    public String getSoundUri() {
        return soundUri;
    }

    public void setSoundUri(String soundUri) {
        this.soundUri = soundUri;
    }

    public String getSoundTitle() {
        return soundTitle;
    }

    public void setSoundTitle(String soundTitle) {
        this.soundTitle = soundTitle;
    }

    public int getSoundVolume() {
        return soundVolume;
    }

    public void setSoundVolume(int soundVolume) {
        this.soundVolume = soundVolume;
    }

    public boolean isSun() {
        return sun;
    }

    public void setSun(boolean sun) {
        this.sun = sun;
    }

    public boolean isMon() {
        return mon;
    }

    public void setMon(boolean mon) {
        this.mon = mon;
    }

    public boolean isTue() {
        return tue;
    }

    public void setTue(boolean tue) {
        this.tue = tue;
    }

    public boolean isWed() {
        return wed;
    }

    public void setWed(boolean wed) {
        this.wed = wed;
    }

    public boolean isThu() {
        return thu;
    }

    public void setThu(boolean thu) {
        this.thu = thu;
    }

    public boolean isFri() {
        return fri;
    }

    public void setFri(boolean fri) {
        this.fri = fri;
    }

    public boolean isSat() {
        return sat;
    }

    public void setSat(boolean sat) {
        this.sat = sat;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public long getYmdhm() {
        return ymdhm;
    }

    public void setYmdhm(long ymdhm) {
        this.ymdhm = ymdhm;
    }

    public boolean isFullDesc() {
        return isFullDesc;
    }

    public void setFullDesc(boolean fullDesc) {
        isFullDesc = fullDesc;
    }

    @Override
    public String toString () {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getClass().getCanonicalName()).append(" \n ");
        stringBuilder.append("pk").append(" : ").append(getPk()).append(" \n ");
        stringBuilder.append("ymdhm").append(" : ").append(getYmdhm()).append(" \n ");
        stringBuilder.append("desc").append(" : ").append(getDesc()).append(" \n ");
        stringBuilder.append("isTime").append(" : ").append(isTime()).append(" \n ");
        stringBuilder.append("isRepeat").append(" : ").append(isRepeat()).append(" \n ");
        stringBuilder.append("isVibe").append(" : ").append(isVibe()).append(" \n ");
        stringBuilder.append("isSound").append(" : ").append(isSound()).append(" \n ");
        stringBuilder.append("soundId").append(" : ").append(getSoundId()).append(" \n ");
        stringBuilder.append("soundUri").append(" : ").append(getSoundUri()).append(" \n ");
        stringBuilder.append("soundTitle").append(" : ").append(getSoundTitle()).append(" \n ");
        stringBuilder.append("soundVolume").append(" : ").append(getSoundVolume()).append(" \n ");
        stringBuilder.append("sun").append(" : ").append(isSun()).append(" \n ");
        stringBuilder.append("mon").append(" : ").append(isMon()).append(" \n ");
        stringBuilder.append("tue").append(" : ").append(isTue()).append(" \n ");
        stringBuilder.append("wed").append(" : ").append(isWed()).append(" \n ");
        stringBuilder.append("thu").append(" : ").append(isThu()).append(" \n ");
        stringBuilder.append("fri").append(" : ").append(isFri()).append(" \n ");
        stringBuilder.append("sat").append(" : ").append(isSat()).append(" \n ");
        stringBuilder.append("hour").append(" : ").append(getHour()).append(" \n ");
        stringBuilder.append("minute").append(" : ").append(getMinute());

        return stringBuilder.toString();
    }
}
