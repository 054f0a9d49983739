/*
 * Keeps two rectangles in view pixels: imageRect, where the fitted picture is drawn, and window,
 * the crop area. resetWindow rebuilds both whenever the picture, the padding ratio or the view
 * size changes, so any of these discards the user's window. Touch events choose a dragMode and
 * pass movement deltas to drag, which keeps the window inside imageRect. getCroppedImage maps
 * window back to bitmap pixels with the ratio between the bitmap's width and imageRect's width.
 */
package com.pritarel.labeltec.widget.printeredit.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted into the view with a crop window over it. Dragging inside the window
 * moves it, dragging a corner resizes it; {@link #getCroppedImage()} gives the part of the
 * picture under the window.
 */
public class CropImageView extends View {

    /** When the thirds lines are drawn in the window. */
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    public enum CropShape {
        RECTANGLE, OVAL
    }

    /**
     * Shared by every draw, so onDraw sets its style, colour and stroke width again before each
     * use.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Empty until there is both a bitmap and a laid-out size; getCroppedImage and onDraw do
     * nothing while it is empty.
     */
    private final RectF imageRect = new RectF();
    private final RectF window = new RectF();
    /**
     * 24 dp, so 48 px at density 2. It is the corner hit distance, and twice it is the smallest
     * window side a corner drag allows.
     */
    private final float touchSize;
    private Bitmap bitmap;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private CropShape cropShape = CropShape.RECTANGLE;
    private float paddingRatio = 0.1f;
    /** -1 none, 4 moving the window, 0..3 the corner being dragged (left top, right top, right bottom, left bottom). */
    private int dragMode = -1;
    private float lastX;
    private float lastY;

    /**
     * Only the XML constructor exists, so the view must be inflated from a layout.
     */
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSize = 24 * context.getResources().getDisplayMetrics().density;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetWindow();
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
        invalidate();
    }

    /** How far, as a part of the picture's size, the first window stays inside the picture's edges. */
    public void setInitialPaddingRatio(float paddingRatio) {
        this.paddingRatio = paddingRatio;
        resetWindow();
    }

    /** Turns the picture clockwise and puts a new window over it. */
    public void rotateImage(int degrees) {
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // The rotated copy can swap the sides, for example 400x300 becomes 300x400, so
            // setImageBitmap fits it again and builds a new window.
            setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        }
    }

    /** The picture under the window (an oval window leaves the corners transparent); null without a picture. */
    public Bitmap getCroppedImage() {
        if (bitmap == null || imageRect.isEmpty()) {
            return null;
        }
        // Bitmap pixels per view pixel. The fit keeps the aspect ratio, so the same scale holds on
        // both axes. Example: a 2000 px wide bitmap shown 500 px wide gives 4, and window.left 110
        // with imageRect.left 50 gives src.left 240.
        float scale = bitmap.getWidth() / imageRect.width();
        Rect src = new Rect(Math.round((window.left - imageRect.left) * scale), Math.round((window.top - imageRect.top) * scale),
                Math.round((window.right - imageRect.left) * scale), Math.round((window.bottom - imageRect.top) * scale));
        // Clips any rounding overshoot past the bitmap's edges.
        src.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Sides are at least 1 because createBitmap rejects a zero width or height.
        Bitmap cropped = Bitmap.createBitmap(bitmap, src.left, src.top, Math.max(1, src.width()), Math.max(1, src.height()));
        if (cropShape == CropShape.RECTANGLE) {
            return cropped;
        }
        // The oval is drawn opaque on a transparent ARGB_8888 bitmap. Drawing the crop with SRC_IN
        // then keeps its pixels only where the oval is.
        Bitmap oval = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(oval);
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(new RectF(0, 0, oval.getWidth(), oval.getHeight()), maskPaint);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cropped, 0, 0, maskPaint);
        return oval;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A layout change resets the window too, and this is the first point at which a bitmap set
        // before layout gets its rectangles.
        resetWindow();
    }

    private void resetWindow() {
        // Cleared first so that without a bitmap or a size the view stays blank.
        imageRect.setEmpty();
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            // Contain-fit. Example: a 1000x800 view and a 2000x1000 bitmap give scale min(0.5,
            // 0.8) = 0.5, a 1000x500 picture and imageRect (0, 150, 1000, 650). Padding 0.1 insets
            // it by 100 and 50, giving window (100, 200, 900, 600).
            float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            float w = bitmap.getWidth() * scale;
            float h = bitmap.getHeight() * scale;
            imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
            window.set(imageRect);
            window.inset(w * paddingRatio, h * paddingRatio);
        }
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every corner is tested, so if a small window puts the touch near two corners,
                // the later corner in the list wins.
                dragMode = -1;
                float[][] corners = {{window.left, window.top}, {window.right, window.top}, {window.right, window.bottom}, {window.left, window.bottom}};
                for (int i = 0; i < corners.length; i++) {
                    if (Math.abs(x - corners[i][0]) < touchSize && Math.abs(y - corners[i][1]) < touchSize) {
                        dragMode = i;
                    }
                }
                // A touch outside both the window and the corners leaves -1, so drag changes
                // nothing until the next down.
                if (dragMode == -1 && window.contains(x, y)) {
                    dragMode = 4;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // lastX and lastY are set after every event, including the down, so the first
                // move's delta is measured from the touch point.
                drag(x - lastX, y - lastY);
                break;
            default:
                // Up, cancel and any other action end the drag, which also hides ON_TOUCH
                // guidelines.
                dragMode = -1;
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        // Returns true so that the view receives the rest of the gesture.
        return true;
    }

    private void drag(float dx, float dy) {
        float min = 2 * touchSize;
        if (dragMode == 4) {
            // Clamps the shift so the window stays inside the picture. Example: imageRect.left 0,
            // window.left 20 and dx -50 give dx = -20.
            dx = Math.max(imageRect.left - window.left, Math.min(dx, imageRect.right - window.right));
            dy = Math.max(imageRect.top - window.top, Math.min(dy, imageRect.bottom - window.bottom));
            window.offset(dx, dy);
            return;
        }
        if (dragMode == 0 || dragMode == 3) {
            // Each moved edge stays inside imageRect and at least min away from the opposite edge.
            window.left = Math.max(imageRect.left, Math.min(window.left + dx, window.right - min));
        }
        if (dragMode == 1 || dragMode == 2) {
            window.right = Math.min(imageRect.right, Math.max(window.right + dx, window.left + min));
        }
        if (dragMode == 0 || dragMode == 1) {
            window.top = Math.max(imageRect.top, Math.min(window.top + dy, window.bottom - min));
        }
        if (dragMode == 2 || dragMode == 3) {
            window.bottom = Math.min(imageRect.bottom, Math.max(window.bottom + dy, window.top + min));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || imageRect.isEmpty()) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, paint);
        // Four bands dim the picture outside the window: full-width strips above and below it, and
        // strips left and right of it between its top and bottom. The dimming follows the
        // rectangle even for an oval.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, window.top, paint);
        canvas.drawRect(imageRect.left, window.bottom, imageRect.right, imageRect.bottom, paint);
        canvas.drawRect(imageRect.left, window.top, window.left, window.bottom, paint);
        canvas.drawRect(window.right, window.top, imageRect.right, window.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        if (cropShape == CropShape.OVAL) {
            canvas.drawOval(window, paint);
        } else {
            canvas.drawRect(window, paint);
        }
        // With ON_TOUCH the thirds show only while a corner or the window is being dragged.
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && dragMode != -1)) {
            paint.setStrokeWidth(1);
            for (int i = 1; i < 3; i++) {
                // i = 1 and 2 place two lines at one third and two thirds of each side.
                float gx = window.left + window.width() * i / 3;
                float gy = window.top + window.height() * i / 3;
                canvas.drawLine(gx, window.top, gx, window.bottom, paint);
                canvas.drawLine(window.left, gy, window.right, gy, paint);
            }
        }
    }
}
