/*
 * Repeats an action while an image button is held. The long-click listener sets repeating and
 * posts repeatRunnable, which calls the listener and then reposts itself. Lifting or cancelling
 * the touch, and detaching from the window, each go through stopRepeat, which clears the flag and
 * drops any pending post.
 */
package com.pritarel.labeltec.widget.label;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image button that, once long-pressed, repeats its action every REPEAT_INTERVAL ms until the
 * finger is lifted. A plain tap still goes to the click listener.
 */
public class LongClickImageView extends AppCompatImageView {
    private static final long REPEAT_INTERVAL = 100;

    public interface LongClickRepeatListener {
        void repeatAction();
    }

    private LongClickRepeatListener repeatListener;
    /**
     * The runnable acts only while this is true, and a null listener also ends the chain without a
     * repost.
     */
    private boolean repeating;

    private final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (repeating && repeatListener != null) {
                repeatListener.repeatAction();
                postDelayed(this, REPEAT_INTERVAL);
            }
        }
    };

    public LongClickImageView(Context context) {
        this(context, null);
    }

    public LongClickImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongClickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnLongClickListener(v -> {
            repeating = true;
            // It uses post, not postDelayed, so the first repeat runs as soon as the long press is
            // recognised. Returning true marks the long press as handled, which keeps the release
            // from also firing a click.
            post(repeatRunnable);
            return true;
        });
    }

    public void setLongClickRepeatListener(LongClickRepeatListener listener) {
        repeatListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stops the repeat before super handles the event, so a cancelled gesture ends it as well
        // as a lift.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            stopRepeat();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, the runnable would keep reposting itself after the view is removed.
        stopRepeat();
        super.onDetachedFromWindow();
    }

    private void stopRepeat() {
        repeating = false;
        removeCallbacks(repeatRunnable);
    }
}
