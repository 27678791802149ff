package com.garlelio.pocketschool.trusteeProfile.model;

import java.util.ArrayList;

/**
 * One academic year of an organization's salary report with its months. The year spinner shows
 * toString(), which is the year.
 */
public class TrusteeSalaryModel {
    private String year;
    /**
     * Empty until set, so the "Select Year" placeholder has no months.
     */
    private ArrayList<SalaryModel> arrayListTrusteeSalary = new ArrayList<>();

    public void setYear(String year) {
        this.year = year;
    }

    public ArrayList<SalaryModel> getArrayListTrusteeSalary() {
        return arrayListTrusteeSalary;
    }

    public void setArrayListTrusteeSalary(ArrayList<SalaryModel> arrayListTrusteeSalary) {
        this.arrayListTrusteeSalary = arrayListTrusteeSalary;
    }

    @Override
    public String toString() {
        return year;
    }
}
