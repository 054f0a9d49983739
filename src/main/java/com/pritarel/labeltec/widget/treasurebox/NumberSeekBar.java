/*
 * The constructor raises the top padding by one text height to make a row for the number. It also
 * installs a change listener that passes every progress change to numChangeListener, so a later
 * setOnSeekBarChangeListener call replaces that forwarding. onDraw writes the current progress in
 * that row, centred over the thumb.
 */
package com.pritarel.labeltec.widget.treasurebox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar that shows its value above the thumb and reports every change of it.
 */
public class NumberSeekBar extends AppCompatSeekBar {

    public interface NumChangeListener {
        void onNumChange(int progress);
    }

    private final Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private NumChangeListener numChangeListener;

    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        numberPaint.setColor(Color.DKGRAY);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        // 12 sp, scaled by the user's font size setting.
        numberPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        // The extra top padding pushes the track down, so the number drawn above it is not
        // covered.
        setPadding(getPaddingLeft(), getPaddingTop() + Math.round(numberPaint.getTextSize()), getPaddingRight(), getPaddingBottom());
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so changes made with setProgress are reported as well.
                if (numChangeListener != null) {
                    numChangeListener.onNumChange(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setNumChangeListener(NumChangeListener numChangeListener) {
        this.numChangeListener = numChangeListener;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The thumb's bounds are relative to the padded track, so paddingLeft is added. The
        // baseline at textSize puts the digits inside the added top padding.
        float x = getPaddingLeft() + (getThumb() == null ? 0 : getThumb().getBounds().centerX());
        canvas.drawText(String.valueOf(getProgress()), x, numberPaint.getTextSize(), numberPaint);
    }
}
