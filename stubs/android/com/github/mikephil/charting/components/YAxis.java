/*
 * Stand-in for MPAndroidChart 2.x: a plain stand-in with only the members this app calls; charts keep their data and draw nothing.
 */
package com.github.mikephil.charting.components;

/**
 * A value axis (left or right); the styling setters are ignored.
 */
public class YAxis extends AxisBase {

    public void setLabelCount(int labelCount, boolean force) {
    }
}
