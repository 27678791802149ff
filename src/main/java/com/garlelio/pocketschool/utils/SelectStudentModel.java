package com.garlelio.pocketschool.utils;

/**
 * A student in the announcement recipients list: id (UserCode), name, and whether it is ticked.
 */
public class SelectStudentModel {
    private String studentId;
    private String studentName;
    private boolean selected;

    public SelectStudentModel() {
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
