// Small replacement for the MPAndroidChart percent formatter: 12.3 -> "12.3 %".
package com.github.mikephil.charting.formatter;

import java.util.Locale;

public class PercentFormatter implements ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        return String.format(Locale.getDefault(), "%.1f %%", value);
    }
}
