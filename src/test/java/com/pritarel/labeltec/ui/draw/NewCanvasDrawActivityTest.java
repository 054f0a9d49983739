/*
 * Runs the drawing screen end to end. Strokes are drawn with touch events and undone, then the
 * drawing is saved to the draft store and checked both as a stored pen list and as a PNG. A new
 * stroke is then replayed on the play screen and sent on to print settings. A second case seeds
 * the screen's cache preference before opening, so the screen offers the unsaved drawing, and
 * checks that accepting restores the pen or, for an empty list, just closes the wait dialog.
 * Saving and loading finish later, so results are polled with await.
 */
package com.pritarel.labeltec.ui.draw;

import java.util.function.BooleanSupplier;
import com.pritarel.labeltec.ScreenTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSON;
import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.DrawTable;
import com.pritarel.labeltec.commons.base.AppPrefs;
import com.pritarel.labeltec.dao.LabelDraftDao;
import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labeltec.widget.drawpadview.DrawPerPen;
import com.pritarel.labeltec.widget.drawpadview.SketchpadView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewCanvasDrawActivityTest extends ScreenTestSupport {
    /**
     * Preference key under which the screen caches an unsaved drawing; the tests write to it
     * directly to control what the screen offers when it opens.
     */
    private static final String CACHE = "labeltec_DRAW_CACHE_NEW_CANVAS_FILE";
    private String[] refreshed;
    private NewCanvasDrawActivity activity;
    private SketchpadView pad;

    /**
     * Keeps the last String[] posted on the bus, which shows the refresh message sent after a
     * save.
     */
    @Subscribe
    public void onPicture(String[] event) {
        refreshed = event;
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    private void open() {
        activity = start(NewCanvasDrawActivity.class, null);
        // Moves the main clock one second so that work the screen posts with a delay at start has
        // run before the pad is touched.
        idle(1000);
        pad = activity.findViewById(R.id.c_draw_image);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * A horizontal swipe over 80 ms from x 20 to x 140 at height y; its middle, x 80, is where the
     * pictures are sampled later.
     */
    private void stroke(float y) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 80, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 140, y, 0));
    }

    /**
     * Polls through waitFor, then asserts the condition again, so the test fails here if it still
     * does not hold when polling ends.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition);
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void strokesUndoneAndSavedAsAPictureAndADrawingThenReplayedAndPrinted() throws Exception {
        open();
        stroke(40);
        stroke(100);
        // Undo removes the later stroke at y 100, leaving only the stroke at y 40, so one pen is
        // saved and the picture is white at y 100.
        activity.findViewById(R.id.c_draw_undo_image).performClick();
        idle(0);
        // Seeds the cache with the picture name "cached" so that the save can be seen to clear it,
        // as getPicName is later expected to return an empty string.
        AppPrefs.saveDrawTableWithName(activity, CACHE, "", 1, 1, "[]", "cached", Constant.bitMaskAll);
        activity.findViewById(R.id.c_draw_save_image).performClick();
        await(() -> !LabelDraftDao.queryDrawTables().isEmpty());

        DrawTable saved = LabelDraftDao.queryDrawTables().get(0);
        List<DrawPerPen> pens = JSON.parseArray(saved.getE(), DrawPerPen.class);
        assertEquals(1, pens.size());
        assertEquals(80, saved.s);
        assertEquals("PIC_main.refresh", refreshed[0]);
        byte[] png = Files.readAllBytes(new File(saved.i).toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(Color.BLACK, picture.getPixel(80, 40));
        assertEquals(Color.WHITE, picture.getPixel(80, 100));
        assertEquals("", AppPrefs.getPicName(activity, CACHE));

        // Waiting for an empty pen list keeps the next stroke from being mixed with the strokes
        // already saved.
        await(() -> pad.getUndoRedoStack().getPenList().isEmpty());
        stroke(60);
        activity.findViewById(R.id.c_draw_play_image).performClick();
        // Play starts the next screen only after background work; peek leaves the intent queued
        // for getNextStartedActivity to take.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Constant.bitMaskAll, play.getIntExtra(PlayDrawActivity.EXTRA_PEN_MODE, 0));
        PlayDrawActivity player = start(PlayDrawActivity.class, play);
        // Two seconds of clock let the replay finish drawing before its pens and snapshot are
        // read.
        idle(2000);
        SketchpadView replay = player.findViewById(R.id.play_draw_image);
        assertEquals(1, replay.getUndoRedoStack().getPenList().size());
        assertEquals(Color.BLACK, replay.getFinalCanvasSnapshot().getPixel(80, 60));

        player.findViewById(R.id.play_draw_title_print_img).performClick();
        // Posts the print-check-passed message by hand, because no printer is connected in this
        // test; the screen then opens print settings with the replayed picture as the preview.
        EventBus.getDefault().post(new String[]{"com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK"});
        assertEquals(PrinterPrintSetActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(LabelPrintSettings.previewBitmap);
        assertEquals(Color.BLACK, LabelPrintSettings.previewBitmap.getPixel(80, 60));
    }

    @Test
    public void anUnsavedDrawingIsOfferedAndRecoveredAndAnEmptyOneClosesTheWait() throws Exception {
        // A cached list holding a single pen, stored together with a picture name, so the screen
        // offers recovery when it opens.
        String pen = JSON.toJSONString(Collections.singletonList(new DrawPerPen(1, 4, 80, Color.BLACK, new float[]{20, 40, 1, 0, 140, 40, 1, 80}, 1)));
        AppPrefs.saveDrawTableWithName(RuntimeEnvironment.getApplication(), CACHE, "", 320, 400, pen, "pic1", Constant.bitMaskAll);
        open();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        await(() -> pad.getUndoRedoStack().getPenList().size() == 1);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Recovery clears the cached picture name, so the same drawing is not offered again.
        assertEquals("", AppPrefs.getPicName(activity, CACHE));

        // An empty pen list with a picture name still brings the offer; confirming it must close
        // the wait dialog even though there is nothing to replay.
        AppPrefs.saveDrawTableWithName(RuntimeEnvironment.getApplication(), CACHE, "", 320, 400, "[]", "pic2", Constant.bitMaskAll);
        open();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(pad.getUndoRedoStack().getPenList().isEmpty());
    }
}
