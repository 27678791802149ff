package com.garlelio.pocketschool.common;

/**
 * Spinner item: id and name from the server list. toString() gives the name, which the
 * ArrayAdapter shows and callers read back through getSelectedItem().toString().
 */
public class BranchModel {
    private int branchId;
    private String branchName;

    public BranchModel() {
    }

    public int getBranchId() {
        return branchId;
    }

    public void setBranchId(int branchId) {
        this.branchId = branchId;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    @Override
    public String toString() {
        return branchName;
    }
}
