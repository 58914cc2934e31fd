// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves:
// only the members the app's chart screens use.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * A chart over x labels with a value axis on each side. It keeps the data and settings it is
 * given and draws them plainly: y labels and grid, x labels, limit lines, the data (by the
 * subclass), legend and description; the no-data text when there is nothing to draw. A window
 * of the x labels is shown; dragging moves it and pinching narrows it.
 */
public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    private static final int GRID_COLOR = Color.rgb(200, 200, 200);

    protected T mData;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    /** Room beside the first and last x index, in x indexes (half a bar for bar charts). */
    protected float mXOffset = 0f;

    private String mNoDataText = "No chart data available.";
    private String mDescription = "";
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom = false;
    private boolean mDrawGridBackground = true;
    private int mMaxVisibleValueCount = 100;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;
    private float mScaleX = 1f;
    private float mLowestVisibleX = -Float.MAX_VALUE;

    // worked out by each onDraw
    private float mVisibleXRange = 1f;
    private boolean mValuesShown;

    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;
    private float mLastTouchX;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Without pinch zoom only the horizontal spread of the fingers counts.
                float factor = mPinchZoom ? detector.getScaleFactor()
                        : detector.getPreviousSpanX() > 0 ? detector.getCurrentSpanX() / detector.getPreviousSpanX() : 1f;
                // Only the x scale ever changes, unlike MPAndroidChart, where pinching also scales
                // the y axis (with both axes together when pinch zoom is on).
                mScaleX = Math.max(1f, mScaleX * factor);
                invalidate();
                return true;
            }
        });
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    /** Null until setData. */
    public T getData() {
        return mData;
    }

    /** Shown instead of the chart while there is no entry to draw. */
    public void setNoDataText(String text) {
        mNoDataText = text;
        invalidate();
    }

    /** Drawn at the bottom right; empty for none. */
    public void setDescription(String description) {
        mDescription = description;
        invalidate();
    }

    /** The stand-in does not animate: the chart is drawn whole at once. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    /** The stand-in does not animate: the chart is drawn whole at once. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    /** If true, pinching scales by the whole spread of the fingers, else by their horizontal spread. */
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
        invalidate();
    }

    /** Values are drawn only while at most this many entries are in view. */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleValueCount = count;
    }

    /** The window shows at most this many x indexes. */
    public void setVisibleXRangeMaximum(float range) {
        mVisibleXRangeMaximum = range;
        invalidate();
    }

    /** Moves the window so that it starts at this x index (kept within the data). */
    public void moveViewToX(float xIndex) {
        mLowestVisibleX = xIndex;
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** Draws the data sets into the content rect. */
    protected abstract void drawData(Canvas canvas);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        if (mScaleEnabled) {
            mScaleDetector.onTouchEvent(event);
        }
        // Taps select nothing, double taps do not zoom, and drags do not fling, unlike
        // MPAndroidChart, whose touch handling highlights the tapped value and zooms on a double
        // tap by default.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float width = mViewPortHandler.getContentRect().width();
                if (mDragEnabled && event.getPointerCount() == 1 && width > 0) {
                    mLowestVisibleX -= (event.getX() - mLastTouchX) * mVisibleXRange / width;
                    invalidate();
                }
                mLastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // go on from the finger that stays
                mLastTouchX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                break;
            default:
                mLastTouchX = event.getX();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pad = dp(5);
        mTextPaint.setTextSize(dp(10));
        float textHeight = mTextPaint.getTextSize();

        if (mData == null || mData.getYValCount() <= 0) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setColor(Color.rgb(247, 189, 51));
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }

        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        // The right axis gets the range of all sets, unlike MPAndroidChart, which ranges each axis
        // over the sets that depend on it.
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());

        // the window of x indexes in view
        float xMin = -mXOffset;
        float total = Math.max(mData.getXValCount() - 1 + 2 * mXOffset, 1f);
        float widest = Math.min(total, mVisibleXRangeMaximum);
        mScaleX = Math.min(mScaleX, widest);
        mVisibleXRange = widest / mScaleX;
        mLowestVisibleX = Math.max(xMin, Math.min(mLowestVisibleX, xMin + total - mVisibleXRange));

        int inView = 0;
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            for (Entry e : set.getYVals()) {
                if (e.getXIndex() >= mLowestVisibleX && e.getXIndex() <= mLowestVisibleX + mVisibleXRange) {
                    inView++;
                }
            }
        }
        mValuesShown = inView <= mMaxVisibleValueCount;

        boolean bottomRow = mLegend.isEnabled() || !mDescription.isEmpty();
        RectF content = mViewPortHandler.getContentRect();
        content.set(mAxisLeft.isEnabled() ? widestLabel(mAxisLeft) + 2 * pad : pad,
                pad + textHeight / 2,
                getWidth() - (mAxisRight.isEnabled() ? widestLabel(mAxisRight) + 2 * pad : pad),
                getHeight() - pad - (mXAxis.isEnabled() ? textHeight + pad : 0) - (bottomRow ? textHeight + pad : 0));

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, mPaint);
        }
        drawYAxis(canvas, mAxisLeft, content.left - pad, Paint.Align.RIGHT);
        drawYAxis(canvas, mAxisRight, content.right + pad, Paint.Align.LEFT);
        drawXAxis(canvas, content.bottom + pad + textHeight);

        canvas.save();
        canvas.clipRect(content);
        drawLimitLines(canvas);
        drawData(canvas);
        canvas.restore();

        float rowY = getHeight() - pad;
        mTextPaint.setTextSize(dp(10));
        if (mLegend.isEnabled()) {
            float x = content.left;
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            mTextPaint.setColor(mLegend.getTextColor());
            mPaint.setStyle(Paint.Style.FILL);
            for (DataSet<? extends Entry> set : mData.getDataSets()) {
                mPaint.setColor(set.getColor());
                canvas.drawRect(x, rowY - textHeight, x + textHeight, rowY, mPaint);
                x += textHeight + pad;
                canvas.drawText(set.getLabel(), x, rowY, mTextPaint);
                x += mTextPaint.measureText(set.getLabel()) + 2 * pad;
            }
        }
        if (!mDescription.isEmpty()) {
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            mTextPaint.setColor(Color.BLACK);
            canvas.drawText(mDescription, getWidth() - pad, rowY, mTextPaint);
        }
    }

    private float widestLabel(YAxis axis) {
        float widest = 0;
        for (float v : axis.getLabelValues()) {
            widest = Math.max(widest, mTextPaint.measureText(axis.getFormattedLabel(v)));
        }
        return widest;
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        mTextPaint.setTextAlign(align);
        mTextPaint.setColor(axis.getTextColor());
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1));
        mPaint.setColor(GRID_COLOR);
        for (float v : axis.getLabelValues()) {
            float y = yPx(v);
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(content.left, y, content.right, y, mPaint);
            }
            canvas.drawText(axis.getFormattedLabel(v), x, y + mTextPaint.getTextSize() / 3, mTextPaint);
        }
    }

    private void drawXAxis(Canvas canvas, float y) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        List<String> labels = mData.getXVals();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(mXAxis.getTextColor());
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1));
        mPaint.setColor(GRID_COLOR);

        // every step-th label, so that labels keep their room and their place when the window moves
        float widest = 0;
        for (String label : labels) {
            widest = Math.max(widest, mTextPaint.measureText(label));
        }
        float perIndex = content.width() / mVisibleXRange;
        float room = widest + mXAxis.getSpaceBetweenLabels() * mTextPaint.measureText("h");
        int step = perIndex > 0 ? Math.max(1, (int) Math.ceil(room / perIndex)) : 1;
        int first = (int) Math.ceil(mLowestVisibleX);
        first += (step - first % step) % step;

        for (int i = first; i < labels.size() && i <= mLowestVisibleX + mVisibleXRange; i += step) {
            float x = xPx(i);
            if (mXAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, content.top, x, content.bottom, mPaint);
            }
            String label = labels.get(i);
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                float half = mTextPaint.measureText(label) / 2;
                x = Math.max(content.left + half, Math.min(content.right - half, x));
            }
            canvas.drawText(label, x, y, mTextPaint);
        }
    }

    /** x-axis limit lines run top to bottom at their x index, y-axis ones across at their value. */
    private void drawLimitLines(Canvas canvas) {
        RectF content = mViewPortHandler.getContentRect();
        mTextPaint.setColor(Color.BLACK);
        for (LimitLine line : mXAxis.getLimitLines()) {
            float x = xPx(line.getLimit());
            Path path = new Path();
            path.moveTo(x, content.top);
            path.lineTo(x, content.bottom);
            drawLimitLine(canvas, line, path);
            if (!line.getLabel().isEmpty()) {
                mTextPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(line.getLabel(), x + dp(line.getLineWidth()), content.top + mTextPaint.getTextSize(), mTextPaint);
            }
        }
        for (YAxis axis : new YAxis[] {mAxisLeft, mAxisRight}) {
            for (LimitLine line : axis.getLimitLines()) {
                float y = yPx(line.getLimit());
                Path path = new Path();
                path.moveTo(content.left, y);
                path.lineTo(content.right, y);
                drawLimitLine(canvas, line, path);
                if (!line.getLabel().isEmpty()) {
                    mTextPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(line.getLabel(), content.right - dp(4), y - dp(line.getLineWidth()), mTextPaint);
                }
            }
        }
    }

    private void drawLimitLine(Canvas canvas, LimitLine line, Path path) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(line.getLineWidth()));
        mPaint.setColor(line.getLineColor());
        mPaint.setPathEffect(line.getDashPathEffect());
        canvas.drawPath(path, mPaint);
        mPaint.setPathEffect(null);
        mTextPaint.setTextSize(dp(line.getTextSize()));
    }

    /** Each set as a line through its entries with a circle on each, values above the circles. */
    protected void drawLines(LineData data, Canvas canvas) {
        List<LineDataSet> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            LineDataSet set = sets.get(i);
            List<Entry> entries = set.getYVals();
            Path path = new Path();
            for (int k = 0; k < entries.size(); k++) {
                Entry e = entries.get(k);
                if (k == 0) {
                    path.moveTo(xPx(e.getXIndex()), yPx(e.getVal()));
                } else {
                    path.lineTo(xPx(e.getXIndex()), yPx(e.getVal()));
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setColor(set.getColor());
            canvas.drawPath(path, mPaint);

            float radius = dp(set.getCircleSize());
            for (Entry e : entries) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(xPx(e.getXIndex()), yPx(e.getVal()), radius, mPaint);
                drawValue(canvas, set, e, i, xPx(e.getXIndex()), yPx(e.getVal()) - radius - dp(3));
            }
        }
    }

    /** Each entry as one mark of its set's shape. */
    protected void drawScatter(ScatterData data, Canvas canvas) {
        List<ScatterDataSet> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            ScatterDataSet set = sets.get(i);
            float h = dp(set.getScatterShapeSize()) / 2;
            for (Entry e : set.getYVals()) {
                float x = xPx(e.getXIndex());
                float y = yPx(e.getVal());
                mPaint.setColor(set.getColor());
                mPaint.setStyle(Paint.Style.FILL);
                RectF egg = new RectF(x - h * 0.7f, y - h, x + h * 0.7f, y + h);
                switch (set.getScatterShape()) {
                    case CUORE:
                        Path heart = new Path();
                        heart.addCircle(x - h / 2, y - h / 3, h / 2, Path.Direction.CW);
                        heart.addCircle(x + h / 2, y - h / 3, h / 2, Path.Direction.CW);
                        heart.moveTo(x - h, y - h / 3);
                        heart.lineTo(x + h, y - h / 3);
                        heart.lineTo(x, y + h);
                        heart.close();
                        canvas.drawPath(heart, mPaint);
                        break;
                    case UOVO:
                        mPaint.setStyle(Paint.Style.STROKE);
                        mPaint.setStrokeWidth(dp(1.5f));
                        canvas.drawOval(egg, mPaint);
                        break;
                    case CREMOSO:
                        canvas.drawOval(egg, mPaint);
                        break;
                    case APPICCICOSO:
                        canvas.drawCircle(x, y - h / 3, h * 0.6f, mPaint);
                        mPaint.setStyle(Paint.Style.STROKE);
                        mPaint.setStrokeWidth(dp(1.5f));
                        canvas.drawLine(x, y, x, y + h, mPaint);
                        break;
                }
                drawValue(canvas, set, e, i, x, y - h - dp(3));
            }
        }
    }

    /** The entry's value through its set's formatter, centred at x over y, if values are shown. */
    protected void drawValue(Canvas canvas, DataSet<? extends Entry> set, Entry e, int dataSetIndex, float x, float y) {
        if (!mValuesShown || !set.isDrawValuesEnabled()) {
            return;
        }
        ValueFormatter formatter = set.getValueFormatter();
        String text = formatter == null ? String.valueOf(e.getVal())
                : formatter.getFormattedValue(e.getVal(), e, dataSetIndex, mViewPortHandler);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(set.getValueTextColor());
        mTextPaint.setTextSize(dp(set.getValueTextSize()));
        canvas.drawText(text, x, y, mTextPaint);
    }

    protected float xPx(float xIndex) {
        RectF content = mViewPortHandler.getContentRect();
        return content.left + (xIndex - mLowestVisibleX) * content.width() / mVisibleXRange;
    }

    /** Both axes get the same range, so either maps a value. */
    protected float yPx(float value) {
        RectF content = mViewPortHandler.getContentRect();
        float min = mAxisLeft.getAxisMinimum();
        return content.bottom - (value - min) / (mAxisLeft.getAxisMaximum() - min) * content.height();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
