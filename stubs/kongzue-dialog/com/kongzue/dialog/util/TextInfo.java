// Stand-in for Kongzue Dialog v2 (com.kongzue.dialog.util.TextInfo), which is not served on Maven
// Central. Written from this app's callers: the text style given to a dialog's title, message or buttons.
package com.kongzue.dialog.util;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

public class TextInfo {

    private int fontSize = -1;
    private boolean bold;
    private int fontColor;
    private boolean fontColorSet;

    /** Size in sp. */
    public TextInfo setFontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public TextInfo setBold(boolean bold) {
        this.bold = bold;
        return this;
    }

    public TextInfo setFontColor(int fontColor) {
        this.fontColor = fontColor;
        this.fontColorSet = true;
        return this;
    }

    public int getFontSize() {
        return fontSize;
    }

    public boolean isBold() {
        return bold;
    }

    public int getFontColor() {
        return fontColor;
    }

    /** Applies the set values to a text view; values left unset keep the view's own style. */
    public void applyTo(TextView view) {
        if (view == null) {
            return;
        }
        if (fontSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
        if (bold) {
            view.setTypeface(view.getTypeface(), Typeface.BOLD);
        }
        if (fontColorSet) {
            view.setTextColor(fontColor);
        }
    }
}
