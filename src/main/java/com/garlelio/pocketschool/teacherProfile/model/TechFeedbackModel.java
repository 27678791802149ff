/*
 * Holds one feedback entry as five strings: a date, a subject, a message, a student name and a
 * student class. Each is stored and returned as given by its setter and getter.
 */
package com.garlelio.pocketschool.teacherProfile.model;

public class TechFeedbackModel {

    /**
     * No field is parsed or checked, and each reads null until it is set, so a caller showing them
     * must allow for null.
     */
    private String feedDate, feedSubject, feedMessage, feedStudentName, feedStudentClass;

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

    public String getFeedStudentName() {
        return feedStudentName;
    }

    public void setFeedStudentName(String feedStudentName) {
        this.feedStudentName = feedStudentName;
    }

    public String getFeedStudentClass() {
        return feedStudentClass;
    }

    public void setFeedStudentClass(String feedStudentClass) {
        this.feedStudentClass = feedStudentClass;
    }
}
