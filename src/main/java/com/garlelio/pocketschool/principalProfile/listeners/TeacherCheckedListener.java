/*
 * Callback that hands back a list of SelectTeacherModel entries after teachers are checked.
 */
package com.garlelio.pocketschool.principalProfile.listeners;

import com.garlelio.pocketschool.common.SelectTeacherModel;

import java.util.ArrayList;

public interface TeacherCheckedListener {
    void checkedListener(ArrayList<SelectTeacherModel> selectTeacherModels);
}
