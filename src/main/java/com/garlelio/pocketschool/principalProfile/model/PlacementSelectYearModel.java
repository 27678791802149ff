package com.garlelio.pocketschool.principalProfile.model;

import java.util.ArrayList;

/**
 * One year of the placement report with its figures. It is shown directly by an
 * ArrayAdapter spinner, so toString() returns the year. placementData stays null for an entry
 * that never received data (e.g. a "Select Year" placeholder).
 */
public class PlacementSelectYearModel {
    private String year;
    private ArrayList<PlacementModel> placementData;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public ArrayList<PlacementModel> getPlacementData() {
        return placementData;
    }

    public void setPlacementData(ArrayList<PlacementModel> placementData) {
        this.placementData = placementData;
    }

    @Override
    public String toString() {
        return year;
    }
}
