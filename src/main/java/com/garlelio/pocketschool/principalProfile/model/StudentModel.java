package com.garlelio.pocketschool.principalProfile.model;

/**
 * One student in the principal's class list: roll number, the UserCode (also the key that
 * ActivityStudentUpdate loads the profile by) and the name.
 */
public class StudentModel {
    private int rollNo;
    private String studentId;
    private String studentName;

    public int getRollNo() {
        return rollNo;
    }

    public void setRollNo(int rollNo) {
        this.rollNo = rollNo;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }
}
