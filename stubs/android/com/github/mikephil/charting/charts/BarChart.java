// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves:
// only the members the app's chart screens use.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/** One bar per entry, centred on its x index (sets of the same index overlap). */
public class BarChart extends Chart<BarData> {

    private boolean mDrawBarShadow = false;
    private boolean mDrawValueAboveBar = true;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mXOffset = 0.5f;
    }

    /** If true, a grey bar the full height of the chart is drawn behind each bar. */
    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
        invalidate();
    }

    /** If true, values are drawn above the bars, else just inside their top. */
    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
        invalidate();
    }

    @Override
    protected void drawData(Canvas canvas) {
        RectF content = mViewPortHandler.getContentRect();
        List<BarDataSet> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            BarDataSet set = sets.get(i);
            float half = (1f - set.getBarSpacePercent() / 100f) / 2f;
            for (BarEntry e : set.getYVals()) {
                float left = xPx(e.getXIndex() - half);
                float right = xPx(e.getXIndex() + half);
                float top = yPx(Math.max(e.getVal(), 0f));
                float bottom = yPx(Math.min(e.getVal(), 0f));
                mPaint.setStyle(Paint.Style.FILL);
                if (mDrawBarShadow) {
                    mPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, content.top, right, content.bottom, mPaint);
                }
                mPaint.setColor(set.getColor());
                canvas.drawRect(left, top, right, bottom, mPaint);
                float y = mDrawValueAboveBar ? top - dp(4) : top + dp(4) + dp(set.getValueTextSize());
                drawValue(canvas, set, e, i, (left + right) / 2, y);
            }
        }
    }
}
