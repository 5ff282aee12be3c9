/*
 * A LinearLayout that draws a titled frame around its children: the title text is centred at the
 * top edge, a line runs out from each side of it at half the text height, and lines run down both
 * sides and across the bottom. The constructor reads XML attributes, builds the paints from them,
 * then pads every side by twice the title height so children sit inside the frame. onMeasure sizes
 * wrap_content sides from the children along the orientation, and gives fully exact specs a floor
 * of 1.5 times the title width.
 */
package com.zentevel.lxm.atp9101.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.utils.ScreenUtils;

public class CustomTitleLabelLinearLayout extends LinearLayout {

    String TAG = "CustomTitleLabelLinearLayout";
    private Paint linePaint, textPaint;

    private int lineColor = 0xFF3cb371;
    /**
     * Field initializers run after the superclass constructor returns, so getContext() is already
     * set here.
     */
    int strokeWidth = ScreenUtils.dp2px(getContext(), 5);
    int gapWidth = ScreenUtils.dp2px(getContext(), 15);
    String title = "title";
    private int textColor = 0xFF3cb371;
    float textSize = 20f;

    public CustomTitleLabelLinearLayout(Context context) {
        this(context, null);
    }

    public CustomTitleLabelLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTitleLabelLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes must be read before initPaints, because the paints copy lineColor, textColor
        // and textSize.
        readAttributes(context, attrs);
        initPaints();

        Rect rect = new Rect();
        // The bounds are measured with the title taken from attributes, so padding follows the
        // actual text.
        textPaint.getTextBounds(title, 0, title.length(), rect);

        // Adds twice the title height to each existing padding; for example a 20px tall title adds
        // 40px on every side.
        setPadding(
                getPaddingLeft() + 2 * (rect.height()),
                getPaddingTop() + 2 * (rect.height()),
                getPaddingRight() + 2 * (rect.height()),
                getPaddingBottom() + 2 * (rect.height())
        );

        // ViewGroups skip onDraw by default, so without this the frame and title would never be
        // drawn.
        setWillNotDraw(false);
    }

    private void initPaints() {
        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect();
        textPaint.getTextBounds(title, 0, title.length(), rect);
        // The baseline sits at the text height, which puts the glyphs along the top edge of the
        // view.
        canvas.drawText(
                title,
                (getWidth() - rect.width()) / 2,
                rect.height(),
                textPaint);

        // Left top line runs from x 0 to about gapWidth/2 short of the title; with width 300,
        // title width 60 and gap 15 it ends at 112 while the title starts at 120.
        canvas.drawLine(
                0,
                rect.height() / 2,
                (getWidth() - rect.width() - gapWidth) / 2,
                rect.height() / 2,
                linePaint
        );

        // Right top line starts about gapWidth/2 past the title; with the same numbers it starts
        // at (255/2)+60 = 187, after a title ending at 180.
        canvas.drawLine(
                ((getWidth() - rect.width() + gapWidth) / 2) + rect.width(),
                rect.height() / 2,
                getWidth(),
                rect.height() / 2,
                linePaint
        );

        // The x offset of half the stroke width keeps the whole left stroke inside the view.
        canvas.drawLine(
                strokeWidth / 2,
                rect.height() / 2,
                strokeWidth / 2,
                getHeight(),
                linePaint);

        canvas.drawLine(
                getWidth(),
                rect.height() / 2,
                getWidth(),
                getHeight(),
                linePaint
        );

        canvas.drawLine(
                0,
                getHeight(),
                getWidth(),
                getHeight(),
                linePaint
        );
    }

    final double scale = 1.5;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = 0;
        int height = 0;
        Rect rect = new Rect();
        textPaint.getTextBounds(title, 0, title.length(), rect);
        //宽高其中之一是wrap_content或者都是 (in a scroll view wrap_content comes as UNSPECIFIED)
        if (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) {
            int childCount = getChildCount();
            int maxChildWidth = 0;
            int maxChildHeight = 0;
            // With no children, both sizes stay 0, except an exact side (set below).
            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    View childView = getChildAt(i);
                    LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();
                    // Each child is measured against this view's own specs, which already include
                    // the enlarged padding.
                    this.measureChildWithMargins(childView, widthMeasureSpec, 0, heightMeasureSpec, 0);
                    // Horizontal layouts add up child widths and take the tallest child; vertical
                    // layouts do the reverse.
                    if (getOrientation() == LinearLayout.HORIZONTAL) {
                        maxChildWidth += childView.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
                        maxChildHeight = Math.max(childView.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin, maxChildHeight);
                    } else if (getOrientation() == LinearLayout.VERTICAL) {
                        maxChildWidth = Math.max(childView.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin, maxChildWidth);
                        maxChildHeight += childView.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
                    }
                }
                // Padding is added last so the frame space surrounds the summed child size.
                maxChildWidth += getPaddingLeft() + getPaddingRight();
                maxChildHeight += getPaddingTop() + getPaddingBottom();
                width = Math.max(maxChildWidth, getSuggestedMinimumWidth());
                height = Math.max(maxChildHeight, getSuggestedMinimumHeight());
            }
            // An exact side (match_parent or a fixed size) keeps the size it was given.
            if (widthMode == MeasureSpec.EXACTLY) {
                width = widthSize;
            }
            if (heightMode == MeasureSpec.EXACTLY) {
                height = heightSize;
            }
        } else {
            // at least 1.5 times the title width in both directions
            width = Math.max((int) (rect.width() * scale), widthSize);
            height = Math.max((int) (rect.width() * scale), heightSize);
        }

        setMeasuredDimension(width, height);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // An attribute that is not set keeps the field's default.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTitleLabelLinearLayout);
        // Returning early leaves every field at its initial default.
        if (mTypedArray == null) {
            return;
        }

        lineColor = mTypedArray.getColor(R.styleable.CustomTitleLabelLinearLayout_labelLineColor, lineColor);
        CharSequence titleText = mTypedArray.getText(R.styleable.CustomTitleLabelLinearLayout_labelTitle);
        if (titleText != null) {
            title = titleText.toString();
        }
        // getDimension returns pixels, while the default 20f is taken as raw pixels, not sp.
        textSize = mTypedArray.getDimension(R.styleable.CustomTitleLabelLinearLayout_labelTitleSize, textSize);
        textColor = mTypedArray.getColor(R.styleable.CustomTitleLabelLinearLayout_labelTitleColor, textColor);

        // The TypedArray is recycled only on this path; the early return skips it.
        mTypedArray.recycle();
    }

}
