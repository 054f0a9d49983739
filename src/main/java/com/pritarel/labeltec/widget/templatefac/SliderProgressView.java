package com.pritarel.labeltec.widget.templatefac;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The sticky note's cursor slider: a seek bar from 0 to 100 that rests in the middle, so a drag
 * either way moves the cursor that way.
 */
public class SliderProgressView extends AppCompatSeekBar {

    public SliderProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        setProgress(50);
    }
}
