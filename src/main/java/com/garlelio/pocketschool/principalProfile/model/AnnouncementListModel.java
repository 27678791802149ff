package com.garlelio.pocketschool.principalProfile.model;

/**
 * Element type of an announcement list kept by FragmentPrincipalAnnouncement. The fragment only
 * creates an empty list of it and reads no member, so the class carries no data.
 */
public class AnnouncementListModel {

    public AnnouncementListModel() {
    }
}
