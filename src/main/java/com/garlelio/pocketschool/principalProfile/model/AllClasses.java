/*
 * Holds one class row (course, branch, class name and class id, all strings) plus a selection
 * flag, and is the element type passed through ClassCheckedListener.
 */
package com.garlelio.pocketschool.principalProfile.model;

public class AllClasses {
    private String mCourse;
    private String mBranch;
    private String mClass;
    private String mClassid;
    /**
     * Starts true, so every new instance counts as selected until setSelected(false) is called;
     * the field is also public and can be written directly, bypassing the setter.
     */
    public boolean selected=true;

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

    public String getmClassid() {
        return mClassid;
    }

    public void setmClassid(String mClassid) {
        this.mClassid = mClassid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
