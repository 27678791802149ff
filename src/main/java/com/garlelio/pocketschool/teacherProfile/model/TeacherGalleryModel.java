/*
 * Bean for one teacher gallery upload, filled through setters after the no-argument constructor;
 * text fields never set stay null, and imageId stays 0.
 */
package com.garlelio.pocketschool.teacherProfile.model;

/**
 * One uploaded gallery link: its file id, the link itself, its folder title and upload date.
 */
public class TeacherGalleryModel {

    private int imageId;
    private String imageLink;
    private String folderTitle;
    /**
     * The upload date is kept as text, so sorting or comparing by date needs it parsed first.
     */
    private String uploadDate;

    /**
     * All fields start at their defaults, so each one must be set by the caller.
     */
    public TeacherGalleryModel() {
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getFolderTitle() {
        return folderTitle;
    }

    public void setFolderTitle(String folderTitle) {
        this.folderTitle = folderTitle;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }
}
