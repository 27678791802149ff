package com.garlelio.pocketschool.studentProfile.model;

/**
 * One day's entry of a lecture slot in the student timetable: subject, teacher and the homework
 * given for it.
 */
public class StudTimeTableModel {

    private String subject, teacher, homework;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public void setHomework(String homework) {
        this.homework = homework;
    }
}
