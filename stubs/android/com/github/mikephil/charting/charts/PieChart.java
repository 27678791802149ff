/*
 * Stand-in for MPAndroidChart 2.x: a plain stand-in with only the members this app calls; charts keep their data and draw nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

/**
 * Pie chart view: keeps its PieData, centre text and slice-text switch.
 */
public class PieChart extends Chart<PieData> {

    private String mCenterText = "";
    private float mCenterTextSize = 12f;
    private int mCenterTextColor = 0xFF000000;
    private boolean mDrawSliceText = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterText(String text) {
        mCenterText = text;
    }

    public String getCenterText() {
        return mCenterText;
    }

    public void setCenterTextSize(float size) {
        mCenterTextSize = size;
    }

    public float getCenterTextSize() {
        return mCenterTextSize;
    }

    public void setCenterTextColor(int color) {
        mCenterTextColor = color;
    }

    public int getCenterTextColor() {
        return mCenterTextColor;
    }

    /**
     * Whether the x-label is written on each slice.
     */
    public void setDrawSliceText(boolean enabled) {
        mDrawSliceText = enabled;
    }

    public boolean isDrawSliceTextEnabled() {
        return mDrawSliceText;
    }
}
