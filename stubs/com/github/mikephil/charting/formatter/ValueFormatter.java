// Small replacement for the MPAndroidChart value formatter: turns a value into label text.
package com.github.mikephil.charting.formatter;

public interface ValueFormatter {
    String getFormattedValue(float value);
}
