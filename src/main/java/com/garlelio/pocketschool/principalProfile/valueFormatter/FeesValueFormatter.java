/*
 * Formats chart values as grouped whole numbers with a k suffix, blanking small ones.
 */
package com.garlelio.pocketschool.principalProfile.valueFormatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class FeesValueFormatter implements ValueFormatter {
    private DecimalFormat mFormat=new DecimalFormat("###,###,###");

    public FeesValueFormatter() {
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int i, ViewPortHandler viewPortHandler) {
        // Values under 10 get no label; 1234.6 rounds half-even to 1,235 and becomes 1,235k, with
        // the grouping mark taken from the default locale.
        if (value < 10) {
            return "";
        }
        return mFormat.format(value) + "k";
    }
}
