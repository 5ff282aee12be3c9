/*
 * A horizontal row built in code from an icon and a text field, which take 15% and 85% of the
 * width through layout weights. The icon, hint and password flag come from XML attributes, read
 * before the children are created because initViews uses them. Accessors expose both children and
 * the typed text.
 */
package com.zentevel.lxm.atp9101.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zentevel.lxm.atp9101.R;

public class IconEditText extends LinearLayout {

    private static final String TAG = IconEditText.class.getSimpleName();

    private static final float ICON_WEIGHT = 0.15f;
    private static final float EDIT_WEIGHT = 0.85f;
    private static final String SPACE = " ";

    private ImageView imageView;
    private EditText editText;
    private boolean password = false;
    private String hint;
    private Integer iconResId;

    public IconEditText(Context context) {
        this(context, null);
    }

    public IconEditText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Must precede initViews, which reads iconResId, hint and password.
        readAttributes(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);

        // The null checks mean each child is created and added only once.
        if (imageView == null) {
            imageView = new ImageView(getContext());
            // Zero width with a weight lets LinearLayout share out the row width by the 0.15 and
            // 0.85 weights.
            LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, ICON_WEIGHT);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            // A resource id of 0 is the default read when no icon is given, so no image is set.
            if (iconResId != null && iconResId != 0) {
                imageView.setImageResource(iconResId);
            }

            this.addView(imageView);
        }

        if (editText == null) {
            editText = new EditText(getContext());
            // Password mode hides the typed characters; otherwise autocorrect is turned on.
            if (password) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
            }
            LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, EDIT_WEIGHT);
            editText.setLayoutParams(layoutParams);
            if (hint != null) {
                // The hint gets a leading space and is lowercased, so "User Name" shows as " user
                // name".
                editText.setHint(String.format("%s%s", SPACE, hint.toLowerCase()));
            }

            this.addView(editText);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Without attributes the row has no icon, no hint and plain text input.
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.IconEditText, 0, 0);
        try {
            iconResId = typedArray.getResourceId(R.styleable.IconEditText_ietIcon, 0);
            hint = typedArray.getString(R.styleable.IconEditText_ietHint);
            password = typedArray.getBoolean(R.styleable.IconEditText_ietPassword, false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            typedArray.recycle();
        }
    }

    public EditText getEditText() {
        return editText;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public Editable getText() {
        // Delegates to the inner EditText, which exists once construction finishes.
        return editText.getText();
    }

}
