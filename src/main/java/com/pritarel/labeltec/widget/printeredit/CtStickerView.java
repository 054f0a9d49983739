/*
 * Builds a draggable sticker container. The constructor sets the 12 dp padding, the dashed frame
 * paint, the hidden delete label and a gesture detector whose taps call the listeners. Every touch
 * goes to the detector first and then to the drag logic in onTouchEvent, which moves the sticker
 * by changing its margins only while it is selected. setSelectState ties the selection flag, the
 * delete label's visibility and the frame drawn in dispatchDraw together, and subclasses put in
 * their content through addContent.
 */
package com.pritarel.labeltec.widget.printeredit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pritarel.labeltec.R;

/**
 * A sticker on the creative drawing canvas: dragged about its parent FrameLayout (through its
 * margins), a dashed frame and a delete corner while selected, and a listener each for a tap and
 * a double tap. May be created off the main thread; it is added to its parent on the main thread.
 */
public class CtStickerView extends FrameLayout {

    public interface OnViewClickListener {
        void onViewClick(CtStickerView view);
    }

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextView deleteView;
    private final GestureDetector gestureDetector;
    private OnViewClickListener clickListener;
    private OnViewClickListener doubleClickListener;
    /**
     * Only a ViewGroup is used; any other view is stored but ignored in onTouchEvent.
     */
    private View rootView;
    private boolean selectState;
    private float lastX, lastY;

    public CtStickerView(Context context) {
        super(context);
        setWillNotDraw(false);
        // The frame is drawn at the view's edge, so this padding keeps it clear of the content.
        int padding = dp(12);
        setPadding(padding, padding, padding, padding);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(dp(1));
        framePaint.setColor(Color.parseColor("#1482D2"));
        framePaint.setPathEffect(new DashPathEffect(new float[]{dp(4), dp(3)}, 0));

        deleteView = new TextView(context);
        deleteView.setText(R.string.ct_sticker_delete);
        deleteView.setTextColor(Color.WHITE);
        deleteView.setTextSize(10);
        deleteView.setPadding(dp(4), dp(1), dp(4), dp(1));
        deleteView.setBackgroundColor(Color.parseColor("#E35754"));
        deleteView.setVisibility(GONE);
        // Removes this sticker from its parent; the parent is cast to ViewGroup, so the sticker
        // must still be attached when the label is tapped.
        deleteView.setOnClickListener(v -> ((ViewGroup) getParent()).removeView(this));
        addView(deleteView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        // The handler is the main thread's, so a sticker can be built on a worker thread.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // This runs on the first tap's release, before the detector knows a second tap
                // follows, so a double tap reaches the click listener first and then the
                // double-tap listener.
                if (clickListener != null) {
                    clickListener.onViewClick(CtStickerView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickListener != null) {
                    doubleClickListener.onViewClick(CtStickerView.this);
                }
                return true;
            }
        }, new Handler(Looper.getMainLooper()));
    }

    /** Puts the sticker's content under the delete corner. */
    protected void addContent(View content) {
        // Index 0 puts the content below the delete label in drawing order, so the label is drawn
        // over it and gets touches first.
        addView(content, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        clickListener = listener;
    }

    public void setOnViewDoubleClickListener(OnViewClickListener listener) {
        doubleClickListener = listener;
    }

    /** The scrolling view around the canvas; it stops scrolling while the sticker is dragged. */
    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void setSelectState(boolean selected) {
        selectState = selected;
        deleteView.setVisibility(selected ? VISIBLE : GONE);
        // Redraws so that dispatchDraw adds or drops the frame.
        invalidate();
    }

    public void select() {
        setSelectState(true);
    }

    /** Selects a new sticker and puts it above the others. */
    public void activate() {
        setSelectState(true);
        // bringToFront reorders the sticker among its parent's children, so it draws above the
        // others and gets touches before them.
        bringToFront();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Asked on each press, so the scrolling parent does not take over the gesture once
                // the finger starts to move.
                if (rootView instanceof ViewGroup) {
                    ((ViewGroup) rootView).requestDisallowInterceptTouchEvent(true);
                }
                // Raw screen coordinates are used because the sticker moves under the finger, and
                // view-relative positions would shift with every margin change.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a selected sticker moves, and only when its layout params carry margins, as
                // FrameLayout's do.
                if (selectState && getLayoutParams() instanceof MarginLayoutParams) {
                    MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
                    params.leftMargin += (int) (event.getRawX() - lastX);
                    // The top is clamped to the parent's top edge but the left is not: a top
                    // margin of 5 dragged up 20 px becomes 0, not -15.
                    params.topMargin = Math.max(0, params.topMargin + (int) (event.getRawY() - lastY));
                    setLayoutParams(params);
                }
                // Updated even when nothing moved, so the next move is measured from the latest
                // point rather than from the press.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
        }
        // Always true, so the sticker keeps receiving the rest of every gesture that started on
        // it.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selectState) {
            // The stroke is centred on the rectangle's edge, so insetting by its full width keeps
            // the whole dashed line inside the view.
            float inset = framePaint.getStrokeWidth();
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, framePaint);
        }
    }

    protected int dp(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // which becomes 5.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
