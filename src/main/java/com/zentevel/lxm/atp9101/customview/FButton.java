/*
 * Adds nothing to AppCompatButton: each constructor passes straight to the superclass, so the
 * button's look and behaviour come from the layout and the attributes or style given there.
 */
package com.zentevel.lxm.atp9101.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * 扁平按钮（样式由布局提供）
 */
public class FButton extends AppCompatButton {

    public FButton(Context context) {
        super(context);
    }

    public FButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
