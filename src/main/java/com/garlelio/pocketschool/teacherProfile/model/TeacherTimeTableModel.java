/*
 * Holds one timetable row as four strings that are set one by one after the no-argument
 * constructor, so a field never set stays null.
 */
package com.garlelio.pocketschool.teacherProfile.model;

/**
 * One lecture of a teacher's day: time, subject, course and class.
 */
public class TeacherTimeTableModel {

    /**
     * A time text kept as given, not parsed.
     */
    private String time;
    private String subject;
    private String courseName;
    /**
     * Kept separately from courseName.
     */
    private String className;

    public TeacherTimeTableModel() {
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
