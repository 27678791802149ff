package com.garlelio.pocketschool.trusteeProfile.model;

import com.garlelio.pocketschool.principalProfile.model.InventoryModel;

import java.util.ArrayList;

/**
 * One organization of the trust with its inventory items. The organization spinner shows
 * toString(), which is the organization name.
 */
public class TrusteeInventoryModel {
    private String orgnizationName;
    /**
     * Empty until set, so the "Select Organization" placeholder has no items.
     */
    private ArrayList<InventoryModel> arrayListInventory = new ArrayList<>();

    public void setOrgnizationName(String orgnizationName) {
        this.orgnizationName = orgnizationName;
    }

    public ArrayList<InventoryModel> getArrayListInventory() {
        return arrayListInventory;
    }

    public void setArrayListInventory(ArrayList<InventoryModel> arrayListInventory) {
        this.arrayListInventory = arrayListInventory;
    }

    @Override
    public String toString() {
        return orgnizationName;
    }
}
