package com.garlelio.pocketschool.common;

/**
 * A teacher in a pick list: user code, full name and whether it is ticked. toString() gives the
 * name, which the feedback spinner's ArrayAdapter shows.
 */
public class SelectTeacherModel {
    private String teacherId;
    private String teacherName;
    private boolean selected;

    public SelectTeacherModel() {
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return teacherName;
    }
}
