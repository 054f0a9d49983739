package com.pritarel.labeltec.widget.templatefac;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticky note's handwriting pad. Strokes written one after another make one glyph: once the
 * pen has been lifted for {@link #COMMIT_DELAY_MS} the listener gets the pad (its strokes through
 * {@link #getStrokes()}) and the pad is cleared for the next glyph.
 */
public class HandWritingView extends View {

    public static final long COMMIT_DELAY_MS = 800;

    public interface OnContentChangeListener {
        void onContentChange(HandWritingView view);
    }

    private final List<List<PointF>> strokes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable commit = this::commit;
    private OnContentChangeListener listener;

    public HandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(8 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnContentChangeListener(OnContentChangeListener listener) {
        this.listener = listener;
    }

    /** The strokes of the glyph being written, in the pad's pixels. */
    public List<List<PointF>> getStrokes() {
        return strokes;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(commit);
                strokes.add(new ArrayList<>());
                // fall through: the first point
            case MotionEvent.ACTION_MOVE:
                strokes.get(strokes.size() - 1).add(new PointF(event.getX(), event.getY()));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                postDelayed(commit, COMMIT_DELAY_MS);
                break;
            default:
                break;
        }
        return true;
    }

    private void commit() {
        if (!strokes.isEmpty() && listener != null) {
            listener.onContentChange(this);
        }
        strokes.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (List<PointF> stroke : strokes) {
            Path path = new Path();
            for (int i = 0; i < stroke.size(); i++) {
                PointF p = stroke.get(i);
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            canvas.drawPath(path, paint);
        }
    }
}
