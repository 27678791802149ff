package com.garlelio.pocketschool.teacherProfile.model;

/**
 * One student's row in a viewed attendance period: roll number, student id, name and status
 * ("P" present, anything else absent).
 */
public class SpecificViewAttendanceModel {

    private int rollNo;
    private String studentId;
    private String studentName;
    private String attendanceStatus;

    public SpecificViewAttendanceModel() {
    }

    public int getRollNo() {
        return rollNo;
    }

    public void setRollNo(int rollNo) {
        this.rollNo = rollNo;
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

    public String getAttendanceStatus() {
        return attendanceStatus;
    }

    public void setAttendanceStatus(String attendanceStatus) {
        this.attendanceStatus = attendanceStatus;
    }
}
