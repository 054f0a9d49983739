/*
 * Maps the picker's value (brightness) to a thumb position and back, keeping hue and saturation
 * fixed while the bar moves.
 */
package com.pritarel.labeltec.widget.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Sets the value (brightness), 0-1, at the current hue and saturation.
 */
public class ValueBar extends ColorBar {

    public ValueBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getFraction() {
        // Value is already on a 0-1 scale, so it serves directly as the fraction.
        return picker.getmVValue();
    }

    @Override
    protected void setFraction(float fraction) {
        // Goes through setHsv, so hue and saturation are kept even at value 0, where the colour is
        // black.
        picker.setHsv(picker.getmHValue(), picker.getmSValue(), fraction);
    }

    @Override
    protected int[] getGradientColors() {
        // Starts at black, since value 0 is black at any hue, and ends at the current hue and
        // saturation at full brightness.
        return new int[]{Color.BLACK, Color.HSVToColor(new float[]{picker.getmHValue(), picker.getmSValue(), 1f})};
    }
}
