/*
 * Describes one announcement: a designation, an int message id, subject, message text, send date
 * and the list of staff attached to it.
 */
package com.garlelio.pocketschool.principalProfile.model;

import java.util.ArrayList;

public class ViewAnnouncementModel {
    private String Designation;
    private int MsgId;
    private String Subject;
    private String Massage;
    private String SendDate;
    /**
     * Has no access modifier, so classes in this package can read or replace the list without the
     * setter; getStaffList returns this same list, not a copy.
     */
    ArrayList<ViewTeacherListModel> StaffList;

    public String getDesignation() {
        return Designation;
    }

    public void setDesignation(String designation) {
        Designation = designation;
    }

    @Override
    public String toString() {
        return Designation;
    }

    public int getMsgId() {
        return MsgId;
    }

    public void setMsgId(int msgId) {
        MsgId = msgId;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getMassage() {
        return Massage;
    }

    public void setMassage(String massage) {
        Massage = massage;
    }

    public String getSendDate() {
        return SendDate;
    }

    public void setSendDate(String sendDate) {
        SendDate = sendDate;
    }

    public ArrayList<ViewTeacherListModel> getStaffList() {
        return StaffList;
    }

    public void setStaffList(ArrayList<ViewTeacherListModel> staffList) {
        StaffList = staffList;
    }
}
