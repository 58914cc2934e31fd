// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves:
// only the members the app's chart screens use.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

/** A value axis: its range follows the data, and its labels go through a formatter. */
public class YAxis extends AxisBase {

    /** Which axis a data set is scaled against; the stand-in has only the left one. */
    public enum AxisDependency {
        LEFT
    }

    /** Only labels outside the data area are used. */
    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    private static final float SPACE_BOTTOM_PERCENT = 10f;

    private int mLabelCount = 6;
    private boolean mForceLabels = false;
    private YAxisValueFormatter mValueFormatter;
    private float mSpaceTopPercent = 10f;
    private boolean mStartAtZero = true;
    private boolean mCustomAxisMin = false;
    private float mCustomAxisMinValue;

    private float mAxisMinimum;
    private float mAxisMaximum;

    /**
     * count labels (2 to 25). With force, exactly count labels evenly spread from the bottom to
     * the top of the axis; otherwise about count labels at a round interval.
     */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = force;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /** The stand-in draws its labels only outside the data area, so there is nothing to keep. */
    public void setPosition(YAxisLabelPosition position) {
    }

    /** Room above the highest value, in percent of the value range. */
    public void setSpaceTop(float percent) {
        mSpaceTopPercent = percent;
    }

    /** If true (the default), the axis reaches down to zero whatever the data. */
    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    /** Fixes the bottom of the axis at min. */
    public void setAxisMinValue(float min) {
        mCustomAxisMin = true;
        mCustomAxisMinValue = min;
    }

    /** Sets the axis range from the data's lowest and highest value. */
    public void calculate(float dataMin, float dataMax) {
        if (mStartAtZero) {
            dataMin = Math.min(0f, dataMin);
            dataMax = Math.max(0f, dataMax);
        }
        float range = dataMax - dataMin;
        if (range == 0f) {
            dataMax += 1f;
            dataMin -= 1f;
            range = 2f;
        }
        if (mCustomAxisMin) {
            mAxisMinimum = mCustomAxisMinValue;
        } else if (mStartAtZero) {
            mAxisMinimum = dataMin;
        } else {
            mAxisMinimum = dataMin - range / 100f * SPACE_BOTTOM_PERCENT;
        }
        mAxisMaximum = Math.max(dataMax + range / 100f * mSpaceTopPercent, mAxisMinimum + 1e-3f);
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    /** The values the labels stand at, bottom to top. */
    public float[] getLabelValues() {
        float range = mAxisMaximum - mAxisMinimum;
        if (mForceLabels) {
            float[] values = new float[mLabelCount];
            for (int i = 0; i < mLabelCount; i++) {
                values[i] = mAxisMinimum + i * range / (mLabelCount - 1);
            }
            return values;
        }
        float interval = roundInterval();
        double first = Math.ceil(mAxisMinimum / interval) * interval;
        int n = (int) Math.floor((mAxisMaximum - first) / interval + 1e-6) + 1;
        float[] values = new float[Math.max(n, 0)];
        for (int i = 0; i < values.length; i++) {
            values[i] = (float) (first + i * interval);
        }
        return values;
    }

    /** The label's text: through the formatter if one is set, else with as many decimals as the interval needs. */
    public String getFormattedLabel(float value) {
        if (mValueFormatter != null) {
            return mValueFormatter.getFormattedValue(value, this);
        }
        float interval = mForceLabels ? (mAxisMaximum - mAxisMinimum) / (mLabelCount - 1) : roundInterval();
        int digits = interval >= 1f ? 0 : (int) Math.ceil(-Math.log10(interval));
        return String.format("%." + digits + "f", value);
    }

    /** range / (labelCount - 1) rounded up to one significant digit (1 to 5, else 10, times a power of ten). */
    private float roundInterval() {
        double raw = (mAxisMaximum - mAxisMinimum) / (mLabelCount - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double digit = Math.ceil(raw / magnitude - 1e-9);
        return (float) ((digit > 5 ? 10 : digit) * magnitude);
    }
}
