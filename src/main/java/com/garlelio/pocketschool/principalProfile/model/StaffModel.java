package com.garlelio.pocketschool.principalProfile.model;

/**
 * One staff member in the principal's staff list: the usercode (also the key that
 * ActivityStaffUpdate loads the profile by) and the full name.
 */
public class StaffModel {
    private String staffId;
    private String staffName;

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }
}
