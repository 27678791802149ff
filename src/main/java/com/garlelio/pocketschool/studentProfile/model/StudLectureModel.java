/*
 * Pairs one lecture time string with a list of StudTimeTableModel entries; the list is stored and
 * returned as the same reference, with no copy made.
 */
package com.garlelio.pocketschool.studentProfile.model;

import java.util.ArrayList;

public class StudLectureModel {

    private String lectureTime;
    private ArrayList<StudTimeTableModel> timeTableModelArrayList;

    public String getLectureTime() {
        return lectureTime;
    }

    public void setLectureTime(String lectureTime) {
        this.lectureTime = lectureTime;
    }

    public ArrayList<StudTimeTableModel> getTimeTableModelArrayList() {
        return timeTableModelArrayList;
    }

    public void setTimeTableModelArrayList(ArrayList<StudTimeTableModel> timeTableModelArrayList) {
        this.timeTableModelArrayList = timeTableModelArrayList;
    }
}
