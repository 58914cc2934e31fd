// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves:
// only the members the app's chart screens use.
package com.github.mikephil.charting.data;

import java.util.List;

/** Line and scatter data drawn over one list of x labels. */
public class CombinedData extends ChartData<DataSet<? extends Entry>> {

    private LineData mLineData;
    private ScatterData mScatterData;

    public CombinedData(List<String> xVals) {
        super(xVals, null);
    }

    public void setData(LineData data) {
        mLineData = data;
        getDataSets().addAll(data.getDataSets());
    }

    public void setData(ScatterData data) {
        mScatterData = data;
        getDataSets().addAll(data.getDataSets());
    }

    /** Null until set. */
    public LineData getLineData() {
        return mLineData;
    }

    /** Null until set. */
    public ScatterData getScatterData() {
        return mScatterData;
    }
}
