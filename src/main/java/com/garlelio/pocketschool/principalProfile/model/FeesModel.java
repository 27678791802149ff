package com.garlelio.pocketschool.principalProfile.model;

/**
 * Paid and pending fee totals of one academic year. The amounts are held as text, as the report
 * sends them; the charts parse them with Float.parseFloat, so they must be numeric.
 */
public class FeesModel {
    private String year;
    private String paid;
    private String pending;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public String getPending() {
        return pending;
    }

    public void setPending(String pending) {
        this.pending = pending;
    }
}
