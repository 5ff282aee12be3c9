/*
 * A linear layout that can be checked: its checked flag adds state_checked to the drawable state,
 * and a plain colour background gets a grey pressed state.
 */
package com.zentevel.lxm.atp9101.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    private boolean checked = false;

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        //设置按压效果
        Drawable drawable = getBackground();
        // A ColorDrawable background becomes the default state of a StateListDrawable with #BDBDBD
        // for pressed; any other background is left untouched.
        if (drawable instanceof ColorDrawable) {
            //背景默认的颜色
            int defaultColor = ((ColorDrawable) drawable).getColor();
            drawable = getBackground();

            StateListDrawable stateListDrawable = new StateListDrawable();
            ColorDrawable pressDrawable = new ColorDrawable(Color.parseColor("#BDBDBD"));

            // The pressed entry must precede the empty state set, which matches every state and
            // would otherwise always win.
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
            stateListDrawable.addState(new int[]{}, drawable);
            this.setBackground(stateListDrawable);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asking for one extra slot leaves room to merge state_checked into the returned array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // Redundant calls with the current value skip the drawable-state refresh.
        if (checked!=this.checked){
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
