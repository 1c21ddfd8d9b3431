// Small replacement for an MPAndroidChart pie data set: adds slice spacing and selection shift (dp).
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {
    private float sliceSpace;
    private float selectionShift = 18f;

    public PieDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setSliceSpace(float dp) {
        sliceSpace = dp;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setSelectionShift(float dp) {
        selectionShift = dp;
    }

    public float getSelectionShift() {
        return selectionShift;
    }
}
