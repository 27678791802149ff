package com.garlelio.pocketschool.teacherProfile.model;

/**
 * One holiday of a month: its date ("MM/dd/yyyy", or "" for none) and its name.
 */
public class TechHolidaysModel {

    private String holidayDate;
    private String holidayName;

    public TechHolidaysModel() {
    }

    public String getHolidayDate() {
        return holidayDate;
    }

    public void setHolidayDate(String holidayDate) {
        this.holidayDate = holidayDate;
    }

    public String getHolidayName() {
        return holidayName;
    }

    public void setHolidayName(String holidayName) {
        this.holidayName = holidayName;
    }
}
