package com.garlelio.pocketschool.common;

/**
 * Spinner item: id and name from the server list. toString() gives the name, which the
 * ArrayAdapter shows and callers read back through getSelectedItem().toString().
 */
public class CourseModel {
    private int courseId;
    private String courseName;

    public CourseModel() {
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    @Override
    public String toString() {
        return courseName;
    }
}
