/*
 * Zooms the image with two fingers. Every touch goes to a ScaleGestureDetector, and each scale
 * step multiplies a stored matrix around the gesture's focus point. scale tracks the total zoom
 * and keeps it between 1 and MAX_SCALE.
 */
package com.zentevel.lxm.atp9101.customview;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 可双指缩放的图片控件
 */
public class ScalableImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 5f;

    private final Matrix matrix = new Matrix();
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;

    public ScalableImageView(Context context) {
        this(context, null);
    }

    public ScalableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScalableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The first pinch starts from the matrix the layout scale type computed.
                if (getScaleType() != ScaleType.MATRIX) {
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // Clamps this step so the total zoom stays within [1, MAX_SCALE]. At scale 4, a
                // factor of 1.5 is cut to 5/4 = 1.25, which reaches exactly 5; at scale 1, a
                // pinch-in factor of 0.8 becomes 1/1 = 1, so the image never shrinks below its
                // starting size.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true, without calling super, keeps the whole gesture coming to this view; the
        // view then handles no clicks or long clicks of its own.
        return true;
    }
}
