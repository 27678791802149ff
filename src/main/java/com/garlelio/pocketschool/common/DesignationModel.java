package com.garlelio.pocketschool.common;

/**
 * Spinner item: id and name from the server list. toString() gives the name, which the
 * ArrayAdapter shows and callers read back through getSelectedItem().toString().
 */
public class DesignationModel {
    private int designationId;
    private String designationName;

    public DesignationModel() {
    }

    public int getDesignationId() {
        return designationId;
    }

    public void setDesignationId(int designationId) {
        this.designationId = designationId;
    }

    public void setDesignationName(String designationName) {
        this.designationName = designationName;
    }

    @Override
    public String toString() {
        return designationName;
    }
}
