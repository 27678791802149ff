/*
 * Stand-in for MPAndroidChart 2.x: a plain stand-in with only the members this app calls; charts keep their data and draw nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

/**
 * Vertical bar chart view: keeps its BarData.
 */
public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
