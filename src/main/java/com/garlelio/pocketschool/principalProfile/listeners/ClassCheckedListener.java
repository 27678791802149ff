/*
 * Callback that hands back a list of AllClasses, each carrying its own selected flag.
 */
package com.garlelio.pocketschool.principalProfile.listeners;

import com.garlelio.pocketschool.principalProfile.model.AllClasses;

import java.util.ArrayList;

public interface ClassCheckedListener {
    void checkedListener(ArrayList<AllClasses> allClasses);
}
