// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves:
// only the members the app's chart screens use.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ScatterData;

/** One mark per entry. */
public class ScatterChart extends Chart<ScatterData> {

    /** The marks the app draws: heart (intercourse) and three kinds of mucus. */
    public enum ScatterShape {
        CUORE, UOVO, CREMOSO, APPICCICOSO
    }

    public ScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        drawScatter(mData, canvas);
    }
}
