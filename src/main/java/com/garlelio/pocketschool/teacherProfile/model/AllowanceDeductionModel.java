/*
 * Holds one labelled pair of float amounts, allowance and deduction, through plain getters and
 * setters that check nothing.
 */
package com.garlelio.pocketschool.teacherProfile.model;

public class AllowanceDeductionModel {

    private String descName;
    /**
     * Each amount reads 0 until it is set, so an entry that sets only one of them shows zero for
     * the other.
     */
    private float allowanceAmount, deductionAmount;

    public String getDescName() {
        return descName;
    }

    public void setDescName(String descName) {
        this.descName = descName;
    }

    public float getAllowanceAmount() {
        return allowanceAmount;
    }

    public void setAllowanceAmount(float allowanceAmount) {
        this.allowanceAmount = allowanceAmount;
    }

    public float getDeductionAmount() {
        return deductionAmount;
    }

    public void setDeductionAmount(float deductionAmount) {
        this.deductionAmount = deductionAmount;
    }
}
