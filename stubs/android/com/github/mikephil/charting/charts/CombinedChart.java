// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves:
// only the members the app's chart screens use.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CombinedData;

/** Line and scatter data over the same x labels, drawn kind by kind in the draw order. */
public class CombinedChart extends Chart<CombinedData> {

    /** Kinds of data; the stand-in's CombinedData holds only LINE and SCATTER data. */
    public enum DrawOrder {
        BAR, BUBBLE, LINE, CANDLE, SCATTER
    }

    private DrawOrder[] mDrawOrder = {DrawOrder.BAR, DrawOrder.BUBBLE, DrawOrder.LINE, DrawOrder.CANDLE, DrawOrder.SCATTER};

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Kinds drawn later are drawn over earlier ones. */
    public void setDrawOrder(DrawOrder[] order) {
        mDrawOrder = order;
        invalidate();
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (DrawOrder kind : mDrawOrder) {
            if (kind == DrawOrder.LINE && mData.getLineData() != null) {
                drawLines(mData.getLineData(), canvas);
            } else if (kind == DrawOrder.SCATTER && mData.getScatterData() != null) {
                drawScatter(mData.getScatterData(), canvas);
            }
        }
    }
}
