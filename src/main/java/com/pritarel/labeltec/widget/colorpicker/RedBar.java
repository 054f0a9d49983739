/*
 * Maps the picker's red component to a thumb position and back, keeping green and blue fixed while
 * the bar moves.
 */
package com.pritarel.labeltec.widget.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Sets the red component, 0-255.
 */
public class RedBar extends ColorBar {

    public RedBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getFraction() {
        // Example: red 255 gives fraction 1, which puts the thumb at the right edge.
        return picker.getmRValue() / 255f;
    }

    @Override
    protected void setFraction(float fraction) {
        // Rounding turns fraction 0.75 into 191 (191.25 rounds down); ColorBar clamps touches to
        // 0-1, so the result stays within 0-255.
        picker.setRgb(Math.round(fraction * 255), picker.getmGValue(), picker.getmBValue());
    }

    @Override
    protected int[] getGradientColors() {
        // Runs from no red to full red at the current green and blue, so it previews what the
        // thumb would give.
        return new int[]{Color.rgb(0, picker.getmGValue(), picker.getmBValue()), Color.rgb(255, picker.getmGValue(), picker.getmBValue())};
    }
}
