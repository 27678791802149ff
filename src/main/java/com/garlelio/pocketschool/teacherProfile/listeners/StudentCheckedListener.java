/*
 * Callback that passes the list of SelectStudentModel entries to the listener in a single call.
 */
package com.garlelio.pocketschool.teacherProfile.listeners;

import com.garlelio.pocketschool.utils.SelectStudentModel;

import java.util.ArrayList;

public interface StudentCheckedListener {
    public void checkedStudent(ArrayList<SelectStudentModel> studentModelArrayList);
}
