package com.ai.android.picker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * Stand-in for the date picker view of the com.ai.android.picker library: a small working
 * replacement written for this project. It is the platform DatePicker; getDate() gives the
 * picked day as "yyyy-MM-dd" (for the birthday dialog).
 */
public class DatePicker extends android.widget.DatePicker {

    public DatePicker(Context context) {
        super(context);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getDate() {
        return String.format(Locale.US, "%04d-%02d-%02d", getYear(), getMonth() + 1, getDayOfMonth());
    }
}
