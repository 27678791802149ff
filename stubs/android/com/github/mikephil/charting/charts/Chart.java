/*
 * Stand-in for MPAndroidChart 2.x: a plain stand-in with only the members this app calls; charts keep their data and draw nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

/**
 * Common part of every chart view: it keeps the data and the legend it is given. Nothing is drawn
 * or animated, so the styling setters are ignored.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    private T mData;
    private final Legend mLegend = new Legend();

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    /**
     * The data last given to setData, or null before that.
     */
    public T getData() {
        return mData;
    }

    /**
     * Called after the data changed; the stand-in has nothing to recompute, so it only redraws.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public void animateX(int durationMillis) {
    }

    public void animateY(int durationMillis) {
    }

    public void setDescription(String description) {
    }

    public void setDescriptionColor(int color) {
    }

    public void setDescriptionTypeface(Typeface typeface) {
    }

    public void setDescriptionPosition(float x, float y) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public Legend getLegend() {
        return mLegend;
    }
}
