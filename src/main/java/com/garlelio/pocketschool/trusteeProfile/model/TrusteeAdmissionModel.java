package com.garlelio.pocketschool.trusteeProfile.model;

import com.garlelio.pocketschool.principalProfile.model.AdmissionModel;

import java.util.ArrayList;

/**
 * One organization of the trust with its admission counts by year. The organization spinner shows
 * toString(), which is the organization name.
 */
public class TrusteeAdmissionModel {
    private String organization;
    /**
     * Empty until set, so the "Select Organization" placeholder has no years.
     */
    private ArrayList<AdmissionModel> modelArrayList = new ArrayList<>();

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public ArrayList<AdmissionModel> getModelArrayList() {
        return modelArrayList;
    }

    public void setModelArrayList(ArrayList<AdmissionModel> modelArrayList) {
        this.modelArrayList = modelArrayList;
    }

    @Override
    public String toString() {
        return organization;
    }
}
