/*
 * Bean for one gallery link row, filled field by field through setters; any field never set stays
 * null.
 */
package com.garlelio.pocketschool.studentProfile.model;

/**
 * One shared gallery link: who sent it, the link itself, its title and the upload date.
 */
public class RVGalleryModel {

    /**
     * All four values are plain text: the date is not parsed, and the link is not checked as a URL
     * here.
     */
    private String senderName, imagesLink, linkTitle, sendDate;

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getImagesLink() {
        return imagesLink;
    }

    public void setImagesLink(String imagesLink) {
        this.imagesLink = imagesLink;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }
}
