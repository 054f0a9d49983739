/*
 * Maps the picker's saturation to a thumb position and back, keeping hue and value fixed while the
 * bar moves.
 */
package com.pritarel.labeltec.widget.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Sets the saturation, 0-1, at the current hue and value.
 */
public class SaturationBar extends ColorBar {

    public SaturationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getFraction() {
        // Saturation is already on a 0-1 scale, so it serves directly as the fraction.
        return picker.getmSValue();
    }

    @Override
    protected void setFraction(float fraction) {
        // Goes through setHsv, so hue and value stay as stored even at saturation 0, where the RGB
        // colour is a grey.
        picker.setHsv(picker.getmHValue(), fraction, picker.getmVValue());
    }

    @Override
    protected int[] getGradientColors() {
        // Runs from the grey at saturation 0 to the full colour at saturation 1, at the current
        // hue and value.
        return new int[]{Color.HSVToColor(new float[]{picker.getmHValue(), 0f, picker.getmVValue()}), Color.HSVToColor(new float[]{picker.getmHValue(), 1f, picker.getmVValue()})};
    }
}
