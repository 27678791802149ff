/*
 * Stand-in for MPAndroidChart 2.x: a plain stand-in with only the members this app calls; charts keep their data and draw nothing.
 */
package com.github.mikephil.charting.components;

/**
 * A value axis (left or right).
 */
public class YAxis extends AxisBase {

    private int mLabelCount = 6;
    private boolean mForceLabels;

    /**
     * force false lets the chart choose a count near labelCount.
     */
    public void setLabelCount(int labelCount, boolean force) {
        mLabelCount = labelCount;
        mForceLabels = force;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public boolean isForceLabelsEnabled() {
        return mForceLabels;
    }
}
