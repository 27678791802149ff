/*
 * Callback that hands the listener a list of RVLeaveModel entries in one call.
 */
package com.garlelio.pocketschool.teacherProfile.listeners;

import com.garlelio.pocketschool.teacherProfile.model.RVLeaveModel;

import java.util.ArrayList;

public interface LeaveDateListener {
    public void leaveListener(ArrayList<RVLeaveModel> leaveModelArrayList);
}
