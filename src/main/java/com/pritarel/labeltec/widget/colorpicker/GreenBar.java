/*
 * Maps the picker's green component to a thumb position and back, keeping red and blue fixed while
 * the bar moves.
 */
package com.pritarel.labeltec.widget.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Sets the green component, 0-255.
 */
public class GreenBar extends ColorBar {

    public GreenBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getFraction() {
        // Example: green 51 gives 51 / 255 = 0.2, so the thumb sits a fifth of the way along.
        return picker.getmGValue() / 255f;
    }

    @Override
    protected void setFraction(float fraction) {
        // Rounding turns fraction 0.2 into 51; ColorBar clamps touches to 0-1, so the result stays
        // within 0-255.
        picker.setRgb(picker.getmRValue(), Math.round(fraction * 255), picker.getmBValue());
    }

    @Override
    protected int[] getGradientColors() {
        // Runs from no green to full green at the current red and blue, so it previews what the
        // thumb would give.
        return new int[]{Color.rgb(picker.getmRValue(), 0, picker.getmBValue()), Color.rgb(picker.getmRValue(), 255, picker.getmBValue())};
    }
}
