package com.garlelio.pocketschool.teacherProfile.model;

import java.util.ArrayList;

/**
 * One month of the holiday list: its image URL, its name and the holidays in it. The list is kept
 * by reference.
 */
public class HolidayMonthModel {

    private String image;
    private String monthName;
    private ArrayList<TechHolidaysModel> arrayList;

    public HolidayMonthModel() {
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMonthName() {
        return monthName;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }

    public ArrayList<TechHolidaysModel> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<TechHolidaysModel> arrayList) {
        this.arrayList = arrayList;
    }
}
