/*
 * Describes one calendar day: its year, month, day, weekday number and label, whether it has a
 * schedule, and a start/end pair of longs labeled as the bounds for a year-month-day-hour-minute
 * search. It is Parcelable, so writeToParcel and the Parcel constructor must keep the same field
 * order and types: five ints, a string, then two longs. The schedule flag is stored as an int,
 * taken raw by the full constructor but exposed as a boolean through getHasSchedule and
 * setHasSchedule.
 */
package com.bravatix.sv.business.schedule;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 달력상 날짜별 스케줄 여부 데이터
 */
public class HasScheduleDT implements Parcelable {

    /**
     * Static factory Android looks up to unparcel instances; createFromParcel delegates to the
     * Parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public HasScheduleDT createFromParcel(Parcel parcel) {
            return new HasScheduleDT(parcel);
        }

        @Override
        public HasScheduleDT[] newArray(int size) {
            return new HasScheduleDT[size];
        }
    };

    // 스케줄 존재 여부
    private int hasSchedule;

    /**
     * 연
     */
    private int year;
    /**
     * 월
     */
    private int month;
    /**
     * 일
     */
    private int day;
    /**
     * 요일
     */
    private int dayOfWeek;
    /**
     * 요일 스트링
     */
    private String dayOfWeekString;
    /**
     * 년월일시분 검색 Predicate 시작시간
     */
    private long ymdhmRangeStart;
    /**
     * 년월일시분 검색 Predicate 종료시간
     */
    private long ymdhmRangeEnd;


    public HasScheduleDT() {

    }

    /**
     * 날짜정보로부터 Bean 생성
     *
     * @param hasSchedule
     *            스케줄 존재 여부
     * @param year
     * @param month
     * @param day
     * @param dayOfWeek
     * @param dayOfWeekString
     * @param ymdhmRangeStart
     * @param ymdhmRangeEnd
     */
    public HasScheduleDT(int hasSchedule, int year, int month, int day, int dayOfWeek, String dayOfWeekString, long ymdhmRangeStart, long ymdhmRangeEnd) {
        super();

        // Stores each argument as given with no range or ordering checks, including whether the
        // range start precedes its end; hasSchedule is kept as the raw int, unlike setHasSchedule,
        // which normalizes it to 1 or 0.
        this.hasSchedule = hasSchedule;
        this.year = year;
        this.month = month;
        this.day = day;
        this.dayOfWeek = dayOfWeek;
        this.dayOfWeekString = dayOfWeekString;
        this.ymdhmRangeStart = ymdhmRangeStart;
        this.ymdhmRangeEnd = ymdhmRangeEnd;
    }

    /**
     * Mirror of writeToParcel: reading a field out of order, for example swapping the two longs,
     * would silently exchange the range bounds.
     */
    public HasScheduleDT(Parcel parcel) {
        this.hasSchedule = parcel.readInt();
        this.year = parcel.readInt();
        this.month = parcel.readInt();
        this.day = parcel.readInt();
        this.dayOfWeek = parcel.readInt();
        this.dayOfWeekString = parcel.readString();
        this.ymdhmRangeStart = parcel.readLong();
        this.ymdhmRangeEnd = parcel.readLong();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(hasSchedule);
        parcel.writeInt(year);
        parcel.writeInt(month);
        parcel.writeInt(day);
        parcel.writeInt(dayOfWeek);
        parcel.writeString(dayOfWeekString);
        parcel.writeLong(ymdhmRangeStart);
        parcel.writeLong(ymdhmRangeEnd);
    }

    /**
     * Returns 0 because the parcel holds only primitives and a string, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any nonzero stored value, including one passed raw through the full constructor such as -1,
     * reads as true.
     */
    public boolean getHasSchedule() {
        return hasSchedule != 0;
    }

    public void setHasSchedule(boolean hasSchedule) {
        if (hasSchedule) {
            this.hasSchedule = 1;
        } else {
            this.hasSchedule = 0;
        }
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getDayOfWeekString() {
        return dayOfWeekString;
    }

    public void setDayOfWeekString(String dayOfWeekString) {
        this.dayOfWeekString = dayOfWeekString;
    }

    public long getYmdhmRangeStart() {
        return ymdhmRangeStart;
    }

    public void setYmdhmRangeStart(long ymdhmRangeStart) {
        this.ymdhmRangeStart = ymdhmRangeStart;
    }

    public long getYmdhmRangeEnd() {
        return ymdhmRangeEnd;
    }

    public void setYmdhmRangeEnd(long ymdhmRangeEnd) {
        this.ymdhmRangeEnd = ymdhmRangeEnd;
    }

}
