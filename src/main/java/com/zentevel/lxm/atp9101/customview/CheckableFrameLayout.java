/*
 * A frame layout that can be checked: its checked flag adds state_checked to the drawable state,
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
import android.widget.FrameLayout;

public class CheckableFrameLayout extends FrameLayout implements Checkable {
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    private boolean checked = false;

    public CheckableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        //设置按压效果
        Drawable drawable = getBackground();
        // Only a ColorDrawable background is wrapped, keeping the original as the default state
        // and showing #BDBDBD while pressed; other backgrounds stay as they are.
        if (drawable instanceof ColorDrawable) {
            //背景默认的颜色
            int defaultColor = ((ColorDrawable) drawable).getColor();
            drawable = getBackground();

            StateListDrawable stateListDrawable = new StateListDrawable();
            ColorDrawable pressDrawable = new ColorDrawable(Color.parseColor("#BDBDBD"));

            // Order matters: the empty state set matches every state, so the pressed entry must
            // come first.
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
        // One extra slot is requested so state_checked can be merged into the array without
        // running out of room.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // The drawable state is refreshed only when the value actually changes.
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
