/*
 * Pairs a lecture time string with a list of TeacherTimeTableModel entries.
 */
package com.garlelio.pocketschool.teacherProfile.model;

import java.util.ArrayList;

public class TeacherLectureModel {

    private String lectureTime;
    private ArrayList<TeacherTimeTableModel> teacherTimeTableModelArrayList;

    public String getLectureTime() {
        return lectureTime;
    }

    public void setLectureTime(String lectureTime) {
        this.lectureTime = lectureTime;
    }

    public ArrayList<TeacherTimeTableModel> getTeacherTimeTableModelArrayList() {
        return teacherTimeTableModelArrayList;
    }

    /**
     * The list is stored by reference, not copied, so later changes made through the caller's list
     * or the getter's result show in both. The getter returns null until this runs.
     */
    public void setTeacherTimeTableModelArrayList(ArrayList<TeacherTimeTableModel>
                                                          teacherTimeTableModelArrayList) {
        this.teacherTimeTableModelArrayList = teacherTimeTableModelArrayList;
    }
}
