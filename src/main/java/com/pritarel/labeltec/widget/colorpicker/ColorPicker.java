/*
 * Keeps the colour both as RGB integers and as an HSV triple, and lets the ColorBar subclasses
 * read either form and write one of them. Each bar is registered through an add method that links
 * it back to this picker. A touch on a bar calls setRgb or setHsv, which derive the other form and
 * redraw every bar and the swatch; the bar then calls onBarChanged to notify the listeners.
 * setmShowNewColor sets a colour from outside. The selected listener also gets onColorPickerReady
 * once, on the first size change after it has been set.
 */
package com.pritarel.labeltec.widget.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the colour being picked and shows it as a swatch. The hue, saturation, value, red, green
 * and blue bars added to it each set one component and follow the changes the others make.
 */
public class ColorPicker extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);

        void onColorPickerReady();
    }

    /**
     * Bars in the order they were added; a bar added twice is held twice and redrawn twice per
     * change.
     */
    private final List<ColorBar> bars = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangedListener onColorChangedListener;
    private OnColorSelectedListener onColorSelectedListener;
    /**
     * RGB components 0-255, kept in step with hsv by setRgb and setHsv.
     */
    private int mRValue;
    private int mGValue;
    private int mBValue;
    /** Hue 0-360, saturation and value 0-1. */
    private final float[] hsv = new float[3];
    /**
     * Makes onColorPickerReady fire at most once for this view.
     */
    private boolean ready;

    public ColorPicker(Context context) {
        this(context, null);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts at black; no listener can be set yet, so no selection callback fires here.
        setmShowNewColor(Color.BLACK);
    }

    public void addHueBar(HueBar bar) {
        addBar(bar);
    }

    public void addSaturationBar(SaturationBar bar) {
        addBar(bar);
    }

    public void addValueBar(ValueBar bar) {
        addBar(bar);
    }

    public void addRedBar(RedBar bar) {
        addBar(bar);
    }

    public void addGreenBar(GreenBar bar) {
        addBar(bar);
    }

    public void addBlueBar(BlueBar bar) {
        addBar(bar);
    }

    private void addBar(ColorBar bar) {
        bars.add(bar);
        // Links the bar back to this picker, which also redraws it so it shows the current colour
        // at once.
        bar.setColorPicker(this);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        onColorChangedListener = listener;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        onColorSelectedListener = listener;
    }

    /** Shows the colour as the one picked, moving every bar to it. */
    public void setmShowNewColor(int color) {
        // Goes through setRgb so the HSV form is recomputed too; the selected listener then hears
        // the colour even though no bar moved.
        setRgb(Color.red(color), Color.green(color), Color.blue(color));
        if (onColorSelectedListener != null) {
            onColorSelectedListener.onColorSelected(getColor());
        }
    }

    public int getColor() {
        return Color.rgb(mRValue, mGValue, mBValue);
    }

    public int getmRValue() {
        return mRValue;
    }

    public int getmGValue() {
        return mGValue;
    }

    public int getmBValue() {
        return mBValue;
    }

    public float getmHValue() {
        return hsv[0];
    }

    public float getmSValue() {
        return hsv[1];
    }

    public float getmVValue() {
        return hsv[2];
    }

    /**
     * Components are stored unchecked, so callers pass 0-255; RGBToHSV derives the HSV form, e.g.
     * (255, 0, 0) gives hue 0, saturation 1, value 1.
     */
    void setRgb(int r, int g, int b) {
        mRValue = r;
        mGValue = g;
        mBValue = b;
        Color.RGBToHSV(r, g, b, hsv);
        updateBars();
    }

    /**
     * Stores the HSV values exactly as given and derives RGB from them; e.g. (0, 1, 1) gives (255,
     * 0, 0). A hue survives even when value 0 makes the colour black.
     */
    void setHsv(float h, float s, float v) {
        hsv[0] = h;
        hsv[1] = s;
        hsv[2] = v;
        int color = Color.HSVToColor(hsv);
        mRValue = Color.red(color);
        mGValue = Color.green(color);
        mBValue = Color.blue(color);
        updateBars();
    }

    /**
     * Redraws every bar, not only the one that moved, because each bar's gradient and thumb depend
     * on the other components.
     */
    private void updateBars() {
        for (ColorBar bar : bars) {
            bar.invalidate();
        }
        invalidate();
    }

    /** A bar was moved (done once the finger lifts). */
    void onBarChanged(boolean done) {
        if (onColorChangedListener != null) {
            onColorChangedListener.onColorChanged(getColor());
        }
        if (done && onColorSelectedListener != null) {
            onColorSelectedListener.onColorSelected(getColor());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Waits for a selected listener, so a size change that comes before the listener is set
        // does not use up the one-shot ready call.
        if (!ready && onColorSelectedListener != null) {
            ready = true;
            onColorSelectedListener.onColorPickerReady();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(getColor());
        // Fills the largest circle that fits in the view, centred, with the current colour.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
