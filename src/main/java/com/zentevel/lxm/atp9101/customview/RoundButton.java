/*
 * A single-line, centred text button whose background is a GradientDrawable built from XML
 * attributes for corner radius, stroke, dash and fill color. A stateful fill color is used as
 * given; a plain color gets a pressed state with its brightness scaled by pressedAlpha. A corner
 * radius of -1 turns on circular mode, where the radius follows half of the shorter side whenever
 * the bounds change.
 */
package com.zentevel.lxm.atp9101.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import com.zentevel.lxm.atp9101.R;

public final class RoundButton extends AppCompatTextView {

    static String TAG = "RoundButton";
    /**
     * Holds the color list so that view state changes can swap the fill color.
     */
    private static class RoundButtonDrawable extends GradientDrawable {

        private ColorStateList colorStateList;
        private int currentColor;
        private boolean circular = false;

        public RoundButtonDrawable(boolean circular){
            super();
            this.circular = circular;
        }

        public void setColorStateList(@NonNull ColorStateList colorStateList) {
            this.colorStateList = colorStateList;
            // Starts from the default color until the first state change arrives.
            this.setColor(colorStateList.getDefaultColor());
        }

        @Override
        public boolean isStateful() {
            // Reporting stateful lets the view forward pressed and other states to onStateChange.
            return super.isStateful() || (colorStateList != null && colorStateList.isStateful());
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            if(circular) {
                RectF rect = new RectF(getBounds());
                // Half of the shorter side gives fully rounded ends; a 200x80 button gets radius
                // 40.
                float cornerRadius = rect.height() > rect.width() ? rect.width() : rect.height();
                this.setCornerRadius(cornerRadius / 2);
            }
        }

        @Override
        protected boolean onStateChange(int[] stateSet) {
            if (colorStateList != null) {
                // States that match no entry fall back to 0, which is fully transparent.
                int newColor = colorStateList.getColorForState(stateSet, 0);
                if (currentColor != newColor) {
                    currentColor = newColor;
                    this.setColor(currentColor);
                    // Returning true only when the color changed makes the drawable redraw on real
                    // changes alone.
                    return true;
                }
            }
            return false;
        }

        @Override
        public void setColor(int argb) {
            // Keeps currentColor in step with every color set directly, so onStateChange compares
            // against what is really shown.
            currentColor = argb;
            super.setColor(argb);
        }
    }

    float pressedAlpha;
    int cornerRadius;
    ColorStateList backgroundColor;

    int strokeColor;
    int strokeWidth, dashWidth, dashGap;

    public RoundButton(Context context) {
        this(context, null);
    }

    public RoundButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RoundButton);

        pressedAlpha = a.getFloat(R.styleable.RoundButton_btnPressedAlpha, 0.8f);
        cornerRadius = a.getLayoutDimension(R.styleable.RoundButton_btnCornerRadius, 0);
        // Null when the attribute is absent; it is replaced with transparent below.
        backgroundColor = a.getColorStateList(R.styleable.RoundButton_btnSolidColor);
        strokeColor = a.getColor(R.styleable.RoundButton_btnStrokeColor, Color.TRANSPARENT);

        strokeWidth = a.getDimensionPixelSize(R.styleable.RoundButton_btnStrokeWidth, 0);
        dashWidth = a.getDimensionPixelSize(R.styleable.RoundButton_btnStrokeDashWidth, 0);
        dashGap = a.getDimensionPixelSize(R.styleable.RoundButton_btnStrokeDashGap, 0);

        a.recycle();

        setSingleLine(true);
        setGravity(Gravity.CENTER);

        // A radius of -1 selects circular mode, and the fixed radius then starts at 0 until bounds
        // are known.
        RoundButtonDrawable background = new RoundButtonDrawable(cornerRadius == -1);
        background.setCornerRadius(cornerRadius == -1 ? 0 : cornerRadius);
        background.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
        if (backgroundColor == null) {
            backgroundColor = ColorStateList.valueOf(Color.TRANSPARENT);
        }
        if (backgroundColor.isStateful()) {
            background.setColorStateList(backgroundColor);
        } else if (pressedAlpha > 1 / 10000f) {
            background.setColorStateList(
                    createPressedColorStateList(backgroundColor.getDefaultColor(), pressedAlpha));
        } else {
            background.setColor(backgroundColor.getDefaultColor());

        }
        setBackground(background);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int drawablePadding = getPaddingLeft();
        drawablePadding = Math.max(drawablePadding, getPaddingTop());
        drawablePadding = Math.max(drawablePadding, getPaddingRight());
        drawablePadding = Math.max(drawablePadding, getPaddingBottom());

        int measuredDimension = widthSize - drawablePadding;
        Rect rect = new Rect();
        TextPaint paint = getPaint();
        paint.getTextBounds(getText().toString(), 0, getText().length(), rect);

        // TextView's own measure above already holds the text size, the padding and both specs.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    ColorStateList createPressedColorStateList(int defaultColor, float pressedAlpha) {
        int pressedColor = darkenColor(defaultColor, pressedAlpha);
        // The pressed entry must come first, since the empty state set matches every state and
        // would hide it.
        return new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]},
                new int[]{pressedColor, defaultColor}
        );
    }

    int darkenColor(int color, float pressedAlpha) {
        // A shifted value of 0 means the alpha byte is 0.
        if (color >> 24 == 0) {
            // use this default color instead of Color.TRANSPARENT
            color = 0x22808080;
        }
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Scales only the HSV value (brightness); with the default 0.8 a value of 1.0 becomes 0.8
        // while hue and saturation stay.
        hsv[2] *= pressedAlpha;
        // The alpha passed back is the original color shifted right by 24.
        return Color.HSVToColor(color >> 24, hsv);
    }

    int toGrayscale(int color){
        // Weights the channels 0.299, 0.587 and 0.114 to get an opaque gray of matching
        // brightness; pure red gives round(76.245) = 76.
        int average = Math.round(Color.red(color) * 0.299f + Color.green(color) * 0.587f + Color.blue(color) * 0.114f);
        return Color.argb(255, average, average, average);
    }
}
