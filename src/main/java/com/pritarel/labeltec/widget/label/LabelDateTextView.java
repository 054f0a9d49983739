/*
 * A text label that renders a stored date through a date pattern and a time pattern. The "none"
 * string resource serves as a marker for either pattern and hides that part. When both parts are
 * shown they are joined by a single space. Changing either pattern re-renders the stored date at
 * once.
 */
package com.pritarel.labeltec.widget.label;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.util.AppUtil;

import java.util.Date;

public class LabelDateTextView extends LabelTextView {
    private static final String TAG = LabelDateTextView.class.getSimpleName();
    
    private String dateFormat = "yyyy年MM月dd日";
    /**
     * Starting as the "none" marker, the time part is hidden until a time pattern is set.
     */
    private String timeFormat = getContext().getString(R.string.component_bar_time_none);
    private Date date;

    public LabelDateTextView(Context context) {
        this(context, null);
    }

    public LabelDateTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelDateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Date getDate() {
        return date;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setDate(Date date) {
        this.date = date;
        // The date part replaces the whole text, so any earlier output is cleared here before the
        // time part may be appended.
        if (getContext().getString(R.string.component_bar_time_none).equals(dateFormat)) {
            setText("");
        } else {
            setText(AppUtil.formatDate(date, dateFormat));
        }
        if (!getContext().getString(R.string.component_bar_time_none).equals(timeFormat)) {
            // The space is added only after a non-empty date part. With the date pattern set to
            // "none" and a time pattern set, the result is the formatted time with no leading
            // space.
            if (!TextUtils.isEmpty(getText())){
                appendText(" ");
            }
            appendText(AppUtil.formatDate(date, timeFormat));
        }
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
        // This re-renders with whatever date is stored, which is null if setDate was never called.
        setDate(date);
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
        setDate(date);
    }

}
