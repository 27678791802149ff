/*
 * Pairs an item name with an int count; the count defaults to 0 and nothing here stops it going
 * negative.
 */
package com.garlelio.pocketschool.principalProfile.model;

public class InventoryModel {
    private String item;
    private int noOfCount;

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public int getNoOfCount() {
        return noOfCount;
    }

    public void setNoOfCount(int noOfCount) {
        this.noOfCount = noOfCount;
    }
}
