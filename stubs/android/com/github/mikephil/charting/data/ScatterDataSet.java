// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves:
// only the members the app's chart screens use.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.charts.ScatterChart;

import java.util.List;

/** Entries drawn as single marks of one shape. */
public class ScatterDataSet extends DataSet<Entry> {

    private ScatterChart.ScatterShape mScatterShape = ScatterChart.ScatterShape.CUORE;
    private float mScatterShapeSize = 15f;

    public ScatterDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setScatterShape(ScatterChart.ScatterShape shape) {
        mScatterShape = shape;
    }

    public ScatterChart.ScatterShape getScatterShape() {
        return mScatterShape;
    }

    /** Size in dp. */
    public void setScatterShapeSize(float size) {
        mScatterShapeSize = size;
    }

    public float getScatterShapeSize() {
        return mScatterShapeSize;
    }
}
