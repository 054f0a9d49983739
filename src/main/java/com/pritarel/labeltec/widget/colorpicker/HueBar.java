/*
 * Maps the picker's hue to a thumb position and back, keeping saturation and value fixed while the
 * bar moves.
 */
package com.pritarel.labeltec.widget.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Sets the hue, 0-360 degrees.
 */
public class HueBar extends ColorBar {

    public HueBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getFraction() {
        // Example: hue 90 gives 90 / 360 = 0.25, a quarter of the way along.
        return picker.getmHValue() / 360f;
    }

    @Override
    protected void setFraction(float fraction) {
        // Goes through setHsv, so the hue is kept even when saturation or value is 0 and the RGB
        // colour carries none.
        picker.setHsv(fraction * 360f, picker.getmSValue(), picker.getmVValue());
    }

    @Override
    protected int[] getGradientColors() {
        // Seven evenly spaced stops, 60 degrees apart, line up with getFraction's hue / 360; red
        // closes both ends.
        return new int[]{Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
    }
}
