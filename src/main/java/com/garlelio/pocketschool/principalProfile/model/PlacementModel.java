/*
 * Holds placed, unplaced and offered figures as strings; nothing here parses or validates them, so
 * a non-numeric value only surfaces when a caller converts it.
 */
package com.garlelio.pocketschool.principalProfile.model;

public class PlacementModel {
    private String placed;
    private String unPlaced;
    private String offered;

    public String getPlaced() {
        return placed;
    }

    public void setPlaced(String placed) {
        this.placed = placed;
    }

    public String getUnPlaced() {
        return unPlaced;
    }

    public void setUnPlaced(String unPlaced) {
        this.unPlaced = unPlaced;
    }

    public String getOffered() {
        return offered;
    }

    public void setOffered(String offered) {
        this.offered = offered;
    }
}
