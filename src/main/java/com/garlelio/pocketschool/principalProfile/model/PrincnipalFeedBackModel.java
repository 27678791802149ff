/*
 * Carries one feedback message: date, subject, body, student class, sender, receiver and
 * department.
 */
package com.garlelio.pocketschool.principalProfile.model;

public class PrincnipalFeedBackModel {
    /**
     * Kept as text exactly as given, so the date is neither parsed nor ordered here; comparing two
     * feedDate values compares strings, not times.
     */
    private String feedDate;
    private String feedSubject;
    private String feedMessage;
    private String feedStudentClass;
    /**
     * Every field starts null and the setters accept null or empty text without complaint, so
     * display code must cope with a missing sender, receiver or department.
     */
    private String feedSenderName;
    private String feedReciverName;
    private String feedDept;

    public String getFeedDate() {
        return feedDate;
    }

    public void setFeedDate(String feedDate) {
        this.feedDate = feedDate;
    }

    public String getFeedSubject() {
        return feedSubject;
    }

    public void setFeedSubject(String feedSubject) {
        this.feedSubject = feedSubject;
    }

    public String getFeedMessage() {
        return feedMessage;
    }

    public void setFeedMessage(String feedMessage) {
        this.feedMessage = feedMessage;
    }

    public String getFeedStudentClass() {
        return feedStudentClass;
    }

    public void setFeedStudentClass(String feedStudentClass) {
        this.feedStudentClass = feedStudentClass;
    }

    public String getFeedSenderName() {
        return feedSenderName;
    }

    public void setFeedSenderName(String feedSenderName) {
        this.feedSenderName = feedSenderName;
    }

    public String getFeedReciverName() {
        return feedReciverName;
    }

    public void setFeedReciverName(String feedReciverName) {
        this.feedReciverName = feedReciverName;
    }

    public String getFeedDept() {
        return feedDept;
    }

    public void setFeedDept(String feedDept) {
        this.feedDept = feedDept;
    }
}
