/*
 * Callback through which the full list of AttendanceListModel entries is passed in a single call.
 */
package com.garlelio.pocketschool.teacherProfile.listeners;

import com.garlelio.pocketschool.teacherProfile.model.AttendanceListModel;

import java.util.ArrayList;

public interface MarkAttendanceListener {
    public void markAttendance(ArrayList<AttendanceListModel> attendanceListModelArrayList);
}
