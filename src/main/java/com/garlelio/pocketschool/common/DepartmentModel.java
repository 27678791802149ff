package com.garlelio.pocketschool.common;

/**
 * Spinner item: id and name from the server list. toString() gives the name, which the
 * ArrayAdapter shows and callers read back through getSelectedItem().toString().
 */
public class DepartmentModel {
    private int departmentId;
    private String departmentName;

    public DepartmentModel() {
    }

    public int getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    @Override
    public String toString() {
        return departmentName;
    }
}
