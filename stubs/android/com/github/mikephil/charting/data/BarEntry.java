// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves:
// only the members the app's chart screens use.
package com.github.mikephil.charting.data;

/** The value of one bar at one x index. */
public class BarEntry extends Entry {

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
