/*
 * Stand-in for MPAndroidChart 2.x: a plain stand-in with only the members this app calls; charts keep their data and draw nothing.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * What BarData holds: a bar data set. The getters let a reader see the bars without a cast.
 */
public interface IBarDataSet {

    String getLabel();

    List<BarEntry> getYVals();
}
