/*
 * Holds one fee receipt: its date, receipt number, paid and due totals, plus the list of
 * RVFeesDetailsModel lines behind it. Unlike those lines, this class is not Parcelable.
 */
package com.garlelio.pocketschool.studentProfile.model;

import java.util.ArrayList;

public class RVFeesModel {

    private String feesDate, feesReceiptNo;
    private float feesPaidAmt, feesDueAmt;
    /**
     * Stored and returned as the same list reference, so edits made through the getter's result
     * show in this object; the field is null until the setter is called.
     */
    private ArrayList<RVFeesDetailsModel> rvFeesDetailsModelArrayList;

    public String getFeesDate() {
        return feesDate;
    }

    public void setFeesDate(String feesDate) {
        this.feesDate = feesDate;
    }

    public String getFeesReceiptNo() {
        return feesReceiptNo;
    }

    public void setFeesReceiptNo(String feesReceiptNo) {
        this.feesReceiptNo = feesReceiptNo;
    }

    public float getFeesPaidAmt() {
        return feesPaidAmt;
    }

    public void setFeesPaidAmt(float feesPaidAmt) {
        this.feesPaidAmt = feesPaidAmt;
    }

    public float getFeesDueAmt() {
        return feesDueAmt;
    }

    public void setFeesDueAmt(float feesDueAmt) {
        this.feesDueAmt = feesDueAmt;
    }

    public ArrayList<RVFeesDetailsModel> getRvFeesDetailsModelArrayList() {
        return rvFeesDetailsModelArrayList;
    }

    public void setRvFeesDetailsModelArrayList(ArrayList<RVFeesDetailsModel> rvFeesDetailsModelArrayList) {
        this.rvFeesDetailsModelArrayList = rvFeesDetailsModelArrayList;
    }
}
