// Part of the stand-in for uCrop (com.yalantis.ucrop): the image with its crop frame.
package com.yalantis.ucrop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the image fitted into the view and a frame over it, at first around the whole image.
 * Dragging a corner sizes the frame, dragging inside moves it; it stays on the image.
 */
class CropView extends View {

    private static final int NONE = -1;
    private static final int MOVE = 4;

    private final Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();
    private final Path dimPath = new Path();
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean showFrame;
    private final boolean showGrid;
    private final boolean gesturesEnabled;
    private final float touchSlop;
    private final float minSize;
    private int dragged = NONE;
    private float lastX;
    private float lastY;

    CropView(Context context, Bitmap bitmap, Intent options) {
        super(context);
        this.bitmap = bitmap;
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = 24 * density;
        minSize = 48 * density;
        dimPaint.setColor(options.getIntExtra(UCrop.Options.EXTRA_DIMMED_LAYER_COLOR, 0x8C000000));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(options.getIntExtra(UCrop.Options.EXTRA_CROP_FRAME_COLOR, Color.WHITE));
        framePaint.setStrokeWidth(options.getIntExtra(UCrop.Options.EXTRA_CROP_FRAME_STROKE_WIDTH, (int) density));
        gridPaint.setColor(options.getIntExtra(UCrop.Options.EXTRA_CROP_GRID_COLOR, Color.WHITE));
        gridPaint.setStrokeWidth(options.getIntExtra(UCrop.Options.EXTRA_CROP_GRID_STROKE_WIDTH, (int) density));
        showFrame = options.getBooleanExtra(UCrop.Options.EXTRA_SHOW_CROP_FRAME, true);
        showGrid = options.getBooleanExtra(UCrop.Options.EXTRA_SHOW_CROP_GRID, true);
        int[] gestures = options.getIntArrayExtra(UCrop.Options.EXTRA_ALLOWED_GESTURES);
        // Only the first entry is read, and any nonzero value enables dragging the frame; in uCrop
        // these values choose the scale and rotate gestures on the image, which this stub does not
        // offer.
        gesturesEnabled = gestures == null || gestures[0] != 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float margin = touchSlop;
        float scale = Math.min((w - 2 * margin) / bitmap.getWidth(), (h - 2 * margin) / bitmap.getHeight());
        float left = (w - bitmap.getWidth() * scale) / 2;
        float top = (h - bitmap.getHeight() * scale) / 2;
        imageRect.set(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), imageRect, Matrix.ScaleToFit.FILL);
        cropRect.set(imageRect);
    }

    /** The framed part in the bitmap's pixels, at least one pixel. */
    Rect getCropRect() {
        RectF mapped = new RectF(cropRect);
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        inverse.mapRect(mapped);
        if (mapped.isEmpty()) {
            mapped.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        int left = clamp(Math.round(mapped.left), 0, bitmap.getWidth() - 1);
        int top = clamp(Math.round(mapped.top), 0, bitmap.getHeight() - 1);
        int right = clamp(Math.round(mapped.right), left + 1, bitmap.getWidth());
        int bottom = clamp(Math.round(mapped.bottom), top + 1, bitmap.getHeight());
        return new Rect(left, top, right, bottom);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
        dimPath.reset();
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        dimPath.addRect(cropRect, Path.Direction.CW);
        canvas.drawPath(dimPath, dimPaint);
        if (showGrid) {
            // Always two lines each way, cutting the frame in thirds; uCrop's extras for the
            // grid's row and column counts are not read here.
            for (int i = 1; i < 3; i++) {
                float x = cropRect.left + cropRect.width() * i / 3;
                float y = cropRect.top + cropRect.height() * i / 3;
                canvas.drawLine(x, cropRect.top, x, cropRect.bottom, gridPaint);
                canvas.drawLine(cropRect.left, y, cropRect.right, y, gridPaint);
            }
        }
        if (showFrame) {
            canvas.drawRect(cropRect, framePaint);
        }
    }

    /** Corners 0 to 3 clockwise from the top left, MOVE inside the frame, else NONE. */
    private int hit(float x, float y) {
        float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                {cropRect.right, cropRect.bottom}, {cropRect.left, cropRect.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) <= touchSlop && Math.abs(y - corners[i][1]) <= touchSlop) {
                return i;
            }
        }
        return cropRect.contains(x, y) ? MOVE : NONE;
    }

    /**
     * Moves and sizes the frame itself, which uCrop does only with free-style crop enabled; pinch
     * zoom and rotation of the image are absent here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!gesturesEnabled) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = hit(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                drag(x - lastX, y - lastY);
                invalidate();
                break;
            default:
                dragged = NONE;
                break;
        }
        lastX = x;
        lastY = y;
        return dragged != NONE;
    }

    private void drag(float dx, float dy) {
        if (dragged == MOVE) {
            cropRect.offset(clamp(dx, imageRect.left - cropRect.left, imageRect.right - cropRect.right),
                    clamp(dy, imageRect.top - cropRect.top, imageRect.bottom - cropRect.bottom));
            return;
        }
        if (dragged == 0 || dragged == 3) {
            cropRect.left = clamp(cropRect.left + dx, imageRect.left, cropRect.right - minSize);
        } else if (dragged != NONE) {
            cropRect.right = clamp(cropRect.right + dx, cropRect.left + minSize, imageRect.right);
        }
        if (dragged == 0 || dragged == 1) {
            cropRect.top = clamp(cropRect.top + dy, imageRect.top, cropRect.bottom - minSize);
        } else if (dragged != NONE) {
            cropRect.bottom = clamp(cropRect.bottom + dy, cropRect.top + minSize, imageRect.bottom);
        }
    }
}
