/*
 * Formats chart values as grouped whole numbers and hides labels for zero or negative values.
 */
package com.garlelio.pocketschool.principalProfile.valueFormatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class PlacementValueFormatter implements ValueFormatter {
    private DecimalFormat mFormat=new DecimalFormat("###,###,###");

    public PlacementValueFormatter() {
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int i, ViewPortHandler viewPortHandler) {
        // Zero and negatives print nothing; 2.5 rounds half-even to 2, and 1500 becomes 1,500.
        if (value <= 0) {
            return "";
        }
        return mFormat.format(value);
    }
}
