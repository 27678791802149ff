/*
 * Callback that reports a list position and an integer study id for removal.
 */
package com.garlelio.pocketschool.studentProfile.listeners;

public interface DeleteStudyListener {
    public void deleteStudy(int pos, int studyId);
}
