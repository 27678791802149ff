/*
 * Pairs an attendance time string with a list of SpecificViewAttendanceModel entries and makes the
 * object Parcelable, so it can be written to an Android Parcel and rebuilt from it. Only the time
 * string crosses the parcel: writeToParcel writes it, and the private Parcel constructor, reached
 * through CREATOR, reads it back. The list is left null on the rebuilt object.
 */
package com.garlelio.pocketschool.teacherProfile.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ViewAttendanceModel implements Parcelable{

    private String attendanceTime;
    private ArrayList<SpecificViewAttendanceModel> specificViewAttendanceModelArrayList;

    public ViewAttendanceModel() {
    }

    /**
     * Reads fields in the same order that writeToParcel writes them. With one string on each side,
     * any new field must be added to both at the same position.
     */
    private ViewAttendanceModel(Parcel in) {
        attendanceTime = in.readString();
    }

    public String getAttendanceTime() {
        return attendanceTime;
    }

    public void setAttendanceTime(String attendanceTime) {
        this.attendanceTime = attendanceTime;
    }

    public ArrayList<SpecificViewAttendanceModel> getSpecificViewAttendanceModelArrayList() {
        return specificViewAttendanceModelArrayList;
    }

    public void setSpecificViewAttendanceModelArrayList(ArrayList<SpecificViewAttendanceModel>
                                                                specificViewAttendanceModelArrayList) {
        this.specificViewAttendanceModelArrayList = specificViewAttendanceModelArrayList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(attendanceTime);
    }

    public static final Parcelable.Creator<ViewAttendanceModel> CREATOR =
            new Parcelable.Creator<ViewAttendanceModel>() {

                // This simply calls our new constructor (typically private) and
                // passes along the unmarshalled `Parcel`, and then returns the new object!
                @Override
                public ViewAttendanceModel createFromParcel(Parcel in) {
                    return new ViewAttendanceModel(in);
                }

                @Override
                public ViewAttendanceModel[] newArray(int size) {
                    // Returns an array of the given size filled with nulls.
                    return new ViewAttendanceModel[size];
                }
            };
}
