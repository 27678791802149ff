/*
 * Stand-in for MPAndroidChart 2.x: a plain stand-in with only the members this app calls; charts keep their data and draw nothing.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Common part of the data sets: the entries (kept as the list given, not copied), the label, the
 * colours and how values are written.
 */
public abstract class DataSet<T extends Entry> {

    private List<T> mYVals;
    private String mLabel;
    private List<Integer> mColors = new ArrayList<>();
    private ValueFormatter mValueFormatter;
    private int mValueTextColor;
    private float mValueTextSize;

    public DataSet(List<T> yVals, String label) {
        mYVals = yVals != null ? yVals : new ArrayList<T>();
        mLabel = label;
    }

    public List<T> getYVals() {
        return mYVals;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getEntryCount() {
        return mYVals.size();
    }

    /**
     * The first entry whose x-index is xIndex, or null when there is none.
     */
    public T getEntryForXIndex(int xIndex) {
        for (T entry : mYVals) {
            if (entry.getXIndex() == xIndex) {
                return entry;
            }
        }
        return null;
    }

    /**
     * One colour for every entry; replaces any colours set before.
     */
    public void setColor(int color) {
        mColors = new ArrayList<>();
        mColors.add(color);
    }

    /**
     * Entry i takes colour i (wrapping round when there are fewer colours than entries).
     */
    public void setColors(int[] colors) {
        mColors = new ArrayList<>();
        for (int color : colors) {
            mColors.add(color);
        }
    }

    public List<Integer> getColors() {
        return mColors;
    }

    /**
     * The colour of entry index (wrapping round the colour list), or 0 when no colour was set.
     */
    public int getColor(int index) {
        if (mColors.isEmpty()) {
            return 0;
        }
        return mColors.get(index % mColors.size());
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }
}
