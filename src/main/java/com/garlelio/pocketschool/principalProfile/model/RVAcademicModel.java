/*
 * Plain holder for one lecture row's text fields, set one at a time through setters and read back
 * by getters; nothing is checked or defaulted, so any field never set stays null.
 */
package com.garlelio.pocketschool.principalProfile.model;

/**
 * One lecture of the academic (homework) report: when and where it was, who taught it, and
 * mStatus, the server's HomeWork flag ("Yes" when homework was sent).
 */
public class RVAcademicModel {
    /**
     * Day and time are kept as the server's text, with no date parsing here, so their format and
     * sort order depend on the sender.
     */
    private String mDay;
    private String mTime;
    private String mCourse;
    private String mBranch;
    private String mClass;
    private String mSubject;
    private String mTeacher;
    private String mStatus;

    public String getmDay() {
        return mDay;
    }

    public void setmDay(String mDay) {
        this.mDay = mDay;
    }

    public String getmTime() {
        return mTime;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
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

    public String getmSubject() {
        return mSubject;
    }

    public void setmSubject(String mSubject) {
        this.mSubject = mSubject;
    }

    public String getmTeacher() {
        return mTeacher;
    }

    public void setmTeacher(String mTeacher) {
        this.mTeacher = mTeacher;
    }

    public String getmStatus() {
        return mStatus;
    }

    /**
     * The value is stored exactly as given, with no trimming or case change.
     */
    public void setmStatus(String mStatus) {
        this.mStatus = mStatus;
    }
}
