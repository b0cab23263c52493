/*
 * A Serializable bean for one step record: step length and count, distance, pace, calories, step
 * seconds, a date, a date-time string and a millisecond time. It has only getters and setters and
 * does no checks or conversions.
 */
package com.bravatix.sv.appcommon.dt;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or changing
 * fields makes earlier serialized copies unreadable.
 */
public class StepsDT implements Serializable {

    private int serNo;
    private int stepLength;
    private int stepCount;
    private int distance;
    private double pace;
    private String dateYmd;
    private String dateTime;
    private double calories;
    private int stepSec;
    /**
     * A long, unlike the other whole-number fields, so it can hold epoch milliseconds.
     */
    private long timeMilles;

    public int getSerNo() {
        return serNo;
    }

    public void setSerNo(int serNo) {
        this.serNo = serNo;
    }

    public long getTimeMilles() {
        return timeMilles;
    }

    public void setTimeMilles(long timeMilles) {
        this.timeMilles = timeMilles;
    }

    public int getStepLength() {
        return stepLength;
    }

    public void setStepLength(int stepLength) {
        this.stepLength = stepLength;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public double getPace() {
        return pace;
    }

    public void setPace(double pace) {
        this.pace = pace;
    }

    public String getDateYmd() {
        return dateYmd;
    }

    public void setDateYmd(String dateYmd) {
        this.dateYmd = dateYmd;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public int getStepSec() {
        return stepSec;
    }

    public void setStepSec(int stepSec) {
        this.stepSec = stepSec;
    }
}
