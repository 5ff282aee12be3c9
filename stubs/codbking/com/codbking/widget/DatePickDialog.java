// Stand-in for the codbking date picker dialog (com.codbking.widget.DatePickDialog), which is not served
// on Maven Central. Written from this app's callers:
//   setYearLimit(int)          years offered before and after the current one
//   setTitle(String)           title
//   setType(DateType)          fields to pick
//   setMessageFormat(String)   format of the date shown
//   setOnChangeListener(l)     listener told of every change (may be null)
//   setOnSureListener(l)       listener given the date on OK
// A title, the picked date in the set format, an android DatePicker and cancel / OK buttons.
package com.codbking.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.codbking.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickDialog extends Dialog {

    /** Told of the date each time the picker changes. */
    public interface OnChangeListener {
        void onChanged(Date date);
    }

    private int yearLimit = 10;
    private String title;
    private DateType type = DateType.TYPE_YMD;
    private String format = "yyyy-MM-dd";
    private OnChangeListener onChangeListener;
    private OnSureListener onSureListener;

    private final Calendar selected = Calendar.getInstance();
    private TextView dateView;

    public DatePickDialog(Context context) {
        super(context);
    }

    public void setYearLimit(int yearLimit) {
        this.yearLimit = yearLimit;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(DateType type) {
        this.type = type;
    }

    public void setMessageFormat(String format) {
        this.format = format;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.onChangeListener = listener;
    }

    public void setOnSureListener(OnSureListener listener) {
        this.onSureListener = listener;
    }

    /** The date the picker shows (the current one until the user changes it). */
    public Date getSelectedDate() {
        return selected.getTime();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);

        dateView = new TextView(context);
        dateView.setGravity(Gravity.CENTER);
        root.addView(dateView);

        // TYPE_YMD, the only type asked for: year, month and day.
        DatePicker picker = new DatePicker(context);
        Calendar bound = Calendar.getInstance();
        int year = bound.get(Calendar.YEAR);
        bound.clear();
        bound.set(year - yearLimit, Calendar.JANUARY, 1);
        picker.setMinDate(bound.getTimeInMillis());
        bound.set(year + yearLimit, Calendar.DECEMBER, 31);
        picker.setMaxDate(bound.getTimeInMillis());
        picker.init(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH),
                (view, y, m, d) -> {
                    selected.set(y, m, d);
                    showSelected();
                    if (onChangeListener != null) {
                        onChangeListener.onChanged(selected.getTime());
                    }
                });
        root.addView(picker);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> dismiss());
        Button sure = new Button(context);
        sure.setText(android.R.string.ok);
        sure.setOnClickListener(v -> {
            dismiss();
            if (onSureListener != null) {
                onSureListener.onSure(selected.getTime());
            }
        });
        buttons.addView(cancel);
        buttons.addView(sure);
        root.addView(buttons);

        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        showSelected();
    }

    private void showSelected() {
        dateView.setText(new SimpleDateFormat(format, Locale.getDefault()).format(selected.getTime()));
    }
}
