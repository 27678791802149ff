/*
 * Carries one leave request as shown for approval: who asked, their designation, the dates, day
 * count, reason, status, send date, an int id and a per-day list. Every value except the id and
 * the list is a plain string, so nothing here parses dates or checks that leaveCount matches the
 * number of leavedays.
 */
package com.garlelio.pocketschool.principalProfile.model;

import java.util.ArrayList;

public class LeaveApprovalModel {
    private String teacherName;
    private String leaveDates;
    private String designation;
    private String leaveCount;
    private String reasion;
    private String status;
    private String leaveSendDate;
    /**
     * Int id of the request, the same type as the leaveId that UpadetLeaveApprovalListener passes
     * with a status; it is 0 until set.
     */
    private int leaveId;
    private ArrayList<LeaveDaysModel> leavedays;

    public int getLeaveId() {
        return leaveId;
    }

    public void setLeaveId(int leaveId) {
        this.leaveId = leaveId;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * model; it is null until setLeavedays runs.
     */
    public ArrayList<LeaveDaysModel> getLeavedays() {
        return leavedays;
    }

    public void setLeavedays(ArrayList<LeaveDaysModel> leavedays) {
        this.leavedays = leavedays;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getLeaveDates() {
        return leaveDates;
    }

    public void setLeaveDates(String leaveDates) {
        this.leaveDates = leaveDates;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getLeaveCount() {
        return leaveCount;
    }

    public void setLeaveCount(String leaveCount) {
        this.leaveCount = leaveCount;
    }

    public String getReasion() {
        return reasion;
    }

    public void setReasion(String reasion) {
        this.reasion = reasion;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLeaveSendDate() {
        return leaveSendDate;
    }

    public void setLeaveSendDate(String leaveSendDate) {
        this.leaveSendDate = leaveSendDate;
    }
}
