// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves:
// only the members the app's chart screens use.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    private float mBarSpacePercent = 15f;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    /** Share of each x slot left empty beside the bar, in percent. */
    public void setBarSpacePercent(float percent) {
        mBarSpacePercent = percent;
    }

    public float getBarSpacePercent() {
        return mBarSpacePercent;
    }
}
