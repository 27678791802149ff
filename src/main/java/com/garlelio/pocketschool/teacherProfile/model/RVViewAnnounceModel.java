/*
 * Holds one notice with a type code, an int id and four strings (date, subject, message or voice
 * value, and notifyTo), all set and read without checks.
 */
package com.garlelio.pocketschool.teacherProfile.model;

public class RVViewAnnounceModel {

    /**
     * ANNOUNCEMENT_TYPE is 0, the same as the int default, so an object whose type was never set
     * reads as that type.
     */
    public static final int ANNOUNCEMENT_TYPE = 0;
    public static final int AUDIO_TYPE = 1;

    private int type, notifyId;
    private String notifyDate, notifySub, notifyMsgVoice, notifyTo;


    public int getType() {
        return type;
    }

    /**
     * Any int is stored here, not only the two constants.
     */
    public void setType(int type) {
        this.type = type;
    }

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

    public String getNotifyTo() {
        return notifyTo;
    }

    public void setNotifyTo(String notifyTo) {
        this.notifyTo = notifyTo;
    }
}
