/*
 * Draws a shape outline as a label element. createContentView builds a plain View whose onDraw
 * reads the outer fields shapeStyle, lineStyle and lineWidth on every pass, so each setter only
 * stores its value and invalidates that view. The stroke width and dash pattern come from the
 * static helpers of LabelSolidDottedLineView, so a shape and a line of the same width step match.
 * It reports AdjustOrientation.free where the line reports horizontal.
 */
package com.pritarel.labeltec.widget.label;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 形状标签: the outline of a square, rounded square, circle or oval filling the content area.
 */
public class LabelShapeView extends LabelEditViewGroup {

    public enum ShapeStyle {
        rightSquare, filletSquare, round, oval
    }

    /**
     * Created by createContentView; the setters invalidate it, so they expect it to exist already.
     */
    private View shapeView;
    private ShapeStyle shapeStyle = ShapeStyle.rightSquare;
    private LabelLineStyle lineStyle = LabelLineStyle.solid;
    private int lineWidth = LabelSolidDottedLineView.DEFAULT_LINE_WIDTH;

    public LabelShapeView(Context context) {
        this(context, null);
    }

    public LabelShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View createContentView(Context context) {
        shapeView = new View(context) {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            private final RectF bounds = new RectF();

            @Override
            protected void onDraw(Canvas canvas) {
                float stroke = LabelSolidDottedLineView.strokeWidth(this, lineWidth);
                LabelSolidDottedLineView.applyStroke(paint, lineStyle, stroke);
                // A stroke is centred on its path, so the bounds are inset by half the stroke to
                // keep the whole outline inside the view: a 5 px stroke on a 100 × 60 view gives
                // 2.5, 2.5 to 97.5, 57.5.
                bounds.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
                switch (shapeStyle) {
                    case rightSquare:
                        canvas.drawRect(bounds, paint);
                        break;
                    case filletSquare:
                        // The radius is a sixth of the shorter side: bounds 120 wide and 60 high
                        // give corners of radius 10.
                        float radius = Math.min(bounds.width(), bounds.height()) / 6;
                        canvas.drawRoundRect(bounds, radius, radius, paint);
                        break;
                    case round:
                        // The diameter is the shorter side, centred, so a non-square area leaves
                        // empty space along the long sides, unlike oval, which stretches to the
                        // full bounds.
                        canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2, paint);
                        break;
                    case oval:
                        canvas.drawOval(bounds, paint);
                        break;
                }
            }
        };
        return shapeView;
    }

    @Override
    public AdjustOrientation getAdjustMode() {
        return AdjustOrientation.free;
    }

    public ShapeStyle getShapeStyle() {
        return shapeStyle;
    }

    public void setShapeStyle(ShapeStyle shapeStyle) {
        this.shapeStyle = shapeStyle;
        shapeView.invalidate();
    }

    public LabelLineStyle getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(LabelLineStyle lineStyle) {
        this.lineStyle = lineStyle;
        shapeView.invalidate();
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        shapeView.invalidate();
    }
}
