// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves:
// only the members the app's chart screens use.
package com.github.mikephil.charting.components;

/** The x axis: one label per x value. Its limit lines are vertical, at an x index. */
public class XAxis extends AxisBase {

    /** Only the bottom position is used. */
    public enum XAxisPosition {
        BOTTOM
    }

    private int mSpaceBetweenLabels = 4;
    private boolean mAvoidFirstLastClipping = false;

    /** The stand-in draws its labels only at the bottom, so there is nothing to keep. */
    public void setPosition(XAxisPosition position) {
    }

    /** Least room between two labels, in characters; labels are skipped to keep it. */
    public void setSpaceBetweenLabels(int characters) {
        mSpaceBetweenLabels = characters;
    }

    public int getSpaceBetweenLabels() {
        return mSpaceBetweenLabels;
    }

    /** If true, the first and last labels are moved inside the chart instead of being cut. */
    public void setAvoidFirstLastClipping(boolean enabled) {
        mAvoidFirstLastClipping = enabled;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return mAvoidFirstLastClipping;
    }
}
