/*
 * Pairs a staff member's int user code with a name, the element type of ViewAnnouncementModel's
 * staff list.
 */
package com.garlelio.pocketschool.principalProfile.model;

public class ViewTeacherListModel {
    private int UserCode;
    private String Name;

    public int getUserCode() {
        return UserCode;
    }

    public void setUserCode(int userCode) {
        UserCode = userCode;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
