package com.garlelio.pocketschool.common;

/**
 * Spinner item: id and name from the server list. toString() gives the name, which the
 * ArrayAdapter shows and callers read back through getSelectedItem().toString().
 */
public class ClassModel {
    private int classId;
    private String className;
    private String classCode;

    public ClassModel() {
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    @Override
    public String toString() {
        return className;
    }
}
