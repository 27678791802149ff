/*
 * Stand-in for MPAndroidChart 2.x: a plain stand-in with only the members this app calls; charts keep their data and draw nothing.
 */
package com.github.mikephil.charting.components;

import java.util.List;

/**
 * The chart's legend. A custom legend (setCustom) pairs colour i with label i.
 */
public class Legend extends ComponentBase {

    public enum LegendPosition {
        BELOW_CHART_LEFT
    }

    public enum LegendForm {
        SQUARE, CIRCLE
    }

    private int[] mColors;
    private String[] mLabels;
    private boolean mCustom;
    private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
    private LegendForm mForm = LegendForm.SQUARE;
    private float mFormSize = 8f;
    private float mXEntrySpace = 6f;
    private float mYEntrySpace;

    public void setCustom(int[] colors, String[] labels) {
        mColors = colors.clone();
        mLabels = labels.clone();
        mCustom = true;
    }

    public void setCustom(List<Integer> colors, List<String> labels) {
        int[] colorArray = new int[colors.size()];
        for (int i = 0; i < colorArray.length; i++) {
            colorArray[i] = colors.get(i);
        }
        setCustom(colorArray, labels.toArray(new String[0]));
    }

    public boolean isLegendCustom() {
        return mCustom;
    }

    /**
     * The custom colours, or null when setCustom was never called.
     */
    public int[] getColors() {
        return mColors;
    }

    /**
     * The custom labels, or null when setCustom was never called.
     */
    public String[] getLabels() {
        return mLabels;
    }

    public void setPosition(LegendPosition position) {
        mPosition = position;
    }

    public LegendPosition getPosition() {
        return mPosition;
    }

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public LegendForm getForm() {
        return mForm;
    }

    public void setFormSize(float size) {
        mFormSize = size;
    }

    public float getFormSize() {
        return mFormSize;
    }

    public void setXEntrySpace(float space) {
        mXEntrySpace = space;
    }

    public float getXEntrySpace() {
        return mXEntrySpace;
    }

    public void setYEntrySpace(float space) {
        mYEntrySpace = space;
    }

    public float getYEntrySpace() {
        return mYEntrySpace;
    }
}
