/*
 * Holds one power alarm as thirteen string fields, matching the alarm table's columns except _id,
 * and carries it across Android process or component boundaries as a Parcelable. Values are filled
 * one at a time through the setters. writeToParcel then flattens them, and the Parcel constructor,
 * reached through CREATOR, rebuilds them in the same order.
 */
package com.beltavex.api.alarm;

import android.os.Parcel;
import android.os.Parcelable;

public class SpiritAlarmItem implements Parcelable {
    /**
     * Every field is a String with no parsing or range check, so an hour of "25" is stored as
     * given. Null is allowed and survives parceling because Parcel.writeString accepts null.
     */
    private String mAlarmActive;
    private String mAlarmYear;
    private String mAlarmMonth;
    private String mAlarmDay;
    private String mAlarmOnHour;
    private String mAlarmOnMinute;
    private String mAlarmOnsecond;
    private String mAlarmOffHour;
    private String mAlarmOffMinute;
    private String mAlarmOffSecond;
    private String mAlarmOnAmPm;
    private String mAlarmOffAmPm;
    private String mAlarmRepeat ;

    /**
     * Leaves every field null until its setter is called.
     */
    public SpiritAlarmItem() {
    }

    public String getAlarmPowerActive() {
        return mAlarmActive;
    }
    public void setAlarmPowerActive(String mAlarmActive) {
        this.mAlarmActive = mAlarmActive;
    }

    public String getAlarmPowerYear() {
        return mAlarmYear;
    }
    public void setAlarmPowerYear(String mAlarmYear) {
        this.mAlarmYear = mAlarmYear;
    }

    public String getAlarmPowerMonth() {
        return mAlarmMonth;
    }
    public void setAlarmPowerMonth(String mAlarmMonth) {
        this.mAlarmMonth = mAlarmMonth;
    }

    public String getAlarmPowerDay() {
        return mAlarmDay;
    }
    public void setAlarmPowerDay(String mAlarmDay) {
        this.mAlarmDay = mAlarmDay;
    }

    public String getAlarmPowerOnHour() {
        return mAlarmOnHour;
    }
    public void setAlarmPowerOnHour(String mAlarmOnHour) {
        this.mAlarmOnHour = mAlarmOnHour;
    }

    public String getAlarmPowerOnMinute() {
        return mAlarmOnMinute;
    }
    public void setAlarmPowerOnMinute(String mAlarmOnMinute) {
        this.mAlarmOnMinute = mAlarmOnMinute;
    }

    public String getAlarmPowerOnSecond() {
        return mAlarmOnsecond;
    }
    public void setAlarmPowerOnSecond(String mAlarmOnsecond) {
        this.mAlarmOnsecond = mAlarmOnsecond;
    }

    public String getAlarmPowerOnAmPm() {
        return mAlarmOnAmPm;
    }
    public void setAlarmPowerOnAmPm(String mAlarmOnAmPm) {
        this.mAlarmOnAmPm = mAlarmOnAmPm;
    }

    public String getAlarmPowerOffHour() {
        return mAlarmOffHour;
    }
    public void setAlarmPowerOffHour( String mAlarmOffHour) {
        this.mAlarmOffHour = mAlarmOffHour;
    }

    public String getAlarmPowerOffMinute() {
        return mAlarmOffMinute;
    }
    public void setAlarmPowerOffMinute(String mAlarmOffMinute) {
        this.mAlarmOffMinute = mAlarmOffMinute;
    }

    public String getAlarmPowerOffSecond() {
        return mAlarmOffSecond;
    }
    public void setAlarmPowerOffSecond(String mAlarmOffSecond) {
        this.mAlarmOffSecond = mAlarmOffSecond;
    }

    public String getAlarmPowerOffAmPm() {
        return mAlarmOffAmPm;
    }
    public void setAlarmPowerOffAmPm( String mAlarmOffAmPm) {
        this.mAlarmOffAmPm = mAlarmOffAmPm;
    }

    public String getAlarmPowerRepeat(){
      return mAlarmRepeat;
    }
    public void setAlarmPowerRepeat(String AlarmRepeat){
        this.mAlarmRepeat=AlarmRepeat;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the wire format. The Parcel constructor reads the same thirteen strings
     * in this exact sequence, so adding, removing or reordering a field here needs the same change
     * there, or every later field lands in the wrong slot. The am/pm pair comes after the off
     * seconds here, unlike the table, whose on_am_pm column follows the on seconds.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mAlarmActive);
        parcel.writeString(mAlarmYear);
        parcel.writeString(mAlarmMonth);
        parcel.writeString(mAlarmDay);
        parcel.writeString(mAlarmOnHour);
        parcel.writeString(mAlarmOnMinute);
        parcel.writeString(mAlarmOnsecond);
        parcel.writeString(mAlarmOffHour);
        parcel.writeString(mAlarmOffMinute);
        parcel.writeString(mAlarmOffSecond);
        parcel.writeString(mAlarmOnAmPm);
        parcel.writeString(mAlarmOffAmPm);
        parcel.writeString(mAlarmRepeat);

    }

    /**
     * The Parcelable machinery looks up this static CREATOR field to rebuild items, and to
     * allocate arrays of them through newArray.
     */
    public static final Creator<SpiritAlarmItem> CREATOR = new Creator<SpiritAlarmItem>() {

        @Override
        public SpiritAlarmItem[] newArray(int size) {
            return new SpiritAlarmItem[size];
        }

        @Override
        public SpiritAlarmItem createFromParcel(Parcel source) {
            return new SpiritAlarmItem(source);
        }
    };

    /**
     * Reads in the order writeToParcel wrote. For example, the eleventh string read is the on
     * am/pm value because it was the eleventh one written.
     */
    public SpiritAlarmItem(Parcel parcel) {
        mAlarmActive = parcel.readString();
        mAlarmYear = parcel.readString();
        mAlarmMonth = parcel.readString();
        mAlarmDay = parcel.readString();
        mAlarmOnHour = parcel.readString();
        mAlarmOnMinute = parcel.readString();
        mAlarmOnsecond = parcel.readString();
        mAlarmOffHour = parcel.readString();
        mAlarmOffMinute = parcel.readString();
        mAlarmOffSecond = parcel.readString();
        mAlarmOnAmPm = parcel.readString();
        mAlarmOffAmPm = parcel.readString();
        mAlarmRepeat = parcel.readString();
    }
}
