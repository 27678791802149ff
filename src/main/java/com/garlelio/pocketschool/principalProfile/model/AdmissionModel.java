package com.garlelio.pocketschool.principalProfile.model;

/**
 * One admission year with its number of students. The count is kept as text because the report
 * sends it as a string; the bar adapters parse it with Integer.parseInt, so it must be numeric.
 */
public class AdmissionModel {
    private String year;
    private String noOfStudent;
    private int orgId;

    public AdmissionModel() {
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getNoOfStudent() {
        return noOfStudent;
    }

    public void setNoOfStudent(String noOfStudent) {
        this.noOfStudent = noOfStudent;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }
}
