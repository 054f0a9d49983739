/*
 * Drives a SketchpadView in a started activity with synthetic touch strokes, then checks its drawn
 * pixels and its undo/redo stack. Setup lays the pad out first and only then hands its size to
 * setBtDrawCanvasWh. One test checks that a marker stroke stores its colour with the chosen alpha
 * and that an eraser stroke turns drawn pixels white again. The other loads a two-stroke recording
 * into the stack and, waiting on the test clock, checks that play draws the strokes one after
 * another and then stops with the progress bar full.
 */
package com.pritarel.labeltec.widget.drawpadview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pritarel.labeltec.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SketchpadViewTest extends ScreenTestSupport {
    private Activity activity;
    private SketchpadView pad;

    @Before
    public void open() {
        activity = start(Activity.class, null);
        pad = new SketchpadView(activity);
        activity.setContentView(pad);
        // Layout has to run here, or the width and height read on the next line are still zero.
        idle(0);
        pad.setBtDrawCanvasWh(pad.getWidth(), pad.getHeight());
    }

    /** A stroke from (x0, y) to (x1, y) lasting 100 ms. */
    private void stroke(float x0, float x1, float y) {
        // All three events share the down time t, with event times stepping by 50 ms.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y, 0));
    }

    @Test
    public void aMarkerKeepsItsOpacityAndAnEraserClearsWhatIsUnderIt() {
        pad.setStrokeType(SketchpadView.TYPE_MARKER, false);
        pad.setStrokeColor(Color.RED);
        pad.setMarkePenAlpha(0x80);
        stroke(20, 120, 100);
        // Alpha 0x80 over red 0xFF0000 is stored on the first stroke as 0x80FF0000.
        assertEquals(0x80FF0000, pad.getUndoRedoStack().getPenList().get(0).getC());

        pad.setStrokeType(SketchpadView.TYPE_PEN, false);
        pad.setStrokeColor(Color.BLACK);
        stroke(20, 120, 40);
        // (70, 40) lies on the pen stroke running from x 20 to x 120 at y 40.
        assertEquals(Color.BLACK, pad.getFinalCanvasSnapshot().getPixel(70, 40));
        pad.setStrokeType(SketchpadView.TYPE_PEN_ERASER, false);
        pad.setStrokeSize(10, SketchpadView.TYPE_PEN_ERASER);
        // The eraser at size 10 runs past both ends of the pen stroke, so the same point turns
        // white.
        stroke(10, 130, 40);
        assertEquals(Color.WHITE, pad.getFinalCanvasSnapshot().getPixel(70, 40));
    }

    @Test
    public void aRecordingReplaysStrokeByStrokeAtTheChosenSpeed() {
        List<DrawPerPen> recorded = new ArrayList<>();
        recorded.add(new DrawPerPen(1, 4, 1000, Color.BLACK, new float[]{10, 20, 1, 0, 110, 20, 1, 1000}, 1));
        // The two strokes differ only in y, 20 and 60, so each can be seen apart from the other.
        recorded.add(new DrawPerPen(1, 4, 1000, Color.BLACK, new float[]{10, 60, 1, 0, 110, 60, 1, 1000}, 1));
        ProgressBar progress = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        ImageView play = new ImageView(activity);

        pad.getUndoRedoStack().setPlayData(-1, "", pad.getWidth() / 2, pad.getHeight() / 2, pad.getWidth(), pad.getHeight(), recorded);
        // Speed is raised before play starts; the two waits of 600 ms below are timed to it.
        pad.speedUp();
        pad.togglePlay(null, progress, play);
        idle(600);

        // Halfway through, play is still on: the first stroke's pixel is drawn and the second's is
        // still white.
        assertTrue(pad.getUndoRedoStack().isPlaying());
        assertEquals(Color.BLACK, pad.getFinalCanvasSnapshot().getPixel(120, 40));
        assertEquals(Color.WHITE, pad.getFinalCanvasSnapshot().getPixel(120, 120));

        // The next 600 ms finishes the second stroke, so play has stopped and the progress bar
        // stands at its maximum.
        idle(600);
        assertFalse(pad.getUndoRedoStack().isPlaying());
        assertEquals(Color.BLACK, pad.getFinalCanvasSnapshot().getPixel(120, 120));
        assertEquals(progress.getMax(), progress.getProgress());
    }
}
