// Stand-in for the FancyCoverFlow library (a cover-flow Gallery), which no registry serves.
// Only the members the app calls. Items away from the centre are drawn with the unselected
// alpha, saturation and scale and turned by up to the max rotation, in proportion to their
// distance from the centre over the action distance.
package it.taldatro.igyno;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class FancyCoverFlow extends Gallery {

    private float unselectedAlpha = 1f;
    private float unselectedSaturation = 1f;
    private float unselectedScale = 1f;
    private int maxRotation = 0;
    private float scaleDownGravity = 0.5f;
    // 0 means half the width of the cover flow.
    private int actionDistance = 0;
    private boolean scrollEnabled = true;

    private final Camera camera = new Camera();
    private final Paint saturationPaint = new Paint();

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public void setUnselectedAlpha(float unselectedAlpha) {
        super.setUnselectedAlpha(unselectedAlpha);
        this.unselectedAlpha = unselectedAlpha;
    }

    public void setUnselectedSaturation(float unselectedSaturation) {
        this.unselectedSaturation = unselectedSaturation;
    }

    public void setUnselectedScale(float unselectedScale) {
        this.unselectedScale = unselectedScale;
    }

    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
    }

    /** Where an item shrinks towards: 0 its top, 0.5 its middle, 1 its bottom. */
    public void setScaleDownGravity(float scaleDownGravity) {
        this.scaleDownGravity = scaleDownGravity;
    }

    public void setActionDistance(int actionDistance) {
        this.actionDistance = actionDistance;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return scrollEnabled && super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return scrollEnabled && super.onFling(e1, e2, velocityX, velocityY);
    }

    /** -1 at the action distance left of the centre, 0 at the centre, 1 at it on the right. */
    private float effectsAmount(View child) {
        float center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float childCenter = child.getLeft() + child.getWidth() / 2f;
        float distance = actionDistance > 0 ? actionDistance : Math.max(1f, getWidth() / 2f);
        return Math.max(-1f, Math.min(1f, (childCenter - center) / distance));
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        float amount = effectsAmount(child);
        float away = Math.abs(amount);
        int width = child.getWidth();
        int height = child.getHeight();

        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        t.setAlpha(1f - (1f - unselectedAlpha) * away);

        Matrix matrix = t.getMatrix();
        if (maxRotation != 0) {
            camera.save();
            camera.rotateY(-maxRotation * amount);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-width / 2f, -height / 2f);
            matrix.postTranslate(width / 2f, height / 2f);
        }
        float scale = 1f - (1f - unselectedScale) * away;
        matrix.postScale(scale, scale, width / 2f, height * scaleDownGravity);
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        float saturation = 1f - (1f - unselectedSaturation) * Math.abs(effectsAmount(child));
        if (saturation >= 1f) {
            return super.drawChild(canvas, child, drawingTime);
        }
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(saturation);
        saturationPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        int count = canvas.saveLayer(null, saturationPaint);
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(count);
        return result;
    }

    public static class LayoutParams extends Gallery.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
