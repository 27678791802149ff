package com.garlelio.pocketschool.trusteeProfile.model;

import com.garlelio.pocketschool.principalProfile.model.FeesModel;

import java.util.ArrayList;

/**
 * One organization of the trust with its paid and pending fees by academic year. The organization
 * spinner shows toString(), which is the organization name.
 */
public class TrusteeFeesModel {
    private String orgnizationName;
    /**
     * Empty until set, so the "Select Organization" placeholder has no years.
     */
    private ArrayList<FeesModel> arrayListFees = new ArrayList<>();

    public void setOrgnizationName(String orgnizationName) {
        this.orgnizationName = orgnizationName;
    }

    public ArrayList<FeesModel> getArrayListFees() {
        return arrayListFees;
    }

    public void setArrayListFees(ArrayList<FeesModel> arrayListFees) {
        this.arrayListFees = arrayListFees;
    }

    @Override
    public String toString() {
        return orgnizationName;
    }
}
