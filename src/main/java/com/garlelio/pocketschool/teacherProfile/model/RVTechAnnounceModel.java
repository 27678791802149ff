/*
 * Holds one notice with an int id and four strings for its date, sender, subject and message or
 * voice value, all set and read through plain accessors with no checks.
 */
package com.garlelio.pocketschool.teacherProfile.model;

public class RVTechAnnounceModel {

    /**
     * The id defaults to 0 and each string to null, so a reader cannot tell an unset id from an id
     * of 0.
     */
    private int notifyId;
    private String notifyDate, notifySender, notifySub, notifyMsgVoice;

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public String getNotifyDate() {
        return notifyDate;
    }

    public void setNotifyDate(String notifyDate) {
        this.notifyDate = notifyDate;
    }

    public String getNotifySender() {
        return notifySender;
    }

    public void setNotifySender(String notifySender) {
        this.notifySender = notifySender;
    }

    public String getNotifySub() {
        return notifySub;
    }

    public void setNotifySub(String notifySub) {
        this.notifySub = notifySub;
    }

    public String getNotifyMsgVoice() {
        return notifyMsgVoice;
    }

    public void setNotifyMsgVoice(String notifyMsgVoice) {
        this.notifyMsgVoice = notifyMsgVoice;
    }
}
