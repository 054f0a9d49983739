/*
 * Lets callers register a listener that receives only the new checked state;
 * setOnCheckedChangeListener adapts it to SwitchCompat's own listener by dropping the button
 * argument.
 */
package com.pritarel.labeltec.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * An on/off switch whose listener is told only the new state.
 */
public class SwitchButton extends SwitchCompat {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // A null listener clears the platform listener instead of being wrapped, so the lambda
        // never calls through a null reference.
        super.setOnCheckedChangeListener(listener == null ? null : (button, isChecked) -> listener.onCheckedChanged(isChecked));
    }
}
