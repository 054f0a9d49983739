/*
 * Adds an elastic pull to a ScrollView by moving its single child with translationY instead of
 * scrolling. Moves past either end are halved into the child's translation and kept from the
 * ScrollView while pulling is set. On release, the child is animated back to place over 200 ms.
 */
package com.pritarel.labeltec.widget.printeredit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A scroll view whose content follows the finger by half the distance when pulled past its top or
 * bottom, and springs back on release.
 */
public class BounceScrollView extends ScrollView {

    private float lastY;
    private boolean pulling;

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Turns off the platform edge glow, since the child's translation shows the edge instead.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Records the position of events seen while deciding whether to intercept, so the first
        // move that reaches onTouchEvent after a child took the down has a starting point.
        lastY = ev.getY();
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        if (content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                boolean atTop = !canScrollVertically(-1);
                boolean atBottom = !canScrollVertically(1);
                float translation = content.getTranslationY();
                if (pulling || (atTop && dy > 0) || (atBottom && dy < 0)) {
                    // The content follows half the finger's travel: a 40 px drag down at the top
                    // moves it 20 px.
                    translation += dy / 2;
                    // The pull ends where the content is back in place.
                    pulling = atTop && translation > 0 || atBottom && translation < 0;
                    // A pull can cross back past zero: at the top, a translation of 10 plus a 30
                    // px move up gives -5, so pulling turns false, the content snaps to 0 and the
                    // move falls through to normal scrolling.
                    content.setTranslationY(pulling ? translation : 0);
                    if (pulling) {
                        // The event is consumed so the ScrollView does not also scroll while the
                        // content is displaced.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    content.animate().translationY(0).setDuration(200).start();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
