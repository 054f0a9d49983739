package com.pritarel.labeltec.widget.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar that sets one component of its {@link ColorPicker}'s colour: a touch at a
 * point gives the fraction 0-1 of the bar's width. It shows the component's range as a gradient
 * and the current value as a thumb.
 */
public abstract class ColorBar extends View {

    protected ColorPicker picker;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setColorPicker(ColorPicker picker) {
        this.picker = picker;
        invalidate();
    }

    /** The component as a fraction 0-1. */
    protected abstract float getFraction();

    /** Sets the component from a fraction 0-1. */
    protected abstract void setFraction(float fraction);

    /** The gradient's colours from left to right. */
    protected abstract int[] getGradientColors();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (picker == null || getWidth() == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            setFraction(Math.max(0f, Math.min(1f, event.getX() / Math.max(1, getWidth() - 1))));
            picker.onBarChanged(action == MotionEvent.ACTION_UP);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (picker == null) {
            return;
        }
        float h = getHeight();
        paint.setShader(new LinearGradient(0, 0, getWidth(), 0, getGradientColors(), null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, h / 4, getWidth(), h * 3 / 4, paint);
        paint.setShader(null);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(getFraction() * getWidth(), h / 2, h / 2, paint);
    }
}
