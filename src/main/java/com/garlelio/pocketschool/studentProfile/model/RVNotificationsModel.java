/*
 * Holds one notification's date, sender, subject, voice message field and string id, with an int
 * type meant to be compared against the two constants declared here.
 */
package com.garlelio.pocketschool.studentProfile.model;

public class RVNotificationsModel {

    private String notifyDate, notifySender, notifySub, notifyMsgVoice, notifyId;
    /**
     * Defaults to 0, which equals ANNOUNCEMENT_TYPE, until setType is called; this int and the
     * string notifyId match the argument types of DeleteNotifificationListener.
     */
    private int type;
    public static final int ANNOUNCEMENT_TYPE = 0;
    public static final int AUDIO_TYPE = 1;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(String notifyId) {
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
