package com.pritarel.labeltec.widget.label;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 序列号标签: prefix, number and suffix. Page i (0-based) shows startingValue + i × incrementValue,
 * so printing runs through the numbers one page at a time.
 */
public class LabelSerialNumberTextView extends LabelTextView {
    private String prefix = "";
    private String suffix = "";
    private int startingValue = 1;
    private int incrementValue = 1;

    public LabelSerialNumberTextView(Context context) {
        this(context, null);
    }

    public LabelSerialNumberTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelSerialNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the number of page index; the setters below only store their value.
     */
    public void refreshNumber(int index) {
        setText((prefix == null ? "" : prefix) + (startingValue + index * incrementValue) + (suffix == null ? "" : suffix));
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public int getStartingValue() {
        return startingValue;
    }

    public void setStartingValue(int startingValue) {
        this.startingValue = startingValue;
    }

    public int getIncrementValue() {
        return incrementValue;
    }

    public void setIncrementValue(int incrementValue) {
        this.incrementValue = incrementValue;
    }
}
