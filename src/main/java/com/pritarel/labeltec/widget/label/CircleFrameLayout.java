/*
 * Clips this layout's own drawing and its children to rounded corners, and each corner can have
 * its own radius. draw() renders everything into an offscreen layer the size of the view. For each
 * corner whose radius is positive, it fills the area outside the quarter arc with a DST_OUT paint,
 * which erases those pixels before the layer is composited back. The radii come from XML
 * attributes or from setRadius. contentRect must be set by onSizeChanged before draw can bound the
 * layer correctly.
 */
package com.pritarel.labeltec.widget.label;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pritarel.labeltec.R;

public class CircleFrameLayout extends FrameLayout {

    /**
     * 各个角的半径
     */
    private float topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius;

    /**
     * 圆角表面大小
     */
    private final RectF contentRect = new RectF();

    private final Paint cornerPaint;

    private final Paint layerPaint;

    public CircleFrameLayout(Context context) {
        this(context, null);
    }

    public CircleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            // Attributes are read by raw index, and index 2 is the fallback for the other four, so
            // these indexes must match the attribute order declared for CircleFrameLayout.
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CircleFrameLayout);
            // 默认的圆角
            float defaultRadius = attributes.getDimension(2, 0);
            topLeftRadius = attributes.getDimension(3, defaultRadius);
            topRightRadius = attributes.getDimension(4, defaultRadius);
            bottomLeftRadius = attributes.getDimension(0, defaultRadius);
            bottomRightRadius = attributes.getDimension(1, defaultRadius);
            attributes.recycle();
        }

        // 初始化圆角画笔
        cornerPaint = new Paint();
        // Under DST_OUT only this paint's alpha counts: destination pixels are scaled by one minus
        // the source alpha, so a fully opaque fill removes the covered pixels entirely.
        cornerPaint.setColor(0xFFFFFFFF);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        layerPaint = new Paint();
        // A null xfermode makes restore() composite the finished layer onto the parent canvas with
        // normal source-over blending.
        layerPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        // The separate layer makes DST_OUT erase only this view's own pixels rather than what the
        // parent already drew; the corner fills must come after super.draw so there is content to
        // cut.
        canvas.saveLayer(contentRect, layerPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        canvas.restore();
    }

    /**
     * 将不是圆角的地方使用Paint挖空
     */
    private void drawTopLeftCorner(Canvas canvas) {
        // The path runs from (0,r) to the corner (0,0) to (r,0), then arcs back to (0,r) along a
        // circle of radius r. For r = 10 this fills the sliver between the corner and the quarter
        // circle through (10,0) and (0,10).
        if (topLeftRadius > 0) {
            Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);

            RectF rectF = new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2);
            path.arcTo(rectF, -90, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    /**
     * Mirrors the top-left cut: the arc starts at angle 0, point (w, r), and sweeps 90 degrees
     * counter-clockwise to (w - r, 0), closing the region against the corner at (w, 0).
     */
    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0) {
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            RectF rectF = new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2);
            path.arcTo(rectF, 0, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    /**
     * The arc starts at 90 degrees, the bottom point (r, h), and sweeps clockwise to 180 degrees,
     * the left point (0, h - r), enclosing the bottom-left corner.
     */
    private void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = getHeight();
            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            RectF rectF = new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height);
            path.arcTo(rectF, 90, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    /**
     * The arc goes from angle 0, point (w, h - r), clockwise to 90 degrees, point (w - r, h),
     * enclosing the bottom-right corner.
     */
    private void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            RectF rectF = new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height);
            path.arcTo(rectF, 0, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This keeps the layer bounds equal to the view, since draw reads contentRect on every
        // frame.
        contentRect.set(0, 0, w, h);
    }

    /**
     * 统一设置四个角的半径
     */
    public void setRadius(int radius) {
        // This overwrites any per-corner values read from XML. A radius of 0 or less skips every
        // corner, so nothing is cut.
        bottomRightRadius = bottomLeftRadius = topRightRadius = topLeftRadius = radius;
        invalidate();
    }
}
