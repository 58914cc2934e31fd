// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves:
// only the members the app's chart screens use.
package com.github.mikephil.charting.data;

/** Scatter sets without x labels of their own (CombinedData gives them). */
public class ScatterData extends ChartData<ScatterDataSet> {

    public ScatterData() {
        super(null, null);
    }
}
