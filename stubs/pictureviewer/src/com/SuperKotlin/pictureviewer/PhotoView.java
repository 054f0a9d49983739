// Stand-in for SuperKotlin PictureViewer's PhotoView (com.SuperKotlin.pictureviewer), not served by any registry.
package com.SuperKotlin.pictureviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows its image rotated by the turns given and fitted into the view, scaled (1 to 3 times, by
 * pinching or setScale) and moved by dragging within its edges, and reports single taps on it.
 * A new image starts unrotated and unscaled.
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 3f;

    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float rotation;
    private PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor())) / scale;
                suppMatrix.postScale(factor, factor, detector.getFocusX() - getPaddingLeft(), detector.getFocusY() - getPaddingTop());
                update();
                return true;
            }
        });
        // There is no double-tap zoom and no fling here, unlike the library's PhotoView, which
        // zooms on a double tap and keeps the image moving after a fling.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                suppMatrix.postTranslate(-distanceX, -distanceY);
                update();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                float x = e.getX() - getPaddingLeft();
                float y = e.getY() - getPaddingTop();
                if (onPhotoTapListener != null && displayRect.contains(x, y)) {
                    onPhotoTapListener.onPhotoTap(PhotoView.this,
                            (x - displayRect.left) / displayRect.width(), (y - displayRect.top) / displayRect.height());
                }
                return true;
            }
        });
        update();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Also called by ImageView's constructor, before this class's fields exist.
        if (suppMatrix != null) {
            rotation = 0;
            suppMatrix.reset();
            update();
        }
    }

    /** The bitmap shown, or null when the image is not a bitmap. */
    public Bitmap getImageDrawable() {
        Drawable drawable = getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** Turns the image by the given degrees more, clockwise. */
    public void setRotationBy(float degrees) {
        rotation = (rotation + degrees) % 360;
        update();
    }

    /** Scales the image around the view's centre; 1 shows it fitted. */
    public void setScale(float scale) {
        suppMatrix.setScale(scale, scale, contentWidth() / 2f, contentHeight() / 2f);
        update();
    }

    public float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener) {
        this.onPhotoTapListener = onPhotoTapListener;
    }

    private int contentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int contentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        update();
    }

    /** Image matrix = rotate, fit into the view, then the user's scale and move kept within the edges. */
    private void update() {
        Drawable drawable = getDrawable();
        float width = contentWidth();
        float height = contentHeight();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || width <= 0 || height <= 0) {
            displayRect.setEmpty();
            return;
        }
        drawMatrix.reset();
        drawMatrix.postRotate(rotation, drawable.getIntrinsicWidth() / 2f, drawable.getIntrinsicHeight() / 2f);
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(displayRect);
        float fit = Math.min(width / displayRect.width(), height / displayRect.height());
        drawMatrix.postTranslate(-displayRect.left, -displayRect.top);
        drawMatrix.postScale(fit, fit);
        drawMatrix.postTranslate((width - displayRect.width() * fit) / 2, (height - displayRect.height() * fit) / 2);
        drawMatrix.postConcat(suppMatrix);

        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(displayRect);
        float dx = displayRect.width() <= width ? (width - displayRect.width()) / 2 - displayRect.left
                : displayRect.left > 0 ? -displayRect.left : displayRect.right < width ? width - displayRect.right : 0;
        float dy = displayRect.height() <= height ? (height - displayRect.height()) / 2 - displayRect.top
                : displayRect.top > 0 ? -displayRect.top : displayRect.bottom < height ? height - displayRect.bottom : 0;
        suppMatrix.postTranslate(dx, dy);
        drawMatrix.postTranslate(dx, dy);
        displayRect.offset(dx, dy);
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }
}
