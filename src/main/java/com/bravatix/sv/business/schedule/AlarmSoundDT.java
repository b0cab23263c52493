/*
 * Holds one alarm's message, vibration and sound settings and its time as a plain serializable
 * bean. ScheduleAlarmDialog fills one from intent extras in onCreate and reads it back to decide
 * whether to vibrate, which ringtone to play and at what gain.
 */
package com.bravatix.sv.business.schedule;

import java.io.Serializable;

/**
 * 알림 및 알람시 필요 기능(쌍방간 변환시 데이터 취합) Bean
 */
public class AlarmSoundDT implements Serializable {

    /**
     * Unique Key
     */
    private String pk;
    /**
     * 알림 메세지
     */
    private String desc;
    /**
     * 진동 사용 여부
     */
    private boolean isVibration;
    /**
     * 사운드 사용 여부
     */
    private boolean isSound;
    /**
     * 사운드 ID
     */
    private String soundId;
    /**
     * 사운드가 지정되어있으면 벨소리의 URI
     */
    private String soundUri;
    /**
     * 사운드 타이틀
     */
    private String soundTitle;
    /**
     * 사운드 볼륨
     */
    private int soundVolume;
    /**
     * 알림 혹은 알람 일시
     */
    private long timeInMillis;

    /**
     * 공통 생성자
     */
    public AlarmSoundDT() {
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

    public boolean isVibration() {
        return isVibration;
    }

    public void setIsVibration(boolean isVibration) {
        this.isVibration = isVibration;
    }

    public boolean isSound() {
        return isSound;
    }

    public void setIsSound(boolean isSound) {
        this.isSound = isSound;
    }

    public String getSoundId() {
        return soundId;
    }

    public void setSoundId(String soundId) {
        this.soundId = soundId;
    }

    /**
     * Compared as a string against each alarm ringtone URI in ScheduleAlarmDialog.getSoundUri; a
     * null or unmatched value falls back to the first alarm ringtone in the list.
     */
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

    /**
     * ScheduleAlarmDialog caps this at 99 before mapping it to a player gain, so 0 plays silent
     * and 99 or more plays at full volume.
     */
    public int getSoundVolume() {
        return soundVolume;
    }

    public void setSoundVolume(int soundVolume) {
        this.soundVolume = soundVolume;
    }

    /**
     * Left at 0 when the launching intent carries no date extra.
     */
    public long getTimeInMillis() {
        return timeInMillis;
    }

    public void setTimeInMillis(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }
}
