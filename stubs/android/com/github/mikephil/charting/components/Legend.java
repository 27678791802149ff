/*
 * Stand-in for MPAndroidChart 2.x: a plain stand-in with only the members this app calls; charts keep their data and draw nothing.
 */
package com.github.mikephil.charting.components;

import java.util.List;

/**
 * The chart's legend: keeps the labels of a custom legend (setCustom); the colours and the
 * styling setters are ignored.
 */
public class Legend extends ComponentBase {

    public enum LegendPosition {
        BELOW_CHART_LEFT
    }

    public enum LegendForm {
        CIRCLE
    }

    private String[] mLabels;

    public void setCustom(int[] colors, String[] labels) {
        mLabels = labels.clone();
    }

    public void setCustom(List<Integer> colors, List<String> labels) {
        mLabels = labels.toArray(new String[0]);
    }

    /**
     * The custom labels, or null when setCustom was never called.
     */
    public String[] getLabels() {
        return mLabels;
    }

    public void setPosition(LegendPosition position) {
    }

    public void setForm(LegendForm form) {
    }

    public void setFormSize(float size) {
    }

    public void setXEntrySpace(float space) {
    }

    public void setYEntrySpace(float space) {
    }
}
