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
 * Common part of every chart view: it keeps the data, the description and the legend it is given.
 * Animations are not run and nothing is drawn.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    private T mData;
    private String mDescription = "";
    private int mDescriptionColor = 0xFF000000;
    private Typeface mDescriptionTypeface;
    private float mDescriptionX = Float.NaN;
    private float mDescriptionY = Float.NaN;
    private boolean mTouchEnabled = true;
    private final Legend mLegend = new Legend();

    public Chart(Context context) {
        super(context);
    }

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
        // No animation in the stand-in.
    }

    public void animateY(int durationMillis) {
        // No animation in the stand-in.
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescriptionColor(int color) {
        mDescriptionColor = color;
    }

    public int getDescriptionColor() {
        return mDescriptionColor;
    }

    public void setDescriptionTypeface(Typeface typeface) {
        mDescriptionTypeface = typeface;
    }

    public Typeface getDescriptionTypeface() {
        return mDescriptionTypeface;
    }

    public void setDescriptionPosition(float x, float y) {
        mDescriptionX = x;
        mDescriptionY = y;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return mTouchEnabled;
    }

    public Legend getLegend() {
        return mLegend;
    }
}
