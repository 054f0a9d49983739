/*
 * Maps the picker's blue component to a thumb position and back, keeping red and green fixed while
 * the bar moves.
 */
package com.pritarel.labeltec.widget.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Sets the blue component, 0-255.
 */
public class BlueBar extends ColorBar {

    public BlueBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getFraction() {
        // Example: blue 128 gives 128 / 255 ≈ 0.502, so the thumb sits about halfway along the
        // bar.
        return picker.getmBValue() / 255f;
    }

    @Override
    protected void setFraction(float fraction) {
        // Rounding turns fraction 0.5 into 128 (127.5 rounds up); ColorBar clamps touches to 0-1,
        // so the result stays within 0-255.
        picker.setRgb(picker.getmRValue(), picker.getmGValue(), Math.round(fraction * 255));
    }

    @Override
    protected int[] getGradientColors() {
        // Runs from no blue to full blue at the current red and green, so it previews what the
        // thumb would give.
        return new int[]{Color.rgb(picker.getmRValue(), picker.getmGValue(), 0), Color.rgb(picker.getmRValue(), picker.getmGValue(), 255)};
    }
}
