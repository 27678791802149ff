/*
 * Formats chart values as whole numbers with digit grouping, and gives zero and negative values no
 * label.
 */
package com.garlelio.pocketschool.studentProfile.valueFormatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class AttendanceValueFormatter implements ValueFormatter {

    private DecimalFormat mFormat;

    public AttendanceValueFormatter() {
        mFormat = new DecimalFormat("###,###,###");
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {

        // For example, 0 or -2 give an empty label, 12.6 gives 13, and 1234567 gives 1,234,567
        // with the default locale's grouping.
        if (value <= 0) {
            return "" ;
        }
        return mFormat.format(value) ;
    }
}
