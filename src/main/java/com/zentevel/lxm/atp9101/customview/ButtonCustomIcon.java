/*
 * A button that switches its text between masked and plain when its right-hand icon is tapped. The
 * constructors chain to one that applies the platform edit-text style and then runs init, which
 * sizes any compound drawables and starts the text masked. Each lift inside the right icon's strip
 * flips isShowed, swaps the right drawable between the visible and hidden eye icons, switches the
 * transformation method to match, and resets the icon bounds.
 */
package com.zentevel.lxm.atp9101.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.utils.ScreenUtils;

public class ButtonCustomIcon extends AppCompatButton {
    /**
     * Right drawable set by the last tap; null until the first toggle.
     */
    private Drawable right;
    /**
     * Icon edge in dp, converted to pixels wherever bounds or the hit strip are computed.
     */
    private int iconSize = 24;
    private boolean isShowed = false;

    public ButtonCustomIcon(Context context) {
        this(context, null);
    }

    public ButtonCustomIcon(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ButtonCustomIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Compound drawables from XML keep their intrinsic bounds; each non-null one is reset to
        // an iconSize-dp square because setCompoundDrawables uses bounds exactly as given.
        Drawable[] drawables = getCompoundDrawables();
        for (int i = 0; i < 4; i++) {
            if (drawables[i] != null) {
                drawables[i].setBounds(
                        0,
                        0,
                        ScreenUtils.dp2px(getContext(), iconSize),
                        ScreenUtils.dp2px(getContext(), iconSize));
            }
        }
        setCompoundDrawables(
                drawables[0],
                drawables[1],
                drawables[2],
                drawables[3]);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a lift counts, and only when a right drawable exists; the event always reaches
        // super afterwards, so normal click handling still runs.
        if (event.getAction() == MotionEvent.ACTION_UP
                && getCompoundDrawables()[2] != null) {
            // Icon所占下面的区域确定
            boolean touchable = event.getX() > (getWidth() -
                    1.5 * ScreenUtils.dp2px(getContext(), iconSize));

            if (touchable) {
                this.isShowed = !this.isShowed;
                if (this.isShowed) {
                    right = getResources().getDrawable(R.drawable.ic_visibility_black_24dp);
                    setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    right = getResources().getDrawable(R.drawable.ic_visibility_off_black_24dp);
                    setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // When the text is Spannable, the selection is moved to its end after the
                // transformation changes.
                CharSequence etext = getText();
                if (etext instanceof Spannable) {
                    Selection.setSelection((Spannable) etext, etext.length());
                }

                // setCompoundDrawables does not size drawables, so the new icon gets the same
                // square bounds as in init.
                right.setBounds(
                        0,
                        0,
                        ScreenUtils.dp2px(getContext(), iconSize),
                        ScreenUtils.dp2px(getContext(), iconSize));
                setCompoundDrawables(
                        getCompoundDrawables()[0],
                        getCompoundDrawables()[1],
                        right,
                        getCompoundDrawables()[3]
                );
            }

        }
        return super.onTouchEvent(event);
    }
}
