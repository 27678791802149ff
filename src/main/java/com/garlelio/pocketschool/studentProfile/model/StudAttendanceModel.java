package com.garlelio.pocketschool.studentProfile.model;

import java.util.ArrayList;

/**
 * Attendance summary of one month (month is 1-based, 1 = January): the three counts shown in the
 * chart, and the days of the month (as text, e.g. "5") that were absences or holidays.
 */
public class StudAttendanceModel {

    private int month, year;
    private int presentCount, absentCount, holidayCount;
    /**
     * Empty until set, so a summary without day lists marks no day in the calendar.
     */
    private ArrayList<String> absentArrayList = new ArrayList<>();
    private ArrayList<String> holidayArrayList = new ArrayList<>();

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getPresentCount() {
        return presentCount;
    }

    public void setPresentCount(int presentCount) {
        this.presentCount = presentCount;
    }

    public int getAbsentCount() {
        return absentCount;
    }

    public void setAbsentCount(int absentCount) {
        this.absentCount = absentCount;
    }

    public int getHolidayCount() {
        return holidayCount;
    }

    public void setHolidayCount(int holidayCount) {
        this.holidayCount = holidayCount;
    }

    public ArrayList<String> getAbsentArrayList() {
        return absentArrayList;
    }

    public void setAbsentArrayList(ArrayList<String> absentArrayList) {
        this.absentArrayList = absentArrayList;
    }

    public ArrayList<String> getHolidayArrayList() {
        return holidayArrayList;
    }

    public void setHolidayArrayList(ArrayList<String> holidayArrayList) {
        this.holidayArrayList = holidayArrayList;
    }
}
