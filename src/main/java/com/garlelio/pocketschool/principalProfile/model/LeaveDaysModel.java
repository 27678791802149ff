package com.garlelio.pocketschool.principalProfile.model;

/**
 * One day of a leave request. days is 1 for a full day; any other value means a half day.
 */
public class LeaveDaysModel {
    private String mDate;
    private int days;

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }
}
