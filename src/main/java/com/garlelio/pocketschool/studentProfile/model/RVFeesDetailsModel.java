/*
 * Holds one fee line, a fee type with its paid and due amounts, and can be written to and rebuilt
 * from an Android Parcel so it can travel inside a Bundle or Intent.
 */
package com.garlelio.pocketschool.studentProfile.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RVFeesDetailsModel implements Parcelable {

    private String feesType;
    private float payAmount, dueAmount;

    /**
     * Android uses this factory to rebuild instances from a Parcel; newArray only sizes an empty
     * array for the platform to fill.
     */
    public static final Creator<RVFeesDetailsModel> CREATOR = new Creator<RVFeesDetailsModel>() {
        @Override
        public RVFeesDetailsModel createFromParcel(Parcel in) {
            return new RVFeesDetailsModel(in);
        }

        @Override
        public RVFeesDetailsModel[] newArray(int size) {
            return new RVFeesDetailsModel[size];
        }
    };

    public RVFeesDetailsModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: the string, then payAmount,
     * then dueAmount; changing one side alone would read the floats into the wrong fields.
     */
    protected RVFeesDetailsModel(Parcel in) {
        feesType = in.readString();
        payAmount = in.readFloat();
        dueAmount = in.readFloat();
    }

    public String getFeesType() {
        return feesType;
    }

    public void setFeesType(String feesType) {
        this.feesType = feesType;
    }

    public float getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(float payAmount) {
        this.payAmount = payAmount;
    }

    public float getDueAmount() {
        return dueAmount;
    }

    public void setDueAmount(float dueAmount) {
        this.dueAmount = dueAmount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(feesType);
        dest.writeFloat(payAmount);
        dest.writeFloat(dueAmount);
    }

    /**
     * Zero means the parcelled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
