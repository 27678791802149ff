/*
 * Carries four text values of one leave record, its dates, its reason, a date and a status,
 * through getters and setters that store and return each value as given.
 */
package com.garlelio.pocketschool.teacherProfile.model;

public class LeaveHistoryModel {

    /**
     * All four are kept as unparsed strings and read null until their setters run.
     */
    private String mLeaveDates, mLeaveReason, mDate, mLeaveStatus;

    public String getmLeaveDates() {
        return mLeaveDates;
    }

    public void setmLeaveDates(String mLeaveDates) {
        this.mLeaveDates = mLeaveDates;
    }

    public String getmLeaveReason() {
        return mLeaveReason;
    }

    public void setmLeaveReason(String mLeaveReason) {
        this.mLeaveReason = mLeaveReason;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public String getmLeaveStatus() {
        return mLeaveStatus;
    }

    public void setmLeaveStatus(String mLeaveStatus) {
        this.mLeaveStatus = mLeaveStatus;
    }
}
