/*
 * Draws a horizontal black line as a label element and provides the stroke helpers that the shape
 * element shares. createContentView builds a View that takes its height from the stroke and draws
 * through its vertical centre. That View reads lineStyle and lineWidth from the outer object on
 * each pass. strokeWidth turns a width step into pixels, and applyStroke sets the paint up for a
 * solid or dashed line.
 */
package com.pritarel.labeltec.widget.label;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 实线/虚线标签: a horizontal line through the middle of the content area. The line width is the
 * component bar's step: step n is (n × 0.1 + 0.2) mm, and a millimetre of label is 10 dp times the
 * canvas scale.
 */
public class LabelSolidDottedLineView extends LabelEditViewGroup {
    public static final int DEFAULT_LINE_WIDTH = 3;

    private View lineView;
    private LabelLineStyle lineStyle = LabelLineStyle.solid;
    private int lineWidth = DEFAULT_LINE_WIDTH;

    public LabelSolidDottedLineView(Context context) {
        this(context, null);
    }

    public LabelSolidDottedLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelSolidDottedLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View createContentView(Context context) {
        lineView = new View(context) {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The height is the stroke rounded up, so a 7.5 px stroke asks for 8 px;
                // resolveSize still lets an exact parent size, or a smaller limit, win.
                int height = (int) Math.ceil(strokeWidth(this, lineWidth));
                setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                        resolveSize(height, heightMeasureSpec));
            }

            @Override
            protected void onDraw(Canvas canvas) {
                applyStroke(paint, lineStyle, strokeWidth(this, lineWidth));
                float y = getHeight() / 2f;
                canvas.drawLine(0, y, getWidth(), y, paint);
            }
        };
        return lineView;
    }

    @Override
    public AdjustOrientation getAdjustMode() {
        return AdjustOrientation.horizontal;
    }

    public LabelLineStyle getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(LabelLineStyle lineStyle) {
        this.lineStyle = lineStyle;
        lineView.invalidate();
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        // The measured height depends on the width step, so a width change needs a new layout as
        // well as a redraw, while a style change needs only the redraw.
        lineView.requestLayout();
        lineView.invalidate();
    }

    static float strokeWidth(View view, int lineWidth) {
        // Adding 2 to the step gives dp, since (n × 0.1 + 0.2) mm at 10 dp per mm is n + 2 dp: the
        // default step 3 at scale 1 on a density-2 screen is 5 × 2 = 10 px.
        return (lineWidth + 2) * scale * view.getResources().getDisplayMetrics().density;
    }

    static void applyStroke(Paint paint, LabelLineStyle lineStyle, float stroke) {
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // Dots are dashes and gaps each twice the stroke long, so a 10 px stroke gives 20 px on
        // and 20 px off. Solid sets the effect to null, which clears a dash left from an earlier
        // dotted draw, because the paint is reused.
        paint.setPathEffect(lineStyle == LabelLineStyle.dotted ? new DashPathEffect(new float[]{stroke * 2, stroke * 2}, 0) : null);
    }
}
