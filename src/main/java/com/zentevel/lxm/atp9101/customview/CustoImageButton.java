/*
 * A round button made of an inflated icon and label that shows one colour at rest and another
 * while touched. The constructor inflates customed_button into itself, looks up the icon, label
 * and root views and reads the CustoImageButton attributes into fields; onLayout then pushes those
 * fields into the child views and builds the oval background. The touch listener set there
 * replaces the background on press and lift and calls performClick on a lift, so click listeners
 * on this view fire through it.
 */
package com.zentevel.lxm.atp9101.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.utils.LogUtils;
import com.zentevel.lxm.atp9101.utils.ScreenUtils;

/**
 * 内部包含了ImageView和TextView，按下时背景颜色改变
 */
public class CustoImageButton extends LinearLayout {
    private ImageView iconView;
    private TextView labelView;
    private LinearLayout rootLayout;

    /**
     * Size defaults are in sp or dp; after the constructor these hold px values from getDimension
     * or the converted defaults.
     */
    float textSize = 15;
    float baseSize = 20;//ic size
    float buttonSize = 60;
    String label = "string";
    Drawable icon, selectedIcon;
    int textColor = 0xFF000000;
    int normalColor = 0xFF0000FF;
    int pressedColor = 0xFF00FF00;

    public CustoImageButton(Context context) {
        this(context, null);
    }

    public CustoImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attaching to this makes the inflated views children of this layout, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.customed_button, this, true);
        iconView = this.findViewById(R.id.imageView_cust_btn_friendcircle);
        labelView = this.findViewById(R.id.textView_cust_btn_friendcircle);
        rootLayout =  this.findViewById(R.id.imageView_cust_root_ll_friendcircle);
        // With the one-argument constructor attrs is null and every lookup returns its default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CustoImageButton);

        // Defaults are converted to px here to match getDimension, which returns attribute values
        // in px; the label later uses COMPLEX_UNIT_PX for the same reason.
        textSize = typedArray.getDimension(R.styleable.CustoImageButton_textSize,
                ScreenUtils.sp2px(context, textSize));
        baseSize = typedArray.getDimension(R.styleable.CustoImageButton_baseSize,
                ScreenUtils.dp2px(context, baseSize));
        buttonSize = typedArray.getDimension(R.styleable.CustoImageButton_buttonSize,
                ScreenUtils.dp2px(context, buttonSize));
        icon = typedArray.getDrawable(R.styleable.CustoImageButton_icon);
        // Null when the label attribute is absent.
        label = typedArray.getString(R.styleable.CustoImageButton_label);
        selectedIcon = typedArray.getDrawable(R.styleable.CustoImageButton_selectedIcon);
        textColor = typedArray.getColor(R.styleable.CustoImageButton_textColor, textColor);
        normalColor = typedArray.getColor(R.styleable.CustoImageButton_normalColor, normalColor);
        pressedColor = typedArray.getColor(R.styleable.CustoImageButton_pressedColor, pressedColor);
        typedArray.recycle();
    }

    /**
     * Minimum gap in px, not scaled by density, between the icon size and the circle size.
     */
    private int extraPadding = 8;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @RequiresApi(api = 16)
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // onLayout runs on every layout pass. The icon, text, background and touch listener are
        // all set again each time the frame changes, replacing any background set elsewhere; as
        // setting them asks for a new layout, an unchanged frame sets nothing, else the layout
        // never ends.
        super.onLayout(changed, l, t, r, b);
        if (!changed) {
            return;
        }

        iconView.setImageDrawable(icon);
        // The icon is forced to a baseSize square in px.
        LayoutParams layoutParams = new LayoutParams((int) baseSize, (int) baseSize);
        iconView.setLayoutParams(layoutParams);
        labelView.setText(label);
        labelView.setTextColor(textColor);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setColor(normalColor);
        // Keeps the circle larger than the icon: with baseSize 40 px, a buttonSize below 48 is
        // raised to 48, and the raised value stays in the field for later passes.
        if (buttonSize < baseSize + extraPadding) {
            buttonSize = baseSize + extraPadding;
        }
        // Sets the intrinsic size the oval reports.
        gradientDrawable.setSize((int) buttonSize, (int) buttonSize);
        rootLayout.setBackground(gradientDrawable);
        // The listener is replaced on each changed layout and reads the colour and size fields at
        // event time.
        rootLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    // The pressed oval gets pressedColor; a new drawable is built rather than
                    // recolouring the existing one.
                    case MotionEvent.ACTION_DOWN: {
                        LogUtils.logError("TAG", "ACTION_DOWN");
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setShape(GradientDrawable.OVAL);
                        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

                        gradientDrawable.setColor(pressedColor);
                        if (buttonSize < baseSize + extraPadding) {
                            buttonSize = baseSize + extraPadding;
                        }
                        rootLayout.setBackground(gradientDrawable);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    // Cancel restores the rest colour like a lift but performs no click.
                    case MotionEvent.ACTION_CANCEL: {
                        LogUtils.logError("TAG", "ACTION_UP");
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setShape(GradientDrawable.OVAL);
                        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

                        gradientDrawable.setColor(normalColor);
                        if (buttonSize < baseSize + extraPadding) {
                            buttonSize = baseSize + extraPadding;
                        }
                        gradientDrawable.setSize((int) buttonSize, (int) buttonSize);
                        rootLayout.setBackground(gradientDrawable);
                        // The listener takes every event, so a lift is this button's click.
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            performClick();
                        }
                        break;
                    }

                }
                // Returning true consumes every event, so rootLayout's own onTouchEvent is not
                // invoked; the click is performed on the lift above.
                return true;
            }


        });
    }
}
