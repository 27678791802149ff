/*
 * Describes one attendance slot: day, time and subject, the course, branch and class it belongs
 * to, and how many students were present out of the total.
 */
package com.garlelio.pocketschool.principalProfile.model;

public class RVAttendanceModel {
    private String mDay;
    private String mTime;
    private String mSubject;
    private String mCourse;
    private String mBranch;
    private String mClass;
    /**
     * Both counts are ints defaulting to 0, with no check that present is at most total; 100 * 28
     * / 40 gives 70, but 28 / 40 alone is 0 in int division, and a total of 0 throws
     * ArithmeticException.
     */
    private int mTotalStud;
    private int mPresentStud;

    public String getmSubject() {
        return mSubject;
    }

    public void setmSubject(String mSubject) {
        this.mSubject = mSubject;
    }

    public String getmTime() {
        return mTime;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    public String getmDay() {
        return mDay;
    }

    public void setmDay(String mDay) {
        this.mDay = mDay;
    }

    public String getmCourse() {
        return mCourse;
    }

    public void setmCourse(String mCourse) {
        this.mCourse = mCourse;
    }

    public String getmBranch() {
        return mBranch;
    }

    public void setmBranch(String mBranch) {
        this.mBranch = mBranch;
    }

    public String getmClass() {
        return mClass;
    }

    public void setmClass(String mClass) {
        this.mClass = mClass;
    }

    public int getmTotalStud() {
        return mTotalStud;
    }

    public void setmTotalStud(int mTotalStud) {
        this.mTotalStud = mTotalStud;
    }

    public int getmPresentStud() {
        return mPresentStud;
    }

    public void setmPresentStud(int mPresentStud) {
        this.mPresentStud = mPresentStud;
    }
}
