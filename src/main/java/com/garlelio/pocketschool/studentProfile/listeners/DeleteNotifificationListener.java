/*
 * Callback that reports a list position, notification type and string id for removal.
 */
package com.garlelio.pocketschool.studentProfile.listeners;

public interface DeleteNotifificationListener {
    public void deleteNotification(int pos, int notifyType, String notifyId);
}
