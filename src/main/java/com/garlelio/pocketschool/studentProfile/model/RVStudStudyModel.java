/*
 * Holds one study item: document name, sender, homework date, subject, message text and uploaded
 * file string, plus an int upload document id. Every field is a plain get/set pair with no checks,
 * so null strings pass through unchanged.
 */
package com.garlelio.pocketschool.studentProfile.model;

public class RVStudStudyModel {

    private String documentName, senderName, homeworkDate, subject, messageContent, uploadedFile;
    /**
     * An int like the studyId that DeleteStudyListener passes; it reads 0 until setUploadDocId is
     * called.
     */
    private int uploadDocId;

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getHomeworkDate() {
        return homeworkDate;
    }

    public void setHomeworkDate(String homeworkDate) {
        this.homeworkDate = homeworkDate;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getUploadedFile() {
        return uploadedFile;
    }

    public void setUploadedFile(String uploadedFile) {
        this.uploadedFile = uploadedFile;
    }

    public int getUploadDocId() {
        return uploadDocId;
    }

    public void setUploadDocId(int uploadDocId) {
        this.uploadDocId = uploadDocId;
    }
}
