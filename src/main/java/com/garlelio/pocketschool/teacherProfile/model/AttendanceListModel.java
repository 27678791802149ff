package com.garlelio.pocketschool.teacherProfile.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One student of the mark-attendance list: roll number, student id (the student's UserCode), name
 * and attendance status ("P" present, "A" absent). Parcelable, because the list travels to
 * ActivityAttendanceList as the "studentList" extra.
 */
public class AttendanceListModel implements Parcelable {

    private int rollNo;
    private String studentId;
    private String studentName;
    private String studentAttendance;

    public AttendanceListModel() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: rollNo, studentId, studentName,
     * studentAttendance.
     */
    private AttendanceListModel(Parcel in) {
        rollNo = in.readInt();
        studentId = in.readString();
        studentName = in.readString();
        studentAttendance = in.readString();
    }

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

    public String getStudentAttendance() {
        return studentAttendance;
    }

    public void setStudentAttendance(String studentAttendance) {
        this.studentAttendance = studentAttendance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(rollNo);
        parcel.writeString(studentId);
        parcel.writeString(studentName);
        parcel.writeString(studentAttendance);
    }

    public static final Parcelable.Creator<AttendanceListModel> CREATOR =
            new Parcelable.Creator<AttendanceListModel>() {

                @Override
                public AttendanceListModel createFromParcel(Parcel in) {
                    return new AttendanceListModel(in);
                }

                @Override
                public AttendanceListModel[] newArray(int size) {
                    return new AttendanceListModel[size];
                }
            };
}
