/*
 * Callback for deleting an announcement, given its list position and its id.
 */
package com.garlelio.pocketschool.teacherProfile.listeners;

public interface DeleteTechAnnounceListener {
    public void deleteAnnouncement(int position, String announcementId);
}
