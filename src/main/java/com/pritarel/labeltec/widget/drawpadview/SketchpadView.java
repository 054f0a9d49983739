package com.pritarel.labeltec.widget.drawpadview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A drawing pad. Each stroke is recorded as a {@link DrawPerPen} (type, width, duration, colour and
 * points x, y, pressure, time) and drawn on an offscreen bitmap; the last stroke can be undone, and a
 * recorded drawing can be replayed stroke by stroke at a chosen speed.
 * Stroke types: 1 pen, 4 marker, 5 and 6 their erasers. Pen sizes are in dp.
 */
public class SketchpadView extends View {

    public static final int TYPE_PEN = 1;
    public static final int TYPE_MARKER = 4;
    public static final int TYPE_PEN_ERASER = 5;
    public static final int TYPE_MARKER_ERASER = 6;
    /** Strokes come from touches; {@link #MODE_PLAY} replays recorded ones. */
    public static final int MODE_DRAW = 1001;
    public static final int MODE_PLAY = 1002;

    private static final long FRAME_MS = 16;
    private static final float MIN_SPEED = 0.25f;
    private static final float MAX_SPEED = 8f;

    private int mStrokeType = TYPE_PEN;
    private int mStrokeColor = Color.BLACK;
    private int mDrawPenSize = 2;
    private int mMarkeDrawPenSize = 10;
    private int markePenAlpha = 128;
    private float pressureMax = 1f;
    private boolean locked;
    private int drawMode = MODE_DRAW;
    private int canvasWidth;
    private int canvasHeight;

    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private Bitmap background;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final UndoRedoStack mUndoRedoStack = new UndoRedoStack();

    /** The stroke being drawn: its points and the time it started. */
    private final List<Float> touchPoints = new ArrayList<>();
    private long touchStart;

    /** Playback: pen mode mask, the pens drawn so far, the time into the current pen and the speed. */
    private int penMode = -1;
    private boolean playing;
    private int playIndex;
    private float playTime;
    private float speed = 1f;
    private View titleView;
    private ProgressBar progressBar;
    private ImageView playView;

    public SketchpadView(Context context) {
        this(context, null);
    }

    public SketchpadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        setBackgroundColor(Color.WHITE);
    }

    // ----------------------------- drawing settings -----------------------------

    /** The size of the drawing area, e.g. the view's size once it is laid out. */
    public void setBtDrawCanvasWh(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public int getmViewWith() {
        return getWidth();
    }

    public int getmViewHeight() {
        return getHeight();
    }

    /** A locked pad ignores touches. */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setDrawMode(int drawMode) {
        this.drawMode = drawMode;
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
    }

    public int getmStrokeColor() {
        return mStrokeColor;
    }

    public int getmStrokeType() {
        return mStrokeType;
    }

    /** Chooses pen (1), marker (4) or an eraser (5, 6); clear also wipes the pad. */
    public void setStrokeType(int type, boolean clear) {
        mStrokeType = type;
        if (clear) {
            clear();
        }
    }

    /** The size for the pen group of type: marker for 4 and 6, pen for the others. */
    public void setStrokeSize(int size, int type) {
        if (isMarker(type)) {
            mMarkeDrawPenSize = size;
        } else {
            mDrawPenSize = size;
        }
    }

    public int getmDrawPenSize() {
        return mDrawPenSize;
    }

    public int getmMarkeDrawPenSize() {
        return mMarkeDrawPenSize;
    }

    /** The marker's opacity, 0-255. */
    public void setMarkePenAlpha(int alpha) {
        markePenAlpha = alpha;
    }

    public int getMarkePenAlpha() {
        return markePenAlpha;
    }

    /** The highest touch pressure seen, to which a pen's width is scaled (at least 1). */
    public float getPressureMax() {
        return pressureMax;
    }

    public UndoRedoStack getUndoRedoStack() {
        return mUndoRedoStack;
    }

    private static boolean isMarker(int type) {
        return type == TYPE_MARKER || type == TYPE_MARKER_ERASER;
    }

    private static boolean isEraser(int type) {
        return type == TYPE_PEN_ERASER || type == TYPE_MARKER_ERASER;
    }

    // ----------------------------- canvas -----------------------------

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
            refresh(true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (background != null) {
            canvas.drawBitmap(background, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        if (!touchPoints.isEmpty()) {
            drawPen(canvas, currentStroke(), Float.MAX_VALUE, false);
        } else if (playing && playIndex < mUndoRedoStack.pens.size()) {
            drawPen(canvas, mUndoRedoStack.pens.get(playIndex), playTime, false);
        }
    }

    /**
     * Draws the pen's points up to the time (ms into the stroke). Erasers clear the offscreen bitmap
     * (onBitmap) and show as white while drawn on screen. A pen is wider the harder it was pressed.
     */
    private void drawPen(Canvas canvas, DrawPerPen pen, float upToTime, boolean onBitmap) {
        float[] p = pen.getI();
        if (p == null || p.length < 4 || (penMode & (1 << pen.getT())) == 0) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(pen.getW());
        paint.setColor(isEraser(pen.getT()) ? Color.WHITE : pen.getC());
        paint.setXfermode(isEraser(pen.getT()) && onBitmap ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        if (pen.getT() == TYPE_PEN) {
            float max = pen.pressureMax > 0 ? pen.pressureMax : 1f;
            canvas.drawPoint(p[0], p[1], paint);
            for (int k = 4; k + 3 < p.length && p[k + 3] <= upToTime; k += 4) {
                paint.setStrokeWidth(pen.getW() * (0.5f + 0.5f * Math.min(1f, p[k + 2] / max)));
                canvas.drawLine(p[k - 4], p[k - 3], p[k], p[k + 1], paint);
            }
        } else {
            Path path = new Path();
            path.moveTo(p[0], p[1]);
            path.lineTo(p[0] + 0.1f, p[1]);
            for (int k = 4; k + 3 < p.length && p[k + 3] <= upToTime; k += 4) {
                path.lineTo(p[k], p[k + 1]);
            }
            canvas.drawPath(path, paint);
        }
        paint.setXfermode(null);
    }

    /** Draws the first count pens of the stack (all for -1) on a cleared bitmap. */
    private void drawPens(int count) {
        if (bitmapCanvas == null) {
            return;
        }
        bitmap.eraseColor(Color.TRANSPARENT);
        List<DrawPerPen> pens = mUndoRedoStack.pens;
        for (int k = 0; k < pens.size() && (count < 0 || k < count); k++) {
            drawPen(bitmapCanvas, pens.get(k), Float.MAX_VALUE, true);
        }
        invalidate();
    }

    /** Draws the pens again (in a replay those played so far), e.g. after returning to the screen. */
    public void refresh(boolean invalidate) {
        drawPens(drawMode == MODE_PLAY ? playIndex : -1);
        if (invalidate) {
            invalidate();
        }
    }

    /** The drawing on white at the drawing area's size. */
    public Bitmap getFinalCanvasSnapshot() {
        int w = canvasWidth > 0 ? canvasWidth : Math.max(1, getWidth());
        int h = canvasHeight > 0 ? canvasHeight : Math.max(1, getHeight());
        Bitmap snapshot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(snapshot);
        canvas.drawColor(Color.WHITE);
        if (background != null) {
            canvas.drawBitmap(background, null, new Rect(0, 0, w, h), null);
        }
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        return snapshot;
    }

    /** Removes every stroke. */
    public void clear() {
        mUndoRedoStack.clear(true);
    }

    /** Removes the last stroke. */
    public void undo() {
        List<DrawPerPen> pens = mUndoRedoStack.pens;
        if (!pens.isEmpty()) {
            pens.remove(pens.size() - 1);
            drawPens(-1);
        }
    }

    /** Stops a replay and frees the bitmaps. */
    public void release() {
        stopPlay();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            bitmapCanvas = null;
        }
    }

    // ----------------------------- touches -----------------------------

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked || drawMode != MODE_DRAW) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchPoints.clear();
                touchStart = event.getEventTime();
                addTouchPoint(event.getX(), event.getY(), event.getPressure(), event.getEventTime());
                break;
            case MotionEvent.ACTION_MOVE:
                for (int h = 0; h < event.getHistorySize(); h++) {
                    addTouchPoint(event.getHistoricalX(h), event.getHistoricalY(h), event.getHistoricalPressure(h), event.getHistoricalEventTime(h));
                }
                addTouchPoint(event.getX(), event.getY(), event.getPressure(), event.getEventTime());
                break;
            case MotionEvent.ACTION_UP:
                addTouchPoint(event.getX(), event.getY(), event.getPressure(), event.getEventTime());
                DrawPerPen pen = currentStroke();
                touchPoints.clear();
                mUndoRedoStack.pens.add(pen);
                if (bitmapCanvas != null) {
                    drawPen(bitmapCanvas, pen, Float.MAX_VALUE, true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                touchPoints.clear();
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }

    private void addTouchPoint(float x, float y, float pressure, long time) {
        pressureMax = Math.max(pressureMax, pressure);
        touchPoints.add(x);
        touchPoints.add(y);
        touchPoints.add(pressure);
        touchPoints.add((float) (time - touchStart));
    }

    /** The stroke being drawn as a pen of the current type, size and colour. */
    private DrawPerPen currentStroke() {
        float[] points = new float[touchPoints.size()];
        for (int k = 0; k < points.length; k++) {
            points[k] = touchPoints.get(k);
        }
        boolean marker = isMarker(mStrokeType);
        float width = (marker ? mMarkeDrawPenSize : mDrawPenSize) * getResources().getDisplayMetrics().density;
        int color = marker ? (mStrokeColor & 0x00FFFFFF) | (markePenAlpha << 24) : mStrokeColor;
        long duration = points.length >= 4 ? (long) points[points.length - 1] : 0;
        return new DrawPerPen(mStrokeType, width, duration, color, points, pressureMax);
    }

    // ----------------------------- playback -----------------------------

    /**
     * Starts or pauses the replay. While it plays the title bar hides, the progress bar follows it
     * and the button shows pause; a finished replay starts again from the first stroke.
     */
    public void togglePlay(View titleView, ProgressBar progressBar, ImageView playView) {
        this.titleView = titleView;
        this.progressBar = progressBar;
        this.playView = playView;
        if (playing) {
            stopPlay();
            return;
        }
        if (playIndex >= mUndoRedoStack.pens.size()) {
            reset(true);
        } else {
            drawPens(playIndex);
        }
        playing = true;
        drawMode = MODE_PLAY;
        updateControls();
        postDelayed(playFrame, FRAME_MS);
    }

    private final Runnable playFrame = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            List<DrawPerPen> pens = mUndoRedoStack.pens;
            playTime += FRAME_MS * speed;
            while (playIndex < pens.size() && playTime >= pens.get(playIndex).getS()) {
                playTime -= pens.get(playIndex).getS();
                if (bitmapCanvas != null) {
                    drawPen(bitmapCanvas, pens.get(playIndex), Float.MAX_VALUE, true);
                }
                playIndex++;
            }
            if (playIndex >= pens.size()) {
                playing = false;
            } else {
                postDelayed(this, FRAME_MS);
            }
            updateControls();
            invalidate();
        }
    };

    private void updateControls() {
        if (titleView != null) {
            titleView.setVisibility(playing ? GONE : VISIBLE);
        }
        if (playView != null) {
            playView.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
        if (progressBar != null) {
            List<DrawPerPen> pens = mUndoRedoStack.pens;
            long total = 0;
            long done = (long) playTime;
            for (int k = 0; k < pens.size(); k++) {
                total += pens.get(k).getS();
                if (k < playIndex) {
                    done += pens.get(k).getS();
                }
            }
            progressBar.setMax((int) Math.max(1, total));
            progressBar.setProgress(playIndex >= pens.size() ? (int) Math.max(1, total) : (int) done);
        }
    }

    /** Pauses the replay where it is. */
    public void stopPlay() {
        playing = false;
        removeCallbacks(playFrame);
        updateControls();
    }

    /** Half the replay speed, down to a quarter. */
    public void slowDown() {
        speed = Math.max(MIN_SPEED, speed / 2);
    }

    /** Twice the replay speed, up to eight times. */
    public void speedUp() {
        speed = Math.min(MAX_SPEED, speed * 2);
    }

    public float getSpeed() {
        return speed;
    }

    /** Stops the replay and goes back to its start; clear also empties the pad. */
    public void reset(boolean clear) {
        stopPlay();
        playIndex = 0;
        playTime = 0;
        if (clear && bitmap != null) {
            bitmap.eraseColor(Color.TRANSPARENT);
            invalidate();
        }
    }

    /** Shows the whole drawing, as at the end of a replay. */
    public void redraw() {
        playIndex = mUndoRedoStack.pens.size();
        playTime = 0;
        drawPens(-1);
        updateControls();
    }

    /** The recorded strokes of the pad. */
    public class UndoRedoStack {
        private final List<DrawPerPen> pens = new ArrayList<>();

        public List<DrawPerPen> getPenList() {
            return pens;
        }

        /**
         * Puts back the pens of a drawing made on a width x height canvas, scaled to the
         * canvasWidth x canvasHeight one; pm is the mask of stroke types (bit 1 << type) to draw.
         */
        public void restorePens(int pm, int width, int height, int canvasWidth, int canvasHeight, List<DrawPerPen> list) {
            penMode = pm;
            float scale = width > 0 && height > 0 && canvasWidth > 0 && canvasHeight > 0
                    ? Math.min((float) canvasWidth / width, (float) canvasHeight / height) : 1f;
            pens.clear();
            for (DrawPerPen pen : list) {
                float[] points = pen.getI() == null ? new float[0] : pen.getI().clone();
                for (int k = 0; k + 1 < points.length; k += 4) {
                    points[k] *= scale;
                    points[k + 1] *= scale;
                }
                pens.add(new DrawPerPen(pen.getT(), pen.getW() * scale, pen.getS(), pen.getC(), points, pen.pressureMax));
            }
            refresh(true);
        }

        /**
         * Loads a drawing to replay (as {@link #restorePens}) over the picture at backgroundPath
         * (none when empty); the replay starts with {@link #togglePlay}.
         */
        public void setPlayData(int pm, String backgroundPath, int width, int height, int canvasWidth, int canvasHeight, List<DrawPerPen> list) {
            drawMode = MODE_PLAY;
            background = TextUtils.isEmpty(backgroundPath) ? null : BitmapFactory.decodeFile(backgroundPath);
            restorePens(pm, width, height, canvasWidth, canvasHeight, list);
            reset(true);
        }

        public boolean isPlaying() {
            return playing;
        }

        /** Removes every pen; clearCanvas also wipes what is drawn. */
        public void clear(boolean clearCanvas) {
            reset(false);
            pens.clear();
            if (clearCanvas && bitmap != null) {
                bitmap.eraseColor(Color.TRANSPARENT);
                invalidate();
            }
        }
    }
}
