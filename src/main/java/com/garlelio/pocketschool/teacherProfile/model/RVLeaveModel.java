/*
 * Holds one leave entry: a date string, an int day and a float count, each set and read directly.
 */
package com.garlelio.pocketschool.teacherProfile.model;

public class RVLeaveModel {

    /**
     * The numeric fields read 0 and the date reads null until they are set.
     */
    private float leaveCount;
    private String leaveDate;
    private int leaveDay;

    public String getLeaveDate() {
        return leaveDate;
    }

    public void setLeaveDate(String leaveDate) {
        this.leaveDate = leaveDate;
    }

    public int getLeaveDay() {
        return leaveDay;
    }

    public void setLeaveDay(int leaveDay) {
        this.leaveDay = leaveDay;
    }

    public float getLeaveCount() {
        return leaveCount;
    }

    public void setLeaveCount(float leaveCount) {
        this.leaveCount = leaveCount;
    }
}
