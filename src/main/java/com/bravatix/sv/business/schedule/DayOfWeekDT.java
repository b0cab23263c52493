/*
 * Carries one weekday's full and short localized names with a selected flag, and can be passed
 * between components as a Parcelable. The flag is kept as an int, 1 or 0, so it can be written
 * with writeInt, while the public constructor and accessors expose it as a boolean.
 */
package com.bravatix.sv.business.schedule;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 요일 선택 데이터
 */
public class DayOfWeekDT implements Parcelable {

    /**
     * Raw Creator type; Android uses this static field to rebuild instances through the Parcel
     * constructor and to allocate typed arrays.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public DayOfWeekDT createFromParcel(Parcel parcel) {
            return new DayOfWeekDT(parcel);
        }

        @Override
        public DayOfWeekDT[] newArray(int size) {
            return new DayOfWeekDT[size];
        }
    };

    // 전체 요일
    private String localizeDayOfWeekFull;
    // 요일 약어
    private String localizeDayOfWeekShort;
    // 선택 여부
    private int isSelected;

    public DayOfWeekDT() {

    }

    /**
     * 날짜정보로부터 Bean 생성
     *
     * @param localizeDayOfWeekFull
     * @param localizeDayOfWeekShort
     */
    public DayOfWeekDT(String localizeDayOfWeekFull, String localizeDayOfWeekShort, boolean isSelected) {
        this.localizeDayOfWeekFull = localizeDayOfWeekFull;
        this.localizeDayOfWeekShort = localizeDayOfWeekShort;
        if (isSelected) {
            this.isSelected = 1;
        } else {
            this.isSelected = 0;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (full name, short name, flag);
     * changing one side without the other shifts every value.
     */
    public DayOfWeekDT(Parcel parcel) {
        this.localizeDayOfWeekFull = parcel.readString();
        this.localizeDayOfWeekShort = parcel.readString();
        this.isSelected = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(localizeDayOfWeekFull);
        parcel.writeString(localizeDayOfWeekShort);
        parcel.writeInt(isSelected);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLocalizeDayOfWeekFull() {
        return localizeDayOfWeekFull;
    }

    public void setLocalizeDayOfWeekFull(String localizeDayOfWeekFull) {
        this.localizeDayOfWeekFull = localizeDayOfWeekFull;
    }

    /**
     * Any nonzero value counts as selected, so a parcel carrying for example 2 still reads as
     * true.
     */
    public boolean getIsSelected() {
        return isSelected != 0;
    }

    public void setIsSelected(boolean isSelected) {
        if (isSelected) {
            this.isSelected = 1;
        } else {
            this.isSelected = 0;
        }
    }

    public String getLocalizeDayOfWeekShort() {
        return localizeDayOfWeekShort;
    }

    public void setLocalizeDayOfWeekShort(String localizeDayOfWeekShort) {
        this.localizeDayOfWeekShort = localizeDayOfWeekShort;
    }

}
